package com.garnera.canopy.Utility.swing;

import javax.swing.JOptionPane;

/**
 * A Modal JDialog used to get string values and check its format using the regx expression.
 * Named regx expressions are defined in this class:
 * IP Address -- IP Address Format
 * Mac Address 1 -- "xx-xx-xx-xx-xx-xx"
 * Mac Address 2 -- "xx:xx:xx:xx:xx:xx"
 * Mac Address 3 -- pairs separated by '-', ':' or nothing
 * Mac Address 4 -- "xxxxxxxxxxxx"
 * Other names are used as the regx itself; a missing regx gives "Invalid Format"
 */
public class FormatedStringDialog extends javax.swing.JDialog {

    //The regx is used to check the string value format.
    private String m_regx = "";
    //The format indicates what is the string format 
    private String m_format = "";
    //The property name of the string value, it is needed by the title of Message Dialogs.
    private String m_name = "";
    //The string value inputted by the user
    private String m_value = "";
    //The flag of the dialog status: 
    //true -- user press "OK" button;
    //false -- user press "Cancel" button;
    private boolean m_OK = false;
    
    //IP and MAC regx patterns
    public static final String IP_ADDR_PATTERN
        = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
    /**
     * The MAC patterns take two hex digits per octet, in either letter case.
     */
    public static final String MAC_ADDR_PATTERN_1
        = "(?:[0-9a-fA-F][0-9a-fA-F]-){5}(?:[0-9a-fA-F][0-9a-fA-F])";
    public static final String MAC_ADDR_PATTERN_2
        = "(?:[0-9a-fA-F][0-9a-fA-F]:){5}(?:[0-9a-fA-F][0-9a-fA-F])";
    /**
     * Each of the first five pairs may be followed by '-', ':' or nothing, so separators may be
     * mixed, e.g. 00-11:2233-44:55.
     */
    public static final String MAC_ADDR_PATTERN_3
        = "(?:[0-9a-fA-F][0-9a-fA-F][-:]?){5}(?:[0-9a-fA-F][0-9a-fA-F])";
    public static final String MAC_ADDR_PATTERN_4
        = "[0-9a-fA-F]{12}";
    
    /** Creates new form FormatedStringDialog */
    public FormatedStringDialog(java.awt.Frame parent, boolean modal, String name, String regx, String format) {
        super(parent, modal);
        initComponents();
        
        //Set the string name.
        m_name = name;
        
        //Check the regx is valid or not.
        m_regx = regx;
        m_format = format;
        // With no pattern given, m_regx becomes a literal that almost no input will match, so OK
        // only succeeds if the user types that word or leaves the field blank.
        if(m_regx == null || m_regx.length() == 0){
            m_regx = "Invalid";
            m_format = "Invalid Format";
        } else {
            //Get the exact regx pattern and prompt information
            if(m_regx.equalsIgnoreCase("IP Address")){
                m_regx = IP_ADDR_PATTERN;
                m_format = "IP Address Format";
            }else if(m_regx.equalsIgnoreCase("Mac Address 1")){
                m_regx = MAC_ADDR_PATTERN_1;
                m_format = "Mac Address Format:[xx-xx-xx-xx-xx-xx]";
            }else if(m_regx.equalsIgnoreCase("Mac Address 2")){
                m_regx = MAC_ADDR_PATTERN_2;
                m_format = "Mac Address Format:[xx:xx:xx:xx:xx:xx]";
            }else if(m_regx.equalsIgnoreCase("Mac Address 3")){
                m_regx = MAC_ADDR_PATTERN_3;
                m_format = "Mac Address Format:[xx:-xx:-xx:-xx:-xx:-xx]";
            }else if(m_regx.equalsIgnoreCase("Mac Address 4")){
                m_regx = MAC_ADDR_PATTERN_4;
                m_format = "Mac Address Format";
            }
        }
        
        //Set the prompt information of the string format
        if(m_format == null){
            m_format = "";
        }
        jlabelMyFormat.setText(m_format);
        //Set the label text of the string value
        jlabelValue.setText(m_name + ":");
        
        //Set the size of current dialog
        pack();
        // Packs to preferred size before centring so the position is computed from the final
        // dimensions.
        WindowUtils.centerComponent(this, parent);
    }
    
    public boolean isOK() {
        return m_OK;
    }
    
    public String getStringValue(){
        return m_value;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        westPane = new javax.swing.JPanel();
        jlabelFormat = new javax.swing.JLabel();
        jlabelValue = new javax.swing.JLabel();
        eastPane = new javax.swing.JPanel();
        jlabelMyFormat = new javax.swing.JLabel();
        jtxfValue = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Check String Format");
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        westPane.setLayout(new java.awt.GridLayout(2, 1));

        jlabelFormat.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlabelFormat.setText("String Format:");
        westPane.add(jlabelFormat);

        jlabelValue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlabelValue.setText("String Value:");
        westPane.add(jlabelValue);

        jPanel2.add(westPane, java.awt.BorderLayout.WEST);

        eastPane.setLayout(new java.awt.GridLayout(2, 1, 0, 2));

        jlabelMyFormat.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        eastPane.add(jlabelMyFormat);

        jtxfValue.setPreferredSize(new java.awt.Dimension(200, 20));
        eastPane.add(jtxfValue);

        jPanel2.add(eastPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jPanel3.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jPanel3.add(jbtnCancel);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
        
        //Get the value and check its format using the regx expression.
        m_value = jtxfValue.getText();
        // An empty field is rejected and the dialog stays open, with m_value cleared.
        if(m_value == null || m_value.length() == 0 ){
            JOptionPane.showMessageDialog(
                                this, 
                                m_name + " is empty.\n" + "Please enter the " + m_name, 
                                "Invalid Value", 
                                JOptionPane.ERROR_MESSAGE);

            m_value = null;
            return;
        } else if(m_value.trim().length() == 0){
            //An all-blank value is accepted and stored as a single space.
            m_value = " ";
        } else if(! m_value.matches(m_regx)){
             JOptionPane.showMessageDialog(
                                this, 
                                m_name + " does not match the format.\n" + "Please re-enter the " + m_name + ".", 
                                "Invalid Value", 
                                JOptionPane.ERROR_MESSAGE);

            m_value = null;
            return;
        }
        
        // Reaching here means the value was accepted; isOK() and getStringValue() read the result
        // after the dialog closes.
        m_OK = true;
        dispose();
    }//GEN-LAST:event_jbtnOKActionPerformed

    
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        // Closing by the window button also leaves m_OK false, since only OK sets it.
        m_OK = false;
        dispose();
    }//GEN-LAST:event_jbtnCancelActionPerformed
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel eastPane;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JLabel jlabelFormat;
    private javax.swing.JLabel jlabelMyFormat;
    private javax.swing.JLabel jlabelValue;
    private javax.swing.JTextField jtxfValue;
    private javax.swing.JPanel westPane;
    // End of variables declaration//GEN-END:variables
    
}
