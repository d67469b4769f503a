/*
 * Edits how the updater reaches one network element: a device login and password, a choice of HTTP
 * or HTTPS, and SNMP settings ranging from v1/v2c community strings to v3 users with
 * authentication and privacy protocols. Fields are loaded from either the parent node (inherit box
 * ticked) or the current node through jckUseDefaultsActionPerformed and setNodeAccess. The
 * combo-box handlers then enable only the controls that the chosen version and security level use.
 * The owning dialog, passed in as an ActionListener, is told of inherit toggles and version
 * changes. Callers read results back with getUserAccount and getSNMPAccount, which validate input,
 * show an error dialog and return null on bad values.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Swing panel holding one node's access settings; it keeps no copy of the accounts, so the widgets
 * themselves are the only state between loading and reading back.
 */
@SuppressWarnings("serial")
public class JPanelAccessPermission extends javax.swing.JPanel {

    /**
     * Index i of this list is the label for numeric SNMP version i as used by setNodeAccess and
     * getSNMPAccount: 0 is v1, 1 is v2c, 2 is v3.
     */
    static final String[] STR_SNMP_VERSIONS = new String[]{"v1", "v2c", "v3"};

    static final int[] SNMP_VERSIONS = new int[]{0, 1, 2};

    /**
     * These exact strings are compared in jcbSecurityLevelActionPerformed, setNodeAccess and
     * getSNMPAccount and are stored as the account's security level, so a change here has to be
     * made in all of those places.
     */
    static final String[] SECURITY_LEVELS = new String[]{"NOAUTH_NOPRIV", "AUTH_NOPRIV", "AUTH_PRIV"};

    /**
     * MD5, the first entry, is also the protocol setNodeAccess writes into an account that has
     * none.
     */
    static final String[] AUTH_PROTOCOL = new String[]{"MD5", "SHA"};

    /**
     * DES, the first entry, is also the protocol setNodeAccess writes into an account that has
     * none.
     */
    static final String[] PRIV_PROTOCOL = new String[]{"DES", "AES"};

    /**
     * Each panel builds its own models, so a selection in one panel never moves another; each
     * model starts on its first entry.
     */
    private DefaultComboBoxModel m_snmpVersionModel = new DefaultComboBoxModel(STR_SNMP_VERSIONS);

    private DefaultComboBoxModel m_securityLevelModel = new DefaultComboBoxModel(SECURITY_LEVELS);

    private DefaultComboBoxModel m_authProtocolModel = new DefaultComboBoxModel(AUTH_PROTOCOL);

    private DefaultComboBoxModel m_privProtocolModel = new DefaultComboBoxModel(PRIV_PROTOCOL);

    /**
     * Node read when the inherit box is ticked; the constructor may fill it from the current
     * node's parent.
     */
    private CanopyNetworkElementNode m_rootNode = null;
    /**
     * Node read when the inherit box is unticked; null in the two-argument constructor, in which
     * case unticking loads nothing and only enables the fields.
     */
    private CanopyNetworkElementNode m_currentNode = null;

    /**
     * Receives every notification and is called from the constructor itself, so it must not be
     * null.
     */
    private ActionListener m_dlg = null;

    /** Creates new form JPanelAccessPermission */
    public JPanelAccessPermission(ActionListener dlg,CanopyNetworkElementNode parentNode)
    {
         // No current node and inheritance on, so only the parent's settings can be shown.
         this(dlg,parentNode, null, true, false);
    }

    /** Creates new form JPanelAccessPermission */
    public JPanelAccessPermission(ActionListener dlg,CanopyNetworkElementNode parentNode,CanopyNetworkElementNode currentNode, boolean useDefault)
    {
         this(dlg,parentNode, currentNode, useDefault, false);
    }
    
