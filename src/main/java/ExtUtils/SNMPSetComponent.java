/*
 * Builds one row of an SNMP set form: a checkbox labelled with the field name, beside a value
 * editor chosen by component type (a radio pair, a text field or a combo box). Ticking the
 * checkbox enables the editor and may first show a message. A caller then uses isSelected,
 * isValidValue and setSNMPRequest to collect the chosen fields and add each value to an
 * SNMPRequest under its numeric OID. All three editors share the ValueComponent contract of
 * intValue, stringValue, isIntValue and enableComponent.
 */
package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPRequest;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SNMPSetComponent extends JPanel {

    protected String m_OID = null;
    protected String m_name = null;
    protected int m_compType = 0;
    protected ValueComponent m_component = null;
    /**
     * Static, so it is shared by all rows; setDefaultEnableState affects only rows built
     * afterwards, setting both the checkbox's first tick and the editor's first enabled state.
     */
    protected static boolean defEnableState = false;
    protected int m_snmpType = 0;
    protected String message = null;

    /**
     * initComponents must run first because it creates jCheckBox1, which is labelled and ticked
     * below; the editor is added afterwards, so it fills the second cell of the 1x2 grid.
     */
    public SNMPSetComponent(String name, String oid, int type, int snmpType, ArrayList<ComboBoxData> list, String msg) {
        initComponents();

        m_OID = oid;
        m_name = name;
        m_compType = type;
        m_snmpType = snmpType;
        message = msg;
        jCheckBox1.setText(name);
        jCheckBox1.setSelected(defEnableState);

        switch (type) {
            case ValueComponent.COMP_TYPE_RADIOBUTTON:
                m_component = new BooleanComponent();
                add(m_component);
                break;
            case ValueComponent.COMP_TYPE_TEXTFIELD:
                m_component = new TextComponent(m_snmpType);
                add(m_component);
                break;
            case ValueComponent.COMP_TYPE_COMBOBOX:
                m_component = new ComboBoxComponent(m_snmpType, list);
                add(m_component);
                break;
            // An unknown type leaves m_component null, so the row shows only the checkbox and
            // ticking it does nothing.
            default:
                System.out.println("Undefined component type:" + type);
                break;
        }

        if (m_component != null) {
            m_component.enableComponent(defEnableState);
        }
    }

    public static void setDefaultEnableState(boolean b) {
        defEnableState = b;
    }

    public String getFieldName() {
        return m_name;
    }

    /**
     * A ticked checkbox that has been disabled through getChkBox does not count as selected.
     */
    public boolean isSelected() {
        return jCheckBox1.isSelected() && jCheckBox1.isEnabled();
    }

    public boolean isValidValue() {
        return m_component.isValidValue();
    }

    /**
     * The editor's isIntValue picks the varbind type; a text field holding anything other than
     * digits sends -1 on the int path, and isValidValue reports that content as invalid.
     */
    public void setSNMPRequest(SNMPRequest request) throws Exception {
        if (m_component.isIntValue()) {
            request.addVarbindByNumericalOID(m_OID, m_component.intValue());
        } else {
            request.addVarbindByNumericalOID(m_OID, m_component.stringValue());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jCheckBox1 = new JCheckBox();

        setLayout(new GridLayout(1, 2, 5, 5));

        jCheckBox1.setText("Selected");
        jCheckBox1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        add(jCheckBox1);
    }

    /**
     * The message appears only while the box is being ticked and only if it is not blank; the
     * dialog is modal, so the editor is enabled only after it is dismissed.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        if (m_component != null) {
            if (message != null && message.trim().length() != 0 && jCheckBox1.isSelected()) {
                JOptionPane.showMessageDialog(this, message);
            }
            m_component.enableComponent(jCheckBox1.isSelected());
        }
    }

    private javax.swing.JCheckBox jCheckBox1;

    /**
     * Disable maps to 0 and Enable to 1; the ButtonGroup keeps one of them selected, starting at
     * Disable, so the value is always an int.
     */
    class BooleanComponent extends ValueComponent {

        protected ButtonGroup btGrp = new ButtonGroup();
        protected JRadioButton jrbDisable = new JRadioButton();
        protected JRadioButton jrbEnable = new JRadioButton();

        public BooleanComponent() {
            super(COMP_TYPE_RADIOBUTTON);
            jrbDisable.setText("Disable");
            jrbEnable.setText("Enable");
            btGrp.add(jrbDisable);
            btGrp.add(jrbEnable);

            add(jrbDisable);
            add(jrbEnable);

            jrbDisable.setSelected(true);
            jrbEnable.setSelected(false);

            m_isIntValue = true;
        }

        public int intValue() {
            return jrbDisable.isSelected() ? 0 : 1;
        }

        public String stringValue() {
            return null;
        }

        public void enableComponent(boolean b) {
            jrbDisable.setEnabled(b);
            jrbEnable.setEnabled(b);
        }

        public JRadioButton getDisableRB() {
            return jrbDisable;
        }

        public JRadioButton getEnableRB() {
            return jrbEnable;
        }
    }

    class TextComponent extends ValueComponent {

        JTextField jtfTextField = new JTextField();
        /**
         * Matches unsigned decimal digits only, so blanks, signs, spaces and decimals fail; digit
         * strings above 2147483647 still match, and Integer.parseInt then throws
         * NumberFormatException.
         */
        String m_numberFilter = "[0-9]+";

        /**
         * Without an SNMP type, m_isIntValue stays false and the field is sent as text.
         */
        public TextComponent() {
            super(COMP_TYPE_TEXTFIELD);
            add(jtfTextField);
        }

        public TextComponent(int snmpType) {
            super(COMP_TYPE_TEXTFIELD);
            add(jtfTextField);
            if (snmpType == ValueComponent.SNMP_TYPE_INTEGER) {
                m_isIntValue = true;
            } else {
                m_isIntValue = false;
            }
        }

        /**
         * For example "42" gives 42, while "-5", " 7" or any text in a string-typed field gives
         * -1.
         */
        public int intValue() {
            if (isIntValue() && jtfTextField.getText() != null && jtfTextField.getText().matches(m_numberFilter)) {
                return Integer.parseInt(jtfTextField.getText());
            }

            return -1;
        }

        public String stringValue() {
            return jtfTextField.getText();
        }

        public void enableComponent(boolean b) {
            jtfTextField.setEditable(b);
            jtfTextField.setEnabled(b);
        }

        /**
         * Blank or whitespace-only text is invalid; for an integer field the untrimmed text must
         * also match the filter, so " 7" is invalid while "7" is valid.
         */
        @Override
        public boolean isValidValue() {
            if (jtfTextField.getText() == null || jtfTextField.getText().trim().length() == 0) {
                return false;
            }

            if (isIntValue() && !jtfTextField.getText().matches(m_numberFilter)) {
                return false;
            }

            return true;
        }

        public JTextField getTextField() {
            return jtfTextField;
        }
    }

    class ComboBoxComponent extends ValueComponent {

        JComboBox m_combobox = null;

        public ComboBoxComponent(int snmpType, ArrayList<ComboBoxData> selList) {
            super(COMP_TYPE_COMBOBOX);
            // The list is copied into the combo box in order; a non-empty list starts with its
            // first item selected, and an empty one starts with none, which isValidValue treats as
            // invalid.
            ComboBoxData[] selectionList = selList.toArray(new ComboBoxData[selList.size()]);
            m_combobox = new JComboBox(selectionList);
            if (snmpType == ValueComponent.SNMP_TYPE_INTEGER) {
                m_isIntValue = true;
            } else {
                m_isIntValue = false;
            }
            add(m_combobox);
        }

        /**
         * Whether an item yields an int depends on the item's own isIntValue, not on m_isIntValue,
         * so a mismatch gives -1 here or null from stringValue.
         */
        public int intValue() {
            ComboBoxData data = (ComboBoxData) m_combobox.getSelectedItem();
            if (data == null) {
                return -1;
            }
            if (data.isIntValue()) {
                return data.intValue();
            } else {
                return -1;
            }
        }

        public String stringValue() {
            ComboBoxData data = (ComboBoxData) m_combobox.getSelectedItem();
            if (data == null) {
                return null;
            }
            if (!data.isIntValue()) {
                return data.stringValue();
            } else {
                return null;
            }
        }

        public boolean isValidValue() {
            ComboBoxData data = (ComboBoxData) m_combobox.getSelectedItem();
            if (data == null) {
                return false;
            }
            return true;
        }

        public void enableComponent(boolean b) {
            m_combobox.setEnabled(b);
        }

        public JComboBox getCombobox() {
            return m_combobox;
        }
    }

    public ValueComponent getValueComponent() {
        return m_component;
    }

    public JCheckBox getChkBox() {
        return jCheckBox1;
    }
}
