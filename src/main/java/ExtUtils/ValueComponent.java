/*
 * Abstract base panel for the value editors. It fixes the codes for editor types and SNMP value
 * types, and the contract each editor must fill: int and String readers, an int-or-string flag,
 * enabling, and a validity check that defaults to true. The constructor installs a layout by
 * editor type; subclasses then add their own widgets and set m_isIntValue.
 */
package ExtUtils;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public abstract class ValueComponent extends JPanel {
    
    public static final int COMP_TYPE_RADIOBUTTON = 0;
    public static final int COMP_TYPE_TEXTFIELD = 1;
    public static final int COMP_TYPE_COMBOBOX = 2;
    
    /**
     * Subclasses compare their snmpType only against SNMP_TYPE_INTEGER, so any other value is
     * treated as a string.
     */
    public static final int SNMP_TYPE_INTEGER = 0;
    public static final int SNMP_TYPE_STRING = 1;
    
    protected int m_type = 0;
    protected boolean m_isIntValue = false;
    
    /**
     * init runs after initComponents, so the layout chosen by type replaces the GroupLayout.
     */
    public ValueComponent(int type){
        initComponents();
        
        m_type = type;
        
        init(type);
}

    protected void init(int type){
        switch(type){
            case COMP_TYPE_RADIOBUTTON:                
                setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5)); 
                break;
            case COMP_TYPE_TEXTFIELD:
            case COMP_TYPE_COMBOBOX:
                setLayout(new GridLayout(1, 1, 5, 5)); 
                break;
            default:
                setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5)); 
                break;
        }
    }
    
    public boolean isIntValue(){
        return m_isIntValue;
    }
    
    public abstract int intValue();
    public abstract String stringValue();
    
    public abstract void enableComponent(boolean b);
    
    public boolean isValidValue(){
        return true;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 34, Short.MAX_VALUE)
        );
    }
}