    /** Creates new form JPanelAccessPermission */
    public JPanelAccessPermission(ActionListener dlg,CanopyNetworkElementNode parentNode, CanopyNetworkElementNode currentNode, boolean useDefault, boolean hideDefault) {
        // Must run first, since every later step touches the widgets it creates.
        initComponents();

        // Grouping makes HTTP and HTTPS mutually exclusive, which setUseSSL relies on.
        buttonGroup1.add(jrbHttp);
        buttonGroup1.add(jrbHttps);
        
        // The try-both option stays hidden and disabled until a caller opts in.
        showTryBothProtocolOpt(false);
        
        m_rootNode = parentNode;
        m_currentNode = currentNode;
        m_dlg = dlg;

        // The designer leaves these combos empty; installing the models here fills them before any
        // node is loaded.
        jcbSNMPVersion.setModel(m_snmpVersionModel);
        jcbSecurityLevel.setModel(m_securityLevelModel);
        jcbAuthProtocol.setModel(m_authProtocolModel);
        jcbPrivProtocol.setModel(m_privProtocolModel);


        if (useDefault == false) {
            jckUseDefaults.setSelected(false);
        } else if (useDefault && m_rootNode == null && m_currentNode != null) {
            // With inheritance wanted but no parent given, the current node's tree parent stands
            // in; that parent must be a CanopyNetworkElementNode or the cast throws
            // ClassCastException.
            m_rootNode = (CanopyNetworkElementNode) m_currentNode.getParent();
        }


        // Hiding the box forces per-node settings. The radio buttons disabled here are enabled
        // again by the call at the end of the constructor, because the box is unticked; only the
        // two port fields stay disabled.
        if (hideDefault == true) {
            jckUseDefaults.setSelected(false);
            jckUseDefaults.setVisible(false);
            jrbHttp.setEnabled( false );
            jrbHttps.setEnabled( false );
            jtfHttpPort.setEnabled( false );
            jtfHttpsPort.setEnabled( false );
        }

        // Called with a null event to load the chosen node, set enablement and send the first
        // UseDefaultsAction to m_dlg; it must come last so the box state and node fields set above
        // are final.
        jckUseDefaultsActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel4 = new javax.swing.JPanel();
        jckUseDefaults = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        userPanel = new javax.swing.JPanel();
        jpanelUserAccount = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jfld_LoginID = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jfld_Password = new javax.swing.JPasswordField();
        jLabel5 = new javax.swing.JLabel();
        jfld_Password1 = new javax.swing.JPasswordField();
        jpanelHttp = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jrbHttp = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        jtfHttpPort = new javax.swing.JTextField();
        jrbHttps = new javax.swing.JRadioButton();
        jLabel14 = new javax.swing.JLabel();
        jtfHttpsPort = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        snmpPanel = new javax.swing.JPanel();
        v2Panel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jfld_SNMP_Community = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jcbSNMPVersion = new javax.swing.JComboBox();
        v3Panel = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jcbSecurityLevel = new javax.swing.JComboBox();
        jLabel9 = new javax.swing.JLabel();
        jcbAuthProtocol = new javax.swing.JComboBox();
        jLabel10 = new javax.swing.JLabel();
        jtxfAuthPwd = new javax.swing.JPasswordField();
        jLabel11 = new javax.swing.JLabel();
        jcbPrivProtocol = new javax.swing.JComboBox();
        jLabel13 = new javax.swing.JLabel();
        jtxfPrivPwd = new javax.swing.JPasswordField();
        jLabel12 = new javax.swing.JLabel();
        jtxfContextName = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jtfSNMPPort = new javax.swing.JTextField();

        // Stacks the inherit checkbox above a row holding the user/HTTP column and the SNMP
        // column; the texts set below are what the fields show until a node is loaded.
        setMinimumSize(new java.awt.Dimension(100, 220));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jckUseDefaults.setSelected(true);
        jckUseDefaults.setText("Use Default/Inherit Settings from Parent Element");
        jckUseDefaults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jckUseDefaultsActionPerformed(evt);
            }
        });
        jPanel4.add(jckUseDefaults);

        add(jPanel4);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.LINE_AXIS));

        userPanel.setLayout(new javax.swing.BoxLayout(userPanel, javax.swing.BoxLayout.PAGE_AXIS));

        jpanelUserAccount.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "User Account"));
        jpanelUserAccount.setLayout(new java.awt.GridLayout(0, 2, 0, 2));

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Device Login ID:  ");
        jpanelUserAccount.add(jLabel6);

        jfld_LoginID.setText("root");
        jpanelUserAccount.add(jfld_LoginID);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Device Password:  ");
        jpanelUserAccount.add(jLabel2);

        jfld_Password.setText("jfld_Password");
        jpanelUserAccount.add(jfld_Password);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Retype Password:  ");
        jpanelUserAccount.add(jLabel5);

        jfld_Password1.setText("jfld_Password");
        jpanelUserAccount.add(jfld_Password1);

        userPanel.add(jpanelUserAccount);

        jpanelHttp.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "HTTP Settings"));
        jpanelHttp.setLayout(new java.awt.GridLayout(2, 0));

        jPanel1.setLayout(new java.awt.GridLayout(2, 0));

        jrbHttp.setSelected(true);
        jrbHttp.setText("HTTP");
        jrbHttp.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jrbHttp.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jrbHttp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbHttpActionPerformed(evt);
            }
        });
        jPanel1.add(jrbHttp);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("Port:  ");
        jPanel1.add(jLabel4);

        // Both port fields are read-only, so 80 and 443 are fixed here and only the scheme can be
        // chosen.
        jtfHttpPort.setEditable(false);
        jtfHttpPort.setText("80");
        jPanel1.add(jtfHttpPort);

        jrbHttps.setText("HTTPS");
        jrbHttps.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jrbHttps.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jrbHttps.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbHttpsActionPerformed(evt);
            }
        });
        jPanel1.add(jrbHttps);

        jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel14.setText("Port:  ");
        jPanel1.add(jLabel14);

        jtfHttpsPort.setEditable(false);
        jtfHttpsPort.setText("443");
        jPanel1.add(jtfHttpsPort);

        jpanelHttp.add(jPanel1);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Starts disabled and is then hidden by the constructor; showTryBothProtocolOpt turns it
        // on.
        jCheckBox1.setEnabled(false);
        jCheckBox1.setLabel("Try another protocol if Selected fails.");
        jPanel6.add(jCheckBox1);

        jCheckBox1.getAccessibleContext().setAccessibleName("Try another protocol if Selected fails.");

        jpanelHttp.add(jPanel6);

        userPanel.add(jpanelHttp);

        jPanel2.add(userPanel);

        snmpPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("SNMP Settings"));
        snmpPanel.setLayout(new javax.swing.BoxLayout(snmpPanel, javax.swing.BoxLayout.PAGE_AXIS));

        v2Panel.setLayout(new java.awt.GridLayout(0, 2, 2, 2));

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("SNMP Community:  ");
        v2Panel.add(jLabel3);

        // This field is relabeled "User Name" by the version handler when v3 is selected and
        // stored as the security name either way.
        jfld_SNMP_Community.setText("Canopy");
        v2Panel.add(jfld_SNMP_Community);

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel7.setText("SNMP Version:  ");
        v2Panel.add(jLabel7);

        jcbSNMPVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSNMPVersionActionPerformed(evt);
            }
        });
        v2Panel.add(jcbSNMPVersion);

        snmpPanel.add(v2Panel);

        v3Panel.setLayout(new java.awt.GridLayout(0, 2));

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText("SecurityLevel:  ");
        v3Panel.add(jLabel8);

        jcbSecurityLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSecurityLevelActionPerformed(evt);
            }
        });
        v3Panel.add(jcbSecurityLevel);

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("Auth Protocol:  ");
        v3Panel.add(jLabel9);
        v3Panel.add(jcbAuthProtocol);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText("Auth Password:  ");
        v3Panel.add(jLabel10);

        jtxfAuthPwd.setText("authCanopy");
        jtxfAuthPwd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtxfAuthPwdActionPerformed(evt);
            }
        });
        v3Panel.add(jtxfAuthPwd);

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Privacy Protocol:  ");
        v3Panel.add(jLabel11);
        v3Panel.add(jcbPrivProtocol);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Privacy Password:  ");
        v3Panel.add(jLabel13);

        jtxfPrivPwd.setText("PrivacyKey");
        v3Panel.add(jtxfPrivPwd);

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Context Name:  ");
        v3Panel.add(jLabel12);
        v3Panel.add(jtxfContextName);

        snmpPanel.add(v3Panel);

        jPanel5.setLayout(new java.awt.GridLayout(1, 0));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("SNMP Port:  ");
        jPanel5.add(jLabel1);

        // getSNMPAccount requires digits here and falls back to 161 only for digit strings too
        // large for an int.
        jtfSNMPPort.setText("161");
        jPanel5.add(jtfSNMPPort);

        snmpPanel.add(jPanel5);

        jPanel2.add(snmpPanel);

        add(jPanel2);
    }// </editor-fold>//GEN-END:initComponents

    private void jckUseDefaultsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jckUseDefaultsActionPerformed
    {//GEN-HEADEREND:event_jckUseDefaultsActionPerformed
        // Ticked means inherit: the fields show the parent's values and are locked.
        boolean allowCustomize = !jckUseDefaults.isSelected();
        boolean snmpV3 = false;

        //get the node:
        CanopyNetworkElementNode node = (jckUseDefaults.isSelected()) ? m_rootNode : m_currentNode;

        // A null node, such as unticking in the two-argument constructor case, skips loading and
        // the v3 check, so the fields keep their present text and snmpV3 stays false.
        if (node != null)
        {
            // Selecting the version inside setNodeAccess fires the version handler, so m_dlg may
            // receive a SNMPVersionAction before the UseDefaultsAction sent below.
            setNodeAccess(node);
            SNMPSecurityAccount account = node.getSNMPAccount();
            // version 2 is SNMPv3
            if (account != null && account.getSNMPVersion() == 2)
                snmpV3 = true;
        }

        jfld_LoginID.setEnabled(allowCustomize);
        jfld_Password.setEnabled(allowCustomize);
        jfld_Password1.setEnabled(allowCustomize);
        jrbHttp.setEnabled(allowCustomize);
        jrbHttps.setEnabled(allowCustomize);
        jcbSNMPVersion.setEnabled(allowCustomize);
        jfld_SNMP_Community.setEnabled(allowCustomize);
        jtfSNMPPort.setEnabled(allowCustomize);

        // For a v3 account, customizing re-derives auth and privacy enablement from the selected
        // level, while inheriting locks every v3 control; for v1/v2c those controls stay as
        // setNodeAccess left them.
        if (snmpV3)
        {
            if (allowCustomize)
            {
                jcbSecurityLevelActionPerformed(null);
            }
            else
            {
                jcbSecurityLevel.setEnabled(allowCustomize);
                jcbAuthProtocol.setEnabled(allowCustomize);
                jtxfAuthPwd.setEnabled(allowCustomize);
                jcbPrivProtocol.setEnabled(allowCustomize);
                jtxfPrivPwd.setEnabled(allowCustomize);
                jtxfContextName.setEnabled(allowCustomize);
            }
        }


        // Event id 0 means the user is customizing and 1 means inheriting; the source is a plain
        // string, so the listener has to go by id or command text rather than cast the source.
        m_dlg.actionPerformed(new ActionEvent("JPanelAccessPermission", allowCustomize ? 0 : 1, "UseDefaultsAction"));

    }//GEN-LAST:event_jckUseDefaultsActionPerformed

    private void jcbSNMPVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSNMPVersionActionPerformed

        // Selecting v3 turns the community field into the v3 user name and enables the level and
        // context controls; any other version disables every v3-only control.
        if ("v3".compareTo((String) jcbSNMPVersion.getSelectedItem()) == 0) {
            // An already enabled level combo means v3 was active before, so the level handler only
            // runs when switching into v3, restoring auth/privacy enablement for the level
            // currently shown.
            boolean isV3 = jcbSecurityLevel.isEnabled();
            jcbSecurityLevel.setEnabled(true);
            jtxfContextName.setEnabled(true);
            jLabel3.setText("User Name:  ");
            if (!isV3) {
                jcbSecurityLevelActionPerformed(null);
            }
            // Id 3 tells the listener v3 is now selected; id 2 below covers v1 and v2c.
            m_dlg.actionPerformed(new ActionEvent("JPanelAccessPermission", 3, "SNMPVersionAction"));
        } else {
            jcbSecurityLevel.setEnabled(false);
            jcbAuthProtocol.setEnabled(false);
            jcbPrivProtocol.setEnabled(false);
            jtxfAuthPwd.setEnabled(false);
            jtxfPrivPwd.setEnabled(false);
            jtxfContextName.setEnabled(false);
            jLabel3.setText("SNMP Community:");
            m_dlg.actionPerformed(new ActionEvent("JPanelAccessPermission", 2, "SNMPVersionAction"));
        }
    }//GEN-LAST:event_jcbSNMPVersionActionPerformed

    private void jcbSecurityLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSecurityLevelActionPerformed

        // Each level enables a superset of the one before: NOAUTH_NOPRIV nothing, AUTH_NOPRIV the
        // auth protocol and password, AUTH_PRIV those plus the privacy protocol and password. The
        // final branch takes any other value, and the level and context controls are not touched
        // here.
        if ("NOAUTH_NOPRIV".compareTo((String) jcbSecurityLevel.getSelectedItem()) == 0) {
            jcbAuthProtocol.setEnabled(false);
            jcbPrivProtocol.setEnabled(false);
            jtxfAuthPwd.setEnabled(false);
            jtxfPrivPwd.setEnabled(false);
        } else if ("AUTH_NOPRIV".compareTo((String) jcbSecurityLevel.getSelectedItem()) == 0) {
            jcbPrivProtocol.setEnabled(false);
            jtxfPrivPwd.setEnabled(false);

            jcbAuthProtocol.setEnabled(true);
            jtxfAuthPwd.setEnabled(true);
        } else {
            jcbPrivProtocol.setEnabled(true);
            jtxfPrivPwd.setEnabled(true);
            jcbAuthProtocol.setEnabled(true);
            jtxfAuthPwd.setEnabled(true);
        }

    }//GEN-LAST:event_jcbSecurityLevelActionPerformed

    private void jrbHttpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbHttpActionPerformed
        // Add your handling code here:
    }//GEN-LAST:event_jrbHttpActionPerformed

    private void jrbHttpsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbHttpsActionPerformed
        // Add your handling code here:
    }//GEN-LAST:event_jrbHttpsActionPerformed

	private void jtxfAuthPwdActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Add your handling code here:
    }

    /**
     * Copies a node's accounts into the fields and sets enablement to match the stored level.
     * Because of the early returns, NOAUTH_NOPRIV leaves both auth and privacy password fields
     * holding whatever text they had before, and AUTH_NOPRIV leaves the privacy password
     * untouched.
     */
    private void setNodeAccess(CanopyNetworkElementNode node) {
        SNMPSecurityAccount snmpAccount = null;
        UserLoginAccount userAccount = null;

        // A null node gets fresh default accounts and HTTP; a non-null node's scheme property
        // decides the radio button.
        if (node == null) {
            snmpAccount = new SNMPSecurityAccount();
            userAccount = new UserLoginAccount();
            jrbHttp.setSelected(true);
        } else {
            snmpAccount = node.getSNMPAccount();
            userAccount = node.getUserAccount();

            // Set SSL
            boolean useSSL = false;
            String scheme = node.getProperty("http.scheme", true);
            // Only a case-insensitive "https" selects HTTPS, so a missing, empty or other scheme
            // such as "ftp" falls back to HTTP.
            if (scheme != null && scheme.length() != 0 && scheme.equalsIgnoreCase("https"))
                useSSL = true;
            else
                useSSL = false;
                
            setUseSSL(useSSL);
        }

        jfld_LoginID.setText(userAccount.getLoginID());
        jfld_Password.setText(userAccount.getPassword());
        jfld_Password1.setText(userAccount.getPassword());

        boolean snmpV3 = false;
        // Setting the selection fires jcbSNMPVersionActionPerformed, which notifies m_dlg and
        // changes enablement; the explicit disabling below then overrides whatever that handler
        // enabled. Unknown version numbers, e.g. 5, display as v2c.
        switch (snmpAccount.getSNMPVersion()) {
            case 0:
                jcbSNMPVersion.setSelectedItem("v1");
                break;

            case 1:
                jcbSNMPVersion.setSelectedItem("v2c");
                break;

            case 2:
                jcbSNMPVersion.setSelectedItem("v3");
                snmpV3 = true;
                break;

            default:
                jcbSNMPVersion.setSelectedItem("v2c");
        }

        // For v3 this value is the user name, matching the label the version handler sets.
        jfld_SNMP_Community.setText(snmpAccount.getSecurityName());
        jtfSNMPPort.setText(String.valueOf(snmpAccount.getPort()));


        // disable all
        jcbSecurityLevel.setEnabled(false);
        // Must follow the version selection above so the handler's enabling does not survive; v1
        // and v2c finish here with every v3 control disabled.
        jcbAuthProtocol.setEnabled(false);
        jcbPrivProtocol.setEnabled(false);
        jtxfAuthPwd.setEnabled(false);
        jtxfPrivPwd.setEnabled(false);
        jtxfContextName.setEnabled(false);


        if (snmpV3) {
             jtxfContextName.setEnabled(true);
             
             // A null context name shows as an empty field rather than keeping the previous node's
             // text.
             if (snmpAccount.getContextName() != null)
             {
                jtxfContextName.setText( snmpAccount.getContextName() );
             }
             else
             {
				 jtxfContextName.setText("");
			 }
             

            jcbSecurityLevel.setEnabled(true);

            // A missing or empty level is written back to the account object as NOAUTH_NOPRIV, so
            // the combo and the string tests below agree.
            if (snmpAccount.getSecurityLevel() == null || snmpAccount.getSecurityLevel().length() == 0) {
                snmpAccount.setSecurityLevel("NOAUTH_NOPRIV");
            }

            // This selection also fires jcbSecurityLevelActionPerformed, which the explicit
            // enabling below repeats for the known levels.
            jcbSecurityLevel.setSelectedItem(snmpAccount.getSecurityLevel());



            // A level outside the three known strings fails both tests and leaves the auth and
            // privacy controls disabled.
            if (snmpAccount.getSecurityLevel().equals("NOAUTH_NOPRIV")) {
                return;
            }

            if (snmpAccount.getSecurityLevel().equals("AUTH_NOPRIV") ||
                snmpAccount.getSecurityLevel().equals("AUTH_PRIV")) {

                jcbAuthProtocol.setEnabled(true);
                jtxfAuthPwd.setEnabled(true);

                // Defaults an empty protocol to MD5 on the account object before selecting it.
                if (snmpAccount.getAuthProtocol() == null || snmpAccount.getAuthProtocol().length() == 0) {
                    snmpAccount.setAuthProtocol("MD5");
                }

                jcbAuthProtocol.setSelectedItem(snmpAccount.getAuthProtocol());
                jtxfAuthPwd.setText(snmpAccount.getAuthPassphrase());

                if (snmpAccount.getSecurityLevel().equals("AUTH_NOPRIV")) {
                    return;
                }

                jcbPrivProtocol.setEnabled(true);
                jtxfPrivPwd.setEnabled(true);

                // Defaults an empty protocol to DES on the account object before selecting it.
                if (snmpAccount.getPrivProtocol() == null || snmpAccount.getPrivProtocol().length() == 0) {
                    snmpAccount.setPrivProtocol("DES");
                }

                jcbPrivProtocol.setSelectedItem(snmpAccount.getPrivProtocol());
                jtxfPrivPwd.setText(snmpAccount.getPrivPassphrase());
            }
        }
    }

    /**
     * Builds a new login account from the fields; on a blank login or mismatched passwords it
     * shows a dialog and returns null, so callers must check for null before using the result.
     */
    public UserLoginAccount getUserAccount()
    {
        String loginID = jfld_LoginID.getText();
        if (loginID == null || loginID.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Invalid Login ID.",
                    "Invalid Parameter", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        String strPassword1 = new String(jfld_Password.getPassword());
        String strPassword2 = new String(jfld_Password1.getPassword());

        // Both fields must match exactly; two empty fields match, so an empty password is
        // accepted.
        if(strPassword1.compareTo(strPassword2) != 0)
        {
            JOptionPane.showMessageDialog(this, "The Password values do not match\nPlease re-enter them.",
                    "Default Network Settings", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }

        UserLoginAccount userAccount = new UserLoginAccount();

        // The login is stored untrimmed: whitespace-only input is rejected above, but " root " is
        // kept with its spaces.
        userAccount.setLoginID(loginID);
        userAccount.setPassword(strPassword1);

        return userAccount;
    }

    /**
     * Builds a new SNMP account from the fields, checking community, v3 passwords and port in that
     * order; the first failure shows a dialog and returns null.
     */
    public SNMPSecurityAccount getSNMPAccount() {
        SNMPSecurityAccount snmpAccount;

        String community = jfld_SNMP_Community.getText();
        if (community == null || community.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Security name (community string) is required.",
                    "Invalid Parameter", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        snmpAccount = new SNMPSecurityAccount();

        snmpAccount.setSecurityName(community);
        // Version 1 (v2c) is the starting value and is kept for any label other than v1 or v3;
        // every v3-only field is cleared so a v1/v2c account carries none.
        snmpAccount.setSNMPVersion(1);
        // The level is copied even for v1 and v2c, where the disabled combo still holds its last
        // selection.
        snmpAccount.setSecurityLevel((String) jcbSecurityLevel.getSelectedItem());
        snmpAccount.setContextName(null);
        snmpAccount.setAuthProtocol(null);
        snmpAccount.setAuthPassphrase((String) null);
        snmpAccount.setPrivProtocol(null);
        snmpAccount.setPrivPassphrase((String) null);

        String version = (String) jcbSNMPVersion.getSelectedItem();
        if ("v1".compareTo(version) == 0) {
            snmpAccount.setSNMPVersion(0);
        } else if ("v3".compareTo(version) == 0) {
            snmpAccount.setSNMPVersion(2);

            String contextName = jtxfContextName.getText();
            // An empty context name leaves the null set above.
            if (contextName != null && contextName.length() > 0) {
                snmpAccount.setContextName(contextName);
            }

            if ("AUTH_PRIV".compareTo(snmpAccount.getSecurityLevel()) == 0 ||
                "AUTH_NOPRIV".compareTo(snmpAccount.getSecurityLevel()) == 0)
            {
                snmpAccount.setAuthProtocol((String) jcbAuthProtocol.getSelectedItem());
                char[] authPwd = jtxfAuthPwd.getPassword();
                // Accepts 8 to 32 characters inclusive: a 7-character password is rejected, an 8-
                // or 32-character one is accepted.
                if( authPwd != null && authPwd.length >=8 && authPwd.length <= 32 )
                {
                    snmpAccount.setAuthPassphrase( String.valueOf(authPwd) );
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Invalid Auth Password. Password must be minimum 8 characters long and not greater than 32 characters.",
                        "Invalid Parameter", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                // Privacy settings are checked only after the auth password has passed.
                if ("AUTH_PRIV".compareTo(snmpAccount.getSecurityLevel()) == 0) {
                    snmpAccount.setPrivProtocol((String) jcbPrivProtocol.getSelectedItem());
                    char[] privPwd = jtxfPrivPwd.getPassword();
                    if( privPwd != null && privPwd.length >= 8 && privPwd.length <= 32 )
                    {
                        snmpAccount.setPrivPassphrase( String.valueOf(privPwd) );
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, "Invalid Privacy Password. Password must be minimum 8 characters long and not greater than 32 characters.",
                            "Invalid Parameter", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                }
            }
        }

        String port = jtfSNMPPort.getText();
        // Because this check runs last, a port error appears only after all v3 checks pass. The
        // regex rules out signs and spaces, so parseInt fails only beyond int range, e.g.
        // "99999999999", which silently becomes 161; in-range numbers such as 70000 are stored
        // unchanged.
        if( port != null && port.length() != 0 && port.matches("[0-9]+") )
        {
            try
            {
                int portNum = Integer.parseInt(port);
                snmpAccount.setPort(portNum);
            }
            catch( Exception e )
            {
                snmpAccount.setPort(161);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Invalid SNMP Port Number.",
                "Invalid Parameter", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return snmpAccount;
    }


    /**
     * True when the panel shows the parent's settings rather than the current node's.
     */
    public boolean useDefaults() {
        return jckUseDefaults.isSelected();
    }

    /**
     * Reads v3Panel's visibility rather than jcbSNMPVersion's selection.
     */
    public boolean isV3Enabled()
    {
        return v3Panel.isVisible();
    }
    
    /**
     * True only when HTTPS is selected; the button group guarantees exactly one of the two is.
     */
    public boolean isUseSSL()
    {
        return jrbHttps.isSelected();
    }
    
    /**
     * Visibility and enablement move together, so a hidden box is also disabled; its selection is
     * kept either way.
     */
    public void showTryBothProtocolOpt( boolean isEnabled )
    {
        jCheckBox1.setEnabled(isEnabled);
        jCheckBox1.setVisible(isEnabled);
    }

    public void setTryBothProtocolSelected( boolean isSelected )
    {
        jCheckBox1.setSelected(isSelected);
    }

    /**
     * Returns the stored selection even while the box is hidden.
     */
    public boolean isTryBothProtocolSelected()
    {
        return jCheckBox1.isSelected();
    }
    
    /**
     * Passing false selects HTTP. Within the ButtonGroup, selecting one button deselects the
     * other.
     */
    public void setUseSSL( boolean use )
    {
        if (use)
            jrbHttps.setSelected(true);
        else
            jrbHttp.setSelected(true);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * The try-both-protocols option, driven only through showTryBothProtocolOpt and the two
     * selection methods.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    /**
     * Label whose text the version handler switches between "SNMP Community" and "User Name".
     */
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JComboBox jcbAuthProtocol;
    private javax.swing.JComboBox jcbPrivProtocol;
    private javax.swing.JComboBox jcbSNMPVersion;
    private javax.swing.JComboBox jcbSecurityLevel;
    /**
     * The inherit box; its state picks m_rootNode or m_currentNode as the data source.
     */
    private javax.swing.JCheckBox jckUseDefaults;
    private javax.swing.JTextField jfld_LoginID;
    private javax.swing.JPasswordField jfld_Password;
    private javax.swing.JPasswordField jfld_Password1;
    /**
     * Holds the community string for v1/v2c or the user name for v3.
     */
    private javax.swing.JTextField jfld_SNMP_Community;
    private javax.swing.JPanel jpanelHttp;
    private javax.swing.JPanel jpanelUserAccount;
    private javax.swing.JRadioButton jrbHttp;
    private javax.swing.JRadioButton jrbHttps;
    private javax.swing.JTextField jtfHttpPort;
    private javax.swing.JTextField jtfHttpsPort;
    private javax.swing.JTextField jtfSNMPPort;
    private javax.swing.JPasswordField jtxfAuthPwd;
    private javax.swing.JTextField jtxfContextName;
    private javax.swing.JPasswordField jtxfPrivPwd;
    private javax.swing.JPanel snmpPanel;
    private javax.swing.JPanel userPanel;
    private javax.swing.JPanel v2Panel;
    /**
     * Panel whose visibility isV3Enabled reports.
     */
    private javax.swing.JPanel v3Panel;
    // End of variables declaration//GEN-END:variables
}
