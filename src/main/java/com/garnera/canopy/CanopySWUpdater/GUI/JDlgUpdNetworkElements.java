/*
 * Dialog for editing the access settings of one or more network element nodes. The first node in
 * the list supplies the initial values and the parent node. A single node also shows editable host
 * and read-only type fields, while several nodes hide that panel. A JPanelAccessPermission is
 * embedded and decides on OK whether each node is reset to defaults or given the entered user
 * account, SNMP account, scheme and auto-update address. Each node then fires a model change and
 * the dialog closes. m_NeEdited records typing or an applied OK, and callers read it through
 * isNetworkChanged.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDlgUpdNetworkElements extends javax.swing.JDialog implements ActionListener {
    /**
     * The constructor reads index 0, so the list is expected to hold at least one node.
     */
    private List<CanopyNetworkElementNode> m_currentNodeList = null;
    /**
     * Starts as the first node and is then reused as the loop cursor in btnOKActionPerformed.
     */
    private CanopyNetworkElementNode m_currentNode = null;
    private CanopyNetworkElementNode m_parentNode = null;
    /**
     * Set by any key typed in the host or address field and by OK, and never reset. Typing
     * followed by Cancel therefore still reports a change.
     */
    private boolean m_NeEdited = false;

    private JPanelAccessPermission m_accessPermission = null;

    public boolean isNetworkChanged(){
    	return m_NeEdited;
    }
    
    /** Creates new form JDlgUpdNetworkElements */
    public JDlgUpdNetworkElements(List<CanopyNetworkElementNode> ne, Frame parent, boolean modal) {
        super(parent,modal);
        initComponents();

        m_currentNodeList = ne;
        m_currentNode = m_currentNodeList.get(0);
        m_parentNode = (CanopyNetworkElementNode)m_currentNode.getParent();

        // The host name applies to one element only, so with several nodes the host/type panel is
        // removed, and OK writes hostAddress only when the list has exactly one node.
        if (m_currentNodeList.size() > 1)
          remove(jPanel7);
        else  {
          jtfld_HostName.setText(m_currentNode.getProperty("hostAddress",false));
          jtfElementType.setText(m_currentNode.getProperty("typeLongName",false));
        }
        
        jfld_AutoUpdate_Application_address.setText(m_currentNode.getProperty("AutoUpdateServerAddress",true));

        // The address field starts enabled only when the first node uses defaults; actionPerformed
        // can toggle it later.
        if (!m_currentNode.isUseDefaults())
          jfld_AutoUpdate_Application_address.setEnabled(false);
        else
          jfld_AutoUpdate_Application_address.setEnabled(true);
        
        // The panel receives this dialog along with the parent node, the first node and its
        // defaults flag. Its state, not the nodes, decides how OK applies settings.
        m_accessPermission = new JPanelAccessPermission(this,m_parentNode,m_currentNode,m_currentNode.isUseDefaults());
        jpanelAccessPermission.add(m_accessPermission);

        setSize(550,480);

        btnCancel.requestFocusInWindow();
        com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this);

    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel7 = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        jtfld_HostName = new JTextField();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        jtfElementType = new JTextField();
        jPanel9 = new JPanel();
        jpanelAccessPermission = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jfld_AutoUpdate_Application_address = new JTextField();
        jPanel5 = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("Modify Network Element Access");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Holds the host and element-type rows; the constructor removes it when several nodes are
        // edited.
        jPanel7.setLayout(new GridLayout(0, 1));

        jPanel3.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel3.setLayout(new GridLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("    Host Name / IP Address:");
        jPanel3.add(jLabel1);

        jtfld_HostName.setFont(new Font("Dialog", 1, 12));
        jtfld_HostName.setPreferredSize(new java.awt.Dimension(150, 22));
        jtfld_HostName.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jtfld_HostNameKeyTyped(evt);
            }
        });

        jPanel3.add(jtfld_HostName);

        jPanel7.add(jPanel3);

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel4.setLayout(new GridLayout());

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("Element Type: ");
        jPanel4.add(jLabel4);

        // The element type is display-only and is filled from the node's typeLongName in the
        // single-node case.
        jtfElementType.setEditable(false);
        jtfElementType.setText(" ");
        jtfElementType.setPreferredSize(new java.awt.Dimension(150, 20));
        jPanel4.add(jtfElementType);

        jPanel7.add(jPanel4);

        getContentPane().add(jPanel7);

        jPanel9.setBorder(BorderFactory.createTitledBorder("Network Settings"));
        jPanel9.setLayout(new BoxLayout(jPanel9, javax.swing.BoxLayout.Y_AXIS));

        jpanelAccessPermission.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jpanelAccessPermission.setMinimumSize(new java.awt.Dimension(350, 175));
        jpanelAccessPermission.setPreferredSize(new java.awt.Dimension(350, 175));
        jpanelAccessPermission.setLayout(new java.awt.BorderLayout());

        jPanel9.add(jpanelAccessPermission);

        jPanel8.setBorder(BorderFactory.createTitledBorder("Auto Update Server IP Address"));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // An empty address skips validation in OK and is stored as an empty string.
        jLabel8.setText("Leave it empty for auto detection:");
        jLabel8.setMaximumSize(new java.awt.Dimension(190, 18));
        jLabel8.setMinimumSize(new java.awt.Dimension(190, 18));
        jLabel8.setPreferredSize(new java.awt.Dimension(190, 18));
        jPanel8.add(jLabel8);

        jfld_AutoUpdate_Application_address.setPreferredSize(new java.awt.Dimension(140, 24));
        jfld_AutoUpdate_Application_address.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jfld_AutoUpdate_Application_addressKeyTyped(evt);
            }
        });

        jPanel8.add(jfld_AutoUpdate_Application_address);

        jPanel9.add(jPanel8);

        getContentPane().add(jPanel9);

        jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jPanel5.add(btnOK);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jPanel5.add(btnCancel);

        getContentPane().add(jPanel5);

        pack();
    }//GEN-END:initComponents

    private void jfld_AutoUpdate_Application_addressKeyTyped(KeyEvent evt) {//GEN-FIRST:event_jfld_AutoUpdate_Application_addressKeyTyped
      m_NeEdited = true;      
    }//GEN-LAST:event_jfld_AutoUpdate_Application_addressKeyTyped

    private void jtfld_HostNameKeyTyped(KeyEvent evt) {//GEN-FIRST:event_jtfld_HostNameKeyTyped
      m_NeEdited = true;      
    }//GEN-LAST:event_jtfld_HostNameKeyTyped

    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        for(int i = 0; i < m_currentNodeList.size(); i ++) {
          m_currentNode = m_currentNodeList.get(i);
          if (m_accessPermission.useDefaults()) {
              m_currentNode.resetToDefaults();
              m_currentNode.getProperties().remove("AutoUpdateServerAddress");
          }
          else {
              //auto update server address validation
              String autoUpdateAddressValue = jfld_AutoUpdate_Application_address.getText();
              if (autoUpdateAddressValue != null && autoUpdateAddressValue.trim().length()>0
              		  && !autoUpdateAddressValue.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                  javax.swing.JOptionPane.showMessageDialog(this,"Please enter a valid Auto-Updte server IP address","Auto-Update Address Verification",javax.swing.JOptionPane.ERROR_MESSAGE);
                  return;
              }
              UserLoginAccount userAccount = null;
              SNMPSecurityAccount snmpAccount = null;
              // This repeats the outer condition, so inside the else branch it always holds.
              if (!m_accessPermission.useDefaults()) {
                userAccount = m_accessPermission.getUserAccount();
                //validate the input
                if (userAccount == null) {
                	return;
                }
                snmpAccount = m_accessPermission.getSNMPAccount();
                //validate the input
                if (snmpAccount == null) {
                	return;
                }
                // The SSL choice is stored as the node's http.scheme property, either "https" or
                // "http".
                if (m_accessPermission.isUseSSL())
                  m_currentNode.setProperty("http.scheme","https");
                else
                  m_currentNode.setProperty("http.scheme","http");
                  
              }
              // Both accounts are non-null at this point, because a null from the panel returned
              // earlier.
              m_currentNode.setUserAccount(userAccount);
              m_currentNode.setSNMPAccount(snmpAccount);
              
              if (autoUpdateAddressValue == null)
            	  autoUpdateAddressValue = "";
              // The address is stored trimmed, so whitespace-only input is saved as "".
              m_currentNode.setProperty("AutoUpdateServerAddress", autoUpdateAddressValue.trim());
          }
          // In the single-node case the host entry is marked as user-added and saved once the
          // input above has been validated.
          if (m_currentNodeList.size() == 1) {
            m_currentNode.setProperty("userAdd","true");
            // The host text is stored exactly as typed, without trimming or format checks.
            m_currentNode.setProperty("hostAddress",jtfld_HostName.getText());
          }
          // Notifies the model for each node so that views showing it refresh.
          m_currentNode.getModelReference().fireNodeChanged(m_currentNode);
          m_NeEdited = true;
          // dispose does not stop the loop, so the remaining nodes are still processed and the
          // dialog is closed once per node.
          closeDialog(null);
        }
    }//GEN-LAST:event_btnOKActionPerformed
    
    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
      closeDialog(null);            
    }//GEN-LAST:event_btnCancelActionPerformed

    
    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        (new JDlgUpdNetworkElements(new ArrayList<CanopyNetworkElementNode>(),new JFrame(),true)).show();
    }
    
    /**
     * Listens for events from the access panel. Events with the "SNMPVersionAction" command are
     * ignored. For any other event, an ID of 0 enables the auto-update address field and any other
     * ID disables it.
     */
    public void actionPerformed(ActionEvent e) {
      if (!e.getActionCommand().equals("SNMPVersionAction")) {
        if (e.getID() != 0)
          jfld_AutoUpdate_Application_address.setEnabled(false);
        else
          jfld_AutoUpdate_Application_address.setEnabled(true);
      }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancel;
    private JButton btnOK;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private javax.swing.JLabel jLabel8;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private JTextField jfld_AutoUpdate_Application_address;
    private javax.swing.JPanel jpanelAccessPermission;
    private JTextField jtfElementType;
    private JTextField jtfld_HostName;
    // End of variables declaration//GEN-END:variables
    
}
