/*
 * Shows a dialog that collects host names or IP addresses plus login, password and SNMP settings,
 * then creates one child node per host under a given root node. The combo box's element types come
 * from an XML resource that the nested model flattens depth-first into entries; each entry keeps
 * its XML element, and that element's typeClassName is loaded by reflection to build each node.
 * The constructor builds the widgets, fills the settings from the root through the checkbox
 * handler, then swaps in the XML-backed model. OK checks the input, calls create_Nodes, and closes
 * only if m_createFailed stays false. The caller reads isNetworkChanged after the dialog closes.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.pf.six.Element;
import org.pf.six.XmlStreamReader;

/**
 * The dialog is modal when constructed with modal true, so show() returns only after closeDialog
 * runs and isNetworkChanged can then be read.
 */
public class JDlgAddNetworkElements
    extends JDialog
{
    /**
     * Parent for every new node and the source of the settings shown while the checkbox is
     * selected; it must be non-null by the time the constructor calls
     * jckUseDefaultsActionPerformed, because that handler calls getProperty on it.
     */
    CanopyNetworkElementNode m_rootNode = null;
    /**
     * Becomes true the first time the host list gains focus and its sample text is cleared; OK
     * refuses to proceed while it is still false.
     */
    boolean m_bHostListEdited = false;
    /**
     * Set once at least one node has been added to m_rootNode, and again just before a successful
     * close.
     */
    boolean m_networkChanged = false;
    /**
     * Set by create_Nodes when any exception escapes node creation, so that btnOkActionPerformed
     * keeps the dialog open.
     */
    boolean m_createFailed = false;

    public boolean isNetworkChanged()
    {
        return m_networkChanged;
    }

    public JDlgAddNetworkElements(
                                  CanopyNetworkElementNode rootNode,
                                  java.awt.Frame parent,
                                  boolean modal)
    {
        super(parent, modal);
        
        // Generated Code
        initComponents();

        
        jcbElementType.setBackground( UIManager.getDefaults().getColor("TextArea.background"));

        // pack() in initComponents fixed the width; only the height is forced to 400 before
        // centering.
        setSize( getWidth(), 400);
        WindowUtils.centerComponent( this);

        m_rootNode = rootNode;
        // Applies the checkbox's initial selected state with a null event: the fields are disabled
        // and filled from the root. It has to come after m_rootNode is assigned.
        jckUseDefaultsActionPerformed( null);

        // Replaces the four fixed strings set in initComponents; btnOkActionPerformed casts the
        // selected item to JElementWrapper, which works only with this model in place.
        JElementTypeModel newModel = new JElementTypeModel();
        jcbElementType.setModel( newModel);

        String parentName = ((m_rootNode == null) ? "" : " To "+ m_rootNode.getProperty("hostAddress", false));
        setTitle("Add Network Element" + parentName);
    }

    // Generated Code
    private void initComponents() //GEN-BEGIN:initComponents
    {
        jPanel9 = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        jcbElementType = new JComboBox<>();
        jPanel1 = new JPanel();
        jPanel8 = new JPanel();
        jckUseDefaults = new JCheckBox();
        jPanel2 = new JPanel();
        jLabel6 = new JLabel();
        jfld_LoginID = new JTextField();
        jLabel2 = new JLabel();
        jfld_Password = new JPasswordField();
        jLabel5 = new JLabel();
        jfld_Password1 = new JPasswordField();
        jLabel3 = new JLabel();
        jfld_SNMP_Community = new JTextField();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jtxtHostList = new JTextArea();
        jPanel6 = new JPanel();
        jTextArea2 = new JTextArea();
        jPanel7 = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();

        // Axis 1 is BoxLayout.Y_AXIS, which stacks the sections vertically; the 0 used elsewhere
        // is X_AXIS, which lays them out side by side.
        getContentPane().setLayout(new BoxLayout(getContentPane(), 1));

        setTitle("Add Network Elements");
        // Closing the window only hides and disposes it, so m_networkChanged keeps whatever value
        // it already had.
        addWindowListener(new java.awt.event.WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent evt)
                {
                    closeDialog(evt);
                }
            });

        jPanel9.setLayout(new BoxLayout(jPanel9, 1));

        jPanel3.setLayout(new BoxLayout(jPanel3, 0));

        jPanel3.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel1.setText("Element Type: ");
        jPanel3.add(jLabel1);

        jcbElementType.setMaximumRowCount(20);
        // These display strings are discarded when the constructor installs JElementTypeModel.
        jcbElementType.setModel(new DefaultComboBoxModel<>(new String[] 
                {"Access Point (AP, APAS etc.)", "Backhaul (BH10, BH20 etc.)", "Cluster (CMM2, CMMMicro etc.)", "Subscriber Module" }));
        jPanel3.add(jcbElementType);

        jPanel9.add(jPanel3);

        jPanel1.setLayout(new BoxLayout(jPanel1, 1));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Network Settings"));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Starts selected, so the settings fields begin disabled and show the root's values.
        jckUseDefaults.setSelected(true);
        jckUseDefaults.setText("Use Default/Inherit Settings from Parent Element");
        jckUseDefaults.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    jckUseDefaultsActionPerformed(evt);
                }
            });

        jPanel8.add(jckUseDefaults);

        jPanel1.add(jPanel8);

        // Zero rows means any number of rows in two columns, which pairs each label with its
        // field.
        jPanel2.setLayout(new GridLayout(0, 2));

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Telnet/FTP Login ID:  ");
        jPanel2.add(jLabel6);

        jfld_LoginID.setText("root");
        jPanel2.add(jfld_LoginID);

        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Telnet/FTP Password:  ");
        jPanel2.add(jLabel2);

        jfld_Password.setText("jfld_Password");
        jPanel2.add(jfld_Password);

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Retype Password:  ");
        jPanel2.add(jLabel5);

        jfld_Password1.setText("jfld_Password");
        jPanel2.add(jfld_Password1);

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("SNMP Community:  ");
        jPanel2.add(jLabel3);

        jfld_SNMP_Community.setText("jfld_SNMP_Community");
        jPanel2.add(jfld_SNMP_Community);

        jPanel1.add(jPanel2);

        jPanel9.add(jPanel1);

        getContentPane().add(jPanel9);

        jPanel4.setLayout(new BoxLayout(jPanel4, 0));

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel4.setMinimumSize(new Dimension(400, 200));
        jPanel5.setLayout(new BoxLayout(jPanel5, 1));

        jPanel5.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel5.setMinimumSize(new Dimension(219, 100));
        jLabel4.setText("Element Host Name(s)/IP Address(s)");
        jPanel5.add(jLabel4);

        // The sample lines are cleared on first focus by jtxtHostListFocusGained.
        jtxtHostList.setText("<Sample.Element.1>\n<169.254.1.1>\n<etc.>");
        jtxtHostList.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusGained(java.awt.event.FocusEvent evt)
                {
                    jtxtHostListFocusGained(evt);
                }
            });

        jScrollPane1.setViewportView(jtxtHostList);

        jPanel5.add(jScrollPane1);

        jPanel4.add(jPanel5);

        jPanel6.setLayout(new BoxLayout(jPanel6, 1));

        jPanel6.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel6.setMinimumSize(new Dimension(163, 100));
        jTextArea2.setBackground(UIManager.getDefaults().getColor("Label.background"));
        jTextArea2.setEditable(false);
        jTextArea2.setLineWrap(true);
        jTextArea2.setText("\nEnter 1 or more Host Names/IP Addresses for each Element to Add. Enter 1 line per element.\n"+ "(You can copy and paste text into this field)");
        jTextArea2.setWrapStyleWord(true);
        jTextArea2.setMinimumSize(new Dimension(50, 50));
        jPanel6.add(jTextArea2);

        btnOk.setText("Ok");
        btnOk.setMaximumSize(new Dimension(73, 26));
        btnOk.setMinimumSize(new Dimension(73, 26));
        btnOk.setPreferredSize(new Dimension(73, 26));
        btnOk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    btnOkActionPerformed(evt);
                }
            });

        jPanel7.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    btnCancelActionPerformed(evt);
                }
            });

        jPanel7.add(btnCancel);

        jPanel6.add(jPanel7);

        jPanel4.add(jPanel6);

        getContentPane().add(jPanel4);

        pack();
    } //GEN-END:initComponents


    /**
     * Clears the area only once, so text the user typed or pasted is not wiped when focus returns
     * later.
     */
    private void jtxtHostListFocusGained(FocusEvent evt)//GEN-FIRST:event_jtxtHostListFocusGained
    {//GEN-HEADEREND:event_jtxtHostListFocusGained
        if( ! m_bHostListEdited)
        {
            jtxtHostList.setText("");
            m_bHostListEdited = true;
        }
    }//GEN-LAST:event_jtxtHostListFocusGained


    /**
     * When checked, the four fields are disabled and refilled from the root's properties. When
     * unchecked, they are enabled without being cleared, so the user starts editing from the last
     * values shown.
     */
    private void jckUseDefaultsActionPerformed(ActionEvent evt)//GEN-FIRST:event_jckUseDefaultsActionPerformed
    {//GEN-HEADEREND:event_jckUseDefaultsActionPerformed
        if( (jckUseDefaults.isSelected()))
        {
            jfld_LoginID.setEnabled( false);
            jfld_Password.setEnabled( false);
            jfld_Password1.setEnabled( false);
            jfld_SNMP_Community.setEnabled( false);

            jfld_LoginID.setText( m_rootNode.getProperty("user.LoginID", true));
            String password = m_rootNode.getProperty("telnetFtpPassword", true);
            jfld_Password.setText(password);
            jfld_Password1.setText(password);
            String communityString = m_rootNode.getProperty("snmpCommunity", true);
            jfld_SNMP_Community.setText(communityString);
        }
        else
        {
            jfld_LoginID.setEnabled( true);
            jfld_Password.setEnabled( true);
            jfld_Password1.setEnabled( true);
            jfld_SNMP_Community.setEnabled( true);
        }
    }//GEN-LAST:event_jckUseDefaultsActionPerformed


    private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
    {//GEN-HEADEREND:event_btnCancelActionPerformed
        closeDialog( null);
    }//GEN-LAST:event_btnCancelActionPerformed


    private void btnOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed
        // Rejects a list the user never focused, which would still hold only the sample lines.
        if( ! m_bHostListEdited)
        {
            JOptionPane.showMessageDialog( this, "No Element Hosts Names/IP Addresses entered\n"+ "Please update the List or Click Cancel to Exit", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Passwords are compared only when the user typed them; in the inherited case both fields
        // were set from the same string.
        if( ! jckUseDefaults.isSelected())
        {
            String strPassword1 = new String(jfld_Password.getPassword());
            String strPassword2 = new String(jfld_Password1.getPassword());
            // compareTo gives an exact, case-sensitive match; any difference, including extra
            // spaces, blocks the OK.
            if(strPassword1.compareTo(strPassword2) != 0)
            {
                JOptionPane.showMessageDialog( this, "The Password values do not match\n"+ "Please re-enter them.",
                       "Network Settings", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        // Cook the host list
        String[] hostTemp = jtxtHostList.getText().split("\n");
        // Each line is trimmed and blank lines are dropped; trim also strips a trailing carriage
        // return from pasted Windows text. For example "a\r\n  \n b " gives the list [a, b].
        Vector hostList = new Vector();

        for( int i = 0; i < hostTemp.length; i++)
        {
            hostTemp[i] = hostTemp[i].trim();
            if(hostTemp[i].length() > 0)
            {
                // Add this entry to the list
                LoggingUtils.getLogger().info( "Network Element:" + hostTemp[i] + " added.");
                hostList.add(hostTemp[i]);
            }
        }

        // Covers a list that was edited but contains only whitespace.
        if(hostList.size() < 1)
        {
            JOptionPane.showMessageDialog( this, "No Element Hosts Names/IP Addresses entered\n"+ "Please update the List or Click Cancel to Exit", "Error",
                                           JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Check the Element Type
        JElementTypeModel.JElementWrapper elType = (JElementTypeModel.JElementWrapper)jcbElementType.getModel().getSelectedItem();

        // Create the New Elements
        m_createFailed = false;
        // m_createFailed is reset on the line above so that a failure from an earlier click does
        // not block this one.
        create_Nodes(hostList, elType);
        // On failure the dialog stays open to allow another type; nodes added before the exception
        // remain under the root and m_networkChanged is already true.
        if(m_createFailed)
        {
            return;
        }
        m_networkChanged = true;
        closeDialog( null);
    }//GEN-LAST:event_btnOkActionPerformed


    /**
     * The only close path, shared by Cancel, OK and the window-close button.
     */
    private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        setVisible( false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Returns true without touching the node when the checkbox is selected, so the node keeps only
     * its XML and host properties. Otherwise it copies login, password and community into the
     * node, but only after the two passwords match; on a mismatch it shows a message, returns
     * false and sets nothing.
     */
    boolean setDefaults(CanopyNetworkElementNode node)
    {
        if(jckUseDefaults.isSelected())
        {
            return true;
        }
        String strPassword1 = new String(jfld_Password.getPassword());
        String strPassword2 = new String(jfld_Password1.getPassword());

        if(strPassword1.compareTo(strPassword2) != 0)
        {
            JOptionPane.showMessageDialog( this, "The Password values do not match\n"+ "Please re-enter them.",
                                           "Default Network Settings", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        node.setProperty("user.LoginID", jfld_LoginID.getText());
        node.setProperty("telnetFtpPassword", new String(jfld_Password.getPassword()));
        node.setProperty("snmpCommunity", jfld_SNMP_Community.getText());
        return true;
    }

    /**
     * Loads the class named by the selected type's typeClassName once, then, for each host in
     * order, builds a node with its no-argument constructor, fills it, and attaches it to the
     * root. Any exception, such as an unknown class, a failed cast, or a null selection when the
     * type list is empty, lands in the catch block and sets m_createFailed.
     */
    void create_Nodes(Vector hostList, JElementTypeModel.JElementWrapper elType)
    {
        // Setup the Node with the proper class
        try
        {
            Class objectFactory = Class.forName( elType.m_element.getAttribute("typeClassName"));

            for( int i = 0; i < hostList.size(); i++)
            {
                CanopyNetworkElementNode newNode = (CanopyNetworkElementNode) objectFactory.newInstance();
                // All XML attributes are copied first, so the hostAddress set next overrides any
                // attribute with that name.
                newNode.getProperties().putAll( elType.m_element.getAttributes());
                newNode.setProperty("hostAddress", (String)hostList.elementAt( i));

                setDefaults( newNode);

                m_rootNode.add( newNode);
                m_networkChanged = true;
                // Passes the new node to the model reference obtained from the root, right after
                // it is attached.
                m_rootNode.getModelReference().fireExpandParentTreeNode( newNode);
            }
        }
        catch(Exception e)
        {
            m_createFailed = true;
            LoggingUtils.getLogger().info( "Network Elements could not be created: " + e);
            JOptionPane.showMessageDialog( this, "The Network Elements could not be created.\n"+ "Please select an Element Type or Click Cancel to Exit", "Error",
                                           JOptionPane.ERROR_MESSAGE);
        }
    }

    // Generated Code
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancel;
    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea2;
    private JComboBox jcbElementType;
    private JCheckBox jckUseDefaults;
    private JTextField jfld_LoginID;
    private JPasswordField jfld_Password;
    private JPasswordField jfld_Password1;
    private JTextField jfld_SNMP_Community;
    private JTextArea jtxtHostList;
    // End of variables declaration//GEN-END:variables

    static public class JElementTypeModel
        extends DefaultComboBoxModel
    {
        /**
         * When true, any child whose userAdd attribute equals "false" in any letter case is left
         * out, together with its whole subtree.
         */
        boolean m_userAddOnly = true;

        /**
         * Reads the types resource next to CanopyNetworkElementNode's class; on any exception an
         * empty Element is used instead, which leaves the model with no entries.
         */
        JElementTypeModel(boolean userAddOnly)
        {
            Element        Elements = null;
            m_userAddOnly = userAddOnly;

            // Read the XML File
            try
            {
                InputStream xmlData = CanopyNetworkElementNode.class.getResourceAsStream("CanopyNetworkElementTypes.xml");
                Elements = XmlStreamReader.loadFrom(xmlData);
            }
            catch(Exception e)
            {
                Elements = new Element();
            }
            // The document root itself is never added; its direct children start at depth 0.
            addChildElements(Elements, 0);
        }

        JElementTypeModel()
        {
            this( true);
        }

        /**
         * Adds entries depth-first, each parent before its children, so the list follows XML
         * document order. For example, a root holding A (with child A1) and then B gives A at
         * depth 0, A1 at depth 1, and B at depth 0.
         */
        void addChildElements(Element element, int iDepth)
        {
            if( ! element.hasChildren())
            {
                return;
            }

            Element[] children = element.getChildren();
            for( int i = 0; i < children.length; i++)
            {
                 // The entry is kept unless userAdd is "false" while m_userAddOnly is true; the
                 // no-argument constructor always passes true.
                 if( (( ! children[i].getAttribute("userAdd").equalsIgnoreCase("false")) || ( ! m_userAddOnly)))
                 {
                     addElement(new JElementWrapper(children[i], iDepth));
                     addChildElements( children[i], iDepth+1);
                 }
            }
        }

        public void setSelectedItem(Object anObject)
        {
            super.setSelectedItem(anObject);
        }

        /**
         * Linear scan that returns the typeClassName of the first entry whose typeShortName
         * matches exactly, or null when none matches.
         */
        public String getClassForTypeShortName(String typeShortName)
        {
            for( int iLoop = 0; iLoop < getSize(); iLoop++)
            {
                JElementWrapper temp = (JElementWrapper) getElementAt(iLoop);
                if(typeShortName.compareTo(temp.m_element.getAttribute("typeShortName")) == 0)
                {
                    return (temp.m_element.getAttribute("typeClassName"));
                }
            }
            return null;
        }

        /**
         * Holds one XML type element for the combo box; toString supplies the displayed text, and
         * m_iDepth records the nesting level given by addChildElements.
         */
        class JElementWrapper
        {
            Element m_element;
            int m_iDepth;

            JElementWrapper(Element element, int iDepth)
            {
                m_element = element;
                m_iDepth  = iDepth;
            }

            public String toString()
            {
                return ( m_element.getAttribute("typeLongName"));
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Opens the dialog against a fresh root node and an unseen frame; because it is modal,
        // show() blocks until the dialog closes.
        new JDlgAddNetworkElements( new CanopyNetworkElementNode(), new JFrame(), true).show();
    }
}
