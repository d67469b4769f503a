/*
 * Modal dialog that edits update settings held in a Properties object, and reorders and toggles a
 * list of SM autoupdate types. The constructor takes the properties and type list from a JWndMain
 * parent and clones every type into a working copy for the table to edit. It then loads the
 * properties into the controls through setParameters. The two radio buttons reach
 * checkFileServerType through actionPerformed, which switches between access-point mode (type
 * table and move buttons active) and TFTP mode (IP, root folder, per-AP limit and test controls
 * active). Only OK calls saveParameters, which writes the controls back and copies the working
 * list over the original if they differ; Cancel and window close discard every edit.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

/**
 * Registers itself as the ActionListener of both radio buttons; see actionPerformed.
 */
public class JDlgConfigureUpdate extends javax.swing.JDialog implements java.awt.event.ActionListener {
    boolean debug = true;

    /**
     * Keys read by setParameters and written by saveParameters; FILE_SERVER_TYPE_AP and
     * FILE_SERVER_TYPE_TFTP are the two values stored under FILE_SERVER_TYPE, and they also serve
     * as the radio buttons' action commands.
     */
    public final static String MAX_UPDATE_THREADS = "max_update_threads";
    public final static String ENABLE_APSM_AUTOUPDATE = "enable_apsm_autoupdate";
    public final static String FILE_SERVER_TYPE = "file_server_type";
    public final static String FILE_SERVER_TYPE_AP = "AP";
    public final static String FILE_SERVER_TYPE_TFTP = "TFTP";
    public final static String TFTP_SERVER_IP = "tftp_server_ip";
    public final static String TFTP_ROOT_FOLDER = "tftp_root_folder";
    public final static String MAX_NUM_SM = "max_num_sm";
    public final static String IGNORE_NODE_ERROR = "ignore_node_error";
    public final static String USE_PASSIVE_FTP = "ftp_passive_mode";
    public final static String AUTOUPDATE_SWITCH_INTERVAL = "BootFileSwitchInterval";
    public final static String AUTOUPDATE_RETRY_WAIT_COUNT = "AutoUpdateRetryWaitCount";

    /**
     * Properties written in place by saveParameters: the parent's object when opened from
     * JWndMain, otherwise a fresh empty one created in the constructor.
     */
    private Properties m_prop = null;
    private String m_configFile = null;

    private JTable m_autoUpdateSMTypeOrder = null;
    private AutoUpdateSMTypeModel m_autoUpdateSMTypeModel = null;
    /**
     * The parent's list of DeviceAutoupdateType entries; its contents are replaced only when OK is
     * pressed and the working copy differs from it.
     */
    private LinkedList m_typeList = null;
    /**
     * Working copy of clones that the table edits (row order and checkbox), so Cancel leaves the
     * original entries and their selection flags untouched.
     */
    private LinkedList m_copyTypeList = new LinkedList();
    /**
     * Static flag set true by saveParameters whenever the type list changed; this class never
     * resets it, so it stays true across dialog instances until other code clears it.
     */
    public static boolean autoUpdateConfigChanged = false;

	/** Creates new form JDlgConfigureUpdate 
	 **/
    public JDlgConfigureUpdate(java.awt.Frame parent, boolean modal) {
        // initComponents must run first, because every statement below uses the components it
        // creates.
        super(parent, modal);
        initComponents();

        // the radio buttons select the file server type
        jrbUseAP.setActionCommand(FILE_SERVER_TYPE_AP);
        jrbUseTFTP.setActionCommand(FILE_SERVER_TYPE_TFTP);
        jrbUseAP.addActionListener(this);
        jrbUseTFTP.addActionListener(this);
        buttonGroup1.add(jrbUseAP);
        buttonGroup1.add(jrbUseTFTP);

        // The spinner is limited to 1..20 concurrent updates and starts at 4, the same default
        // setParameters uses when the key is missing.
        SpinnerNumberModel model = (SpinnerNumberModel) jspinThreadNum.getModel();
        model.setMaximum(new Integer(20));
        model.setMinimum(new Integer(1));
        model.setValue(new Integer(4));

        // Cloning each entry means checkbox edits in the table touch only copies; every entry of
        // the parent's list must be a DeviceAutoupdateType, or the cast throws ClassCastException.
        if (parent instanceof JWndMain) {
            m_prop = ((JWndMain) parent).getProperties();
            m_typeList = ((JWndMain) parent).getAutoupdateDeviceList();

            m_copyTypeList.clear();
            for (int i = 0; i < m_typeList.size(); ++i) {
                m_copyTypeList.add(((DeviceAutoupdateType) m_typeList.get(i)).clone());
            }

        } else {
            // Without a JWndMain parent there is nothing to load: the working copy stays empty,
            // the table shows no rows and setParameters is skipped below.
            m_prop = new Properties();
            m_typeList = new LinkedList();
        }
        m_autoUpdateSMTypeModel = new AutoUpdateSMTypeModel(m_copyTypeList);

        m_autoUpdateSMTypeOrder = new JTable(m_autoUpdateSMTypeModel);
        jScrollPane1.setViewportView(m_autoUpdateSMTypeOrder);
        m_autoUpdateSMTypeOrder.setColumnSelectionAllowed(false);
        m_autoUpdateSMTypeOrder.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column 0 holds the selection checkbox, so it is kept narrow.
        m_autoUpdateSMTypeOrder.getColumnModel().getColumn(0).setMaxWidth(30);
        m_autoUpdateSMTypeOrder.setShowVerticalLines(false);
        // The listener keeps Move Up and Move Down in step with the selected row.
        m_autoUpdateSMTypeOrder.getSelectionModel().addListSelectionListener(new SMTypeSelectionListener());

        // Selecting row 0 fires the listener, which enables Move Down only when a second row
        // exists; with no rows no selection event will come, so both buttons are disabled
        // directly.
        if (m_copyTypeList.size() > 0) {
            m_autoUpdateSMTypeOrder.setRowSelectionInterval(0, 0);
        } else {
            jbtnMoveUp.setEnabled(false);
            jbtnMoveDown.setEnabled(false);
        }

        jbtnReset.setVisible(false);

        // setParameters runs only after the table exists, because checkFileServerType shows or
        // hides m_autoUpdateSMTypeOrder and would fail on a null table.
        if (parent instanceof JWndMain) {
            setParameters(m_prop);
        }

        WindowUtils.centerComponent(this);
    }

    /**
     * Selects the given file server type and enables the controls
     * that belong to it.
     */
    private void checkFileServerType(String fileSvrType) {
        // The comparison is exact and case sensitive: only "TFTP" selects TFTP mode, and any other
        // value, e.g. "tftp" or an unknown string, falls to the AP branch. Setting the radio
        // button here matters when called from setParameters; when a button's own action calls
        // this, it is already selected.
        if (fileSvrType.equals(FILE_SERVER_TYPE_TFTP)) {
            jrbUseTFTP.setSelected(true);
            jcobIPAddress.setEnabled(true);
            jcobMaxSMs.setEnabled(true);
            jfldRootFolder.setEnabled(true);
            jbtnTest.setEnabled(true);
            jbtnBrowse.setEnabled(true);
            // In TFTP mode the SM type table is hidden and its move buttons are off; the type
            // ordering is offered only in AP mode.
            jScrollPane1.setEnabled(false);
            m_autoUpdateSMTypeOrder.setVisible(false);
            jbtnMoveUp.setEnabled(false);
            jbtnMoveDown.setEnabled(false);
        } else {
            jrbUseAP.setSelected(true);
            jcobIPAddress.setEnabled(false);
            jcobMaxSMs.setEnabled(false);
            jfldRootFolder.setEnabled(false);
            jbtnTest.setEnabled(false);
            jbtnBrowse.setEnabled(false);
            jScrollPane1.setEnabled(true);
            m_autoUpdateSMTypeOrder.setVisible(true);

            // Reselecting row 0 fires SMTypeSelectionListener, which turns back on the move
            // buttons that TFTP mode disabled; with an empty list they stay off.
            if (m_copyTypeList.size() > 0) {
                m_autoUpdateSMTypeOrder.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Updates the UI according to the property passed
     */
    private void setParameters(Properties prop) {
        // Missing keys fall back to defaults: 4 threads, autoupdate off, passive FTP off, AP mode.
        // A stored thread count must be a decimal integer, or parseInt throws
        // NumberFormatException.
        String val = prop.getProperty(MAX_UPDATE_THREADS, "4");
        jspinThreadNum.setValue(new Integer(Integer.parseInt(val)));

        val = prop.getProperty(ENABLE_APSM_AUTOUPDATE, "false");
        // Only the exact string "true" turns a checkbox on; "TRUE" or "yes" count as false.
        if (val.equals("true"))
            jcbEnableSMAutoupdate.setSelected(true);
        else
            jcbEnableSMAutoupdate.setSelected(false);

        val = prop.getProperty(USE_PASSIVE_FTP, "false");
        if (val.equals("true"))
            jcbUsePassiveFTP.setSelected(true);
        else
            jcbUsePassiveFTP.setSelected(false);

        val = prop.getProperty(FILE_SERVER_TYPE, "AP");
        checkFileServerType(val);

        // The per-AP limit is matched by its text against the combo items "20" down to "1", so a
        // stored "8" selects index 12. A value not in the list keeps the current selection, index
        // 0 ("20") on first load.
        val = prop.getProperty(MAX_NUM_SM);
        if (val != null) {
            for (int i = 0; i < jcobMaxSMs.getItemCount(); ++i) {
                if (jcobMaxSMs.getItemAt(i).toString().equals(val)) {
                    jcobMaxSMs.setSelectedIndex(i);
                    break;
                }
            }
        }

        val = prop.getProperty(TFTP_ROOT_FOLDER);
        if (val != null) {
            jfldRootFolder.setText(val);
        }

        // Cleared first so the checkbox reflects only the stored property.
        jcbIgnoreNodeError.setSelected(false);
        if (prop.getProperty(IGNORE_NODE_ERROR, "false").equals("true")) {
            jcbIgnoreNodeError.setSelected(true);
        }

        // Fills the IP combo from the local interfaces and selects the stored address if it is
        // present.
        checkIPAddress(prop.getProperty(TFTP_SERVER_IP));
    }

    /**
     * Stores the UI settings in the properties.
     *
     * Called at the end when the user selects not to cancel.
     */
    private void saveParameters() {
        // Every value is stored as a string, and booleans are written as exactly "true" or
        // "false", the forms setParameters tests for.
        m_prop.setProperty(MAX_UPDATE_THREADS, "" + ((Number) jspinThreadNum.getValue()).intValue());
        m_prop.setProperty(ENABLE_APSM_AUTOUPDATE, jcbEnableSMAutoupdate.isSelected() ? "true" : "false");
        m_prop.setProperty(IGNORE_NODE_ERROR, jcbIgnoreNodeError.isSelected() ? "true" : "false");

        m_prop.setProperty(USE_PASSIVE_FTP, jcbUsePassiveFTP.isSelected() ? "true" : "false");

        // In AP mode only the server type is written; the TFTP keys keep whatever values they held
        // before.
        if (jrbUseAP.isSelected()) {
            m_prop.setProperty(FILE_SERVER_TYPE, FILE_SERVER_TYPE_AP);
        } else {
            m_prop.setProperty(FILE_SERVER_TYPE, FILE_SERVER_TYPE_TFTP);

            String val = jfldRootFolder.getText();
            // Properties extends Hashtable, which rejects null values, so a null control value
            // removes the key instead of storing it.
            if (val != null) {
                m_prop.setProperty(TFTP_ROOT_FOLDER, val);
            } else {
                m_prop.remove(TFTP_ROOT_FOLDER);
            }

            val = (String) jcobMaxSMs.getSelectedItem();
            if (val != null) {
                m_prop.setProperty(MAX_NUM_SM, val);
            } else {
                m_prop.remove(MAX_NUM_SM);
            }

            // With no usable address in the combo, getSelectedItem returns null and the stored
            // TFTP_SERVER_IP is removed.
            val = (String) jcobIPAddress.getSelectedItem();
            if (val != null) {
                m_prop.setProperty(TFTP_SERVER_IP, val);
            } else {
                m_prop.remove(TFTP_SERVER_IP);
            }
        }

        // If anything changed, then turn on the "flag"
        boolean auconfChanged = false;
        // Entries are compared position by position with equals, so the outcome depends on how
        // DeviceAutoupdateType defines equality; a different length always counts as a change.
        if (m_typeList.size() == m_copyTypeList.size()) {
            for (int i = 0; i < m_typeList.size(); ++i) {
                if (!m_typeList.get(i).equals(m_copyTypeList.get(i))) {
                    auconfChanged = true;
                    break;
                }
            }
        } else {
            auconfChanged = true;
        }

        // On a change the parent's list is emptied and refilled with the clones, so it now holds
        // the edited objects, and the static flag is raised.
        if (auconfChanged) {
            autoUpdateConfigChanged = true;
            m_typeList.clear();
            m_typeList.addAll(m_copyTypeList);
        }
    }

    /**
     * get the IP address from the NIC cards of the PC on which the application
     * is running
     */
    private void checkIPAddress(String ip) {
        try {
            // Every non-loopback address of every interface is added as text, IPv4 and IPv6 alike,
            // in the order the interfaces report them.
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nic = (NetworkInterface) interfaces.nextElement();

                Enumeration ipaddrs = nic.getInetAddresses();
                while (ipaddrs.hasMoreElements()) {
                    InetAddress addr = (InetAddress) ipaddrs.nextElement();
                    if (addr.isLoopbackAddress())
                        continue;

                    jcobIPAddress.addItem(addr.getHostAddress());
                }
            }
        } catch (Exception e) {
            // An error while enumerating is printed and otherwise ignored; addresses added before
            // it stay in the combo.
            System.err.println(e);
        }

        // The saved address is matched by exact text, so one no longer present on this machine is
        // not selected.
        if (ip != null) {
            for (int j = 0; j < jcobIPAddress.getItemCount(); ++j) {
                if (jcobIPAddress.getItemAt(j).toString().equals(ip)) {
                    jcobIPAddress.setSelectedIndex(j);
                    break;
                }
            }
        }

        // Falls back to the first address when nothing matched; an empty combo keeps index -1, and
        // saveParameters then drops TFTP_SERVER_IP.
        if (jcobIPAddress.getSelectedIndex() < 0 && jcobIPAddress.getItemCount() > 0)
            jcobIPAddress.setSelectedIndex(0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() // GEN-BEGIN:initComponents
    {
        // Layout: general settings (thread spinner and three checkboxes) go north, the autoupdate
        // panel with the AP radio, type table, TFTP radio and TFTP controls goes in the centre,
        // and OK/Cancel go south.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel_AutoupdateConfig = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jrbUseAP = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jbtnReset = new javax.swing.JButton();
        jbtnMoveUp = new javax.swing.JButton();
        jbtnMoveDown = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jrbUseTFTP = new javax.swing.JRadioButton();
        jPanel_IPAddress = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jcobIPAddress = new javax.swing.JComboBox();
        jPanel_TFTPRootFolder = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jfldRootFolder = new javax.swing.JTextField();
        jbtnBrowse = new javax.swing.JButton();
        jPanel_MaxAPs = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jcobMaxSMs = new javax.swing.JComboBox();
        jPanel_Test = new javax.swing.JPanel();
        jbtnTest = new javax.swing.JButton();
        jPanel_Header = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jspinThreadNum = new javax.swing.JSpinner();
        jPanel4 = new javax.swing.JPanel();
        jcbEnableSMAutoupdate = new javax.swing.JCheckBox();
        jcbIgnoreNodeError = new javax.swing.JCheckBox();
        jcbUsePassiveFTP = new javax.swing.JCheckBox();
        jPanel_OkCancel = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.BorderLayout(2, 2));

        setTitle("Update Configuration");
        // Closing the window goes through closeDialog without saving, the same as Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel_AutoupdateConfig.setLayout(new javax.swing.BoxLayout(jPanel_AutoupdateConfig, javax.swing.BoxLayout.Y_AXIS));

        jPanel_AutoupdateConfig.setBorder(javax.swing.BorderFactory.createTitledBorder("SM Autoupdate Configuration"));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));

        // AP mode is the initial selection; checkFileServerType later sets the matching enabled
        // state of the other controls.
        jrbUseAP.setSelected(true);
        jrbUseAP.setText("Use Access Point as File Server");
        jrbUseAP.setMaximumSize(new java.awt.Dimension(1024, 24));
        jPanel1.add(jrbUseAP);

        jPanel_AutoupdateConfig.add(jPanel1);

        jPanel5.setLayout(new java.awt.BorderLayout(5, 0));

        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel6.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jPanel6, java.awt.BorderLayout.CENTER);

        jPanel7.setLayout(new java.awt.GridLayout(3, 1));

        jbtnReset.setText("Reset");
        // Reset starts disabled here and is hidden by the constructor.
        jbtnReset.setEnabled(false);
        jPanel7.add(jbtnReset);

        jbtnMoveUp.setText("Move Up");
        jbtnMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnMoveUpActionPerformed(evt);
            }
        });

        jPanel7.add(jbtnMoveUp);

        jbtnMoveDown.setText("Move Down");
        jbtnMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnMoveDownActionPerformed(evt);
            }
        });

        jPanel7.add(jbtnMoveDown);

        jPanel5.add(jPanel7, java.awt.BorderLayout.EAST);

        jPanel_AutoupdateConfig.add(jPanel5);

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));

        jrbUseTFTP.setText("Use TFTP File Server on this machine.");
        jrbUseTFTP.setMinimumSize(new java.awt.Dimension(1024, 24));
        jPanel3.add(jrbUseTFTP);

        jPanel_AutoupdateConfig.add(jPanel3);

        jPanel_IPAddress.setLayout(new javax.swing.BoxLayout(jPanel_IPAddress, javax.swing.BoxLayout.X_AXIS));

        jPanel_IPAddress.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel4.setText("IP Address:");
        jPanel_IPAddress.add(jLabel4);

        jPanel_IPAddress.add(jcobIPAddress);

        jPanel_AutoupdateConfig.add(jPanel_IPAddress);

        jPanel_TFTPRootFolder.setLayout(new javax.swing.BoxLayout(jPanel_TFTPRootFolder, javax.swing.BoxLayout.X_AXIS));

        jPanel_TFTPRootFolder.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel2.setLabelFor(jPanel_TFTPRootFolder);
        jLabel2.setText("TFTP Root Folder:");
        jPanel_TFTPRootFolder.add(jLabel2);

        // The field is not editable, so the root folder changes only through the Browse chooser or
        // a value loaded from the properties.
        jfldRootFolder.setEditable(false);
        jPanel_TFTPRootFolder.add(jfldRootFolder);

        jbtnBrowse.setText("...");
        jbtnBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnBrowseActionPerformed(evt);
            }
        });

        jPanel_TFTPRootFolder.add(jbtnBrowse);

        jPanel_AutoupdateConfig.add(jPanel_TFTPRootFolder);

        jPanel_MaxAPs.setLayout(new javax.swing.BoxLayout(jPanel_MaxAPs, javax.swing.BoxLayout.X_AXIS));

        jPanel_MaxAPs.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel5.setText("Max Concurrent Updates (Per Access Point)");
        jPanel_MaxAPs.add(jLabel5);

        // Items run from "20" down to "1"; setParameters matches these strings and saveParameters
        // stores them directly.
        jcobMaxSMs.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"20", "19", "18", "17", "16", "15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"}));
        jPanel_MaxAPs.add(jcobMaxSMs);

        jPanel_AutoupdateConfig.add(jPanel_MaxAPs);

        jPanel_Test.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jPanel_Test.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jbtnTest.setText("Test TFTP Server");
        jbtnTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnTestActionPerformed(evt);
            }
        });

        jPanel_Test.add(jbtnTest);

        jPanel_AutoupdateConfig.add(jPanel_Test);

        getContentPane().add(jPanel_AutoupdateConfig, java.awt.BorderLayout.CENTER);

        jPanel_Header.setLayout(new javax.swing.BoxLayout(jPanel_Header, javax.swing.BoxLayout.Y_AXIS));

        jPanel_Header.setBorder(javax.swing.BorderFactory.createTitledBorder("General Configuration"));
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setText("Maximum Concurrent Updates:");
        jPanel2.add(jLabel1);

        jPanel2.add(jspinThreadNum);

        jPanel_Header.add(jPanel2);

        jPanel4.setLayout(new java.awt.GridLayout(0, 1));

        jcbEnableSMAutoupdate.setText("Enable SM Autoupdate when an Access Point is Updated");
        jPanel4.add(jcbEnableSMAutoupdate);

        jcbIgnoreNodeError.setText("Continue updating child elements if parent element fails to update");
        jPanel4.add(jcbIgnoreNodeError);

        jcbUsePassiveFTP.setText("Use Passive FTP for Transferring Files to Network Elements");
        jPanel4.add(jcbUsePassiveFTP);

        jPanel_Header.add(jPanel4);

        getContentPane().add(jPanel_Header, java.awt.BorderLayout.NORTH);

        jPanel_OkCancel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jPanel_OkCancel.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jPanel_OkCancel.add(jbtnCancel);

        getContentPane().add(jPanel_OkCancel, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog before the constructor centres it.
        pack();
    }//GEN-END:initComponents

private void jbtnMoveDownActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnMoveDownActionPerformed
    {//GEN-HEADEREND:event_jbtnMoveDownActionPerformed
        // Move handlers delegate to the table model, which swaps rows and reselects the moved one.
        m_autoUpdateSMTypeModel.moveDown();
    }//GEN-LAST:event_jbtnMoveDownActionPerformed

private void jbtnMoveUpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnMoveUpActionPerformed
    {//GEN-HEADEREND:event_jbtnMoveUpActionPerformed
        m_autoUpdateSMTypeModel.moveUp();
    }//GEN-LAST:event_jbtnMoveUpActionPerformed

private void jbtnTestActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnTestActionPerformed
        // The root folder text is passed to CanopyFileTransfer.testLocalTFTP, whose boolean result
        // picks an information or an error dialog.
        String tftpRoot = jfldRootFolder.getText();
        if (tftpRoot == null) {
            tftpRoot = "";
        }
        CanopyFileTransfer ftObj = new CanopyFileTransfer();
        boolean retVal = ftObj.testLocalTFTP(tftpRoot);

        String message = "";
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        if (retVal) {
            //success
            message = "TFTP Loopback Test was Successful.";
        } else {
            //failure
            String errMessage = ftObj.getErrorMessage();
            // A missing or empty error message is shown as "Unknown".
            if (errMessage == null || errMessage.isEmpty()) {
                errMessage = "Unknown";
            }
            message = "TFTP Testing failed.\nReason:\n" + errMessage;
            messageType = JOptionPane.ERROR_MESSAGE;
        }

        JOptionPane.showMessageDialog(this, message, "Testing TFTP Server", messageType);

    }//GEN-LAST:event_jbtnTestActionPerformed

private void jbtnBrowseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnBrowseActionPerformed
    {//GEN-HEADEREND:event_jbtnBrowseActionPerformed
        JFileChooser chooser = new JFileChooser();
        // Only directories can be chosen; cancelling the chooser leaves the field unchanged.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        //We have a folder selected
        File file = chooser.getSelectedFile();
        String path = file.getPath();
        jfldRootFolder.setText(path);
    }//GEN-LAST:event_jbtnBrowseActionPerformed

private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnCancelActionPerformed
    {//GEN-HEADEREND:event_jbtnCancelActionPerformed
        // Cancel discards edits: neither the properties nor the parent's list has been touched,
        // since the table edited only clones.
        closeDialog(null);
    }//GEN-LAST:event_jbtnCancelActionPerformed

    // this is called when "Ok" is pressed
private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnOKActionPerformed
    {//GEN-HEADEREND:event_jbtnOKActionPerformed
        // Settings are written before the dialog is hidden and disposed.
        saveParameters();
        closeDialog(null);
    }//GEN-LAST:event_jbtnOKActionPerformed


    /**
     * Closes the dialog
     */
private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Shared by OK, Cancel and window close; the event argument is not used.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog


    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch with a plain JFrame parent: no properties or type list are loaded, so
        // the dialog opens with defaults and an empty table.
        new JDlgConfigureUpdate(new javax.swing.JFrame(), true).show();
    }

    /**
     * This routine will in fact select either the AP as a file server or
     * the TFTP as a file server
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        // The command is the radio button's action command, set in the constructor to
        // FILE_SERVER_TYPE_AP or FILE_SERVER_TYPE_TFTP.
        checkFileServerType(e.getActionCommand());
    }

    // ////////////////////////////////
    //
    // / Table Model
    //
    // ////////////////////////////////
    class AutoUpdateSMTypeModel extends AbstractTableModel {
        /**
         * Column 0 is an editable Boolean checkbox bound to each entry's m_selected. Column 1
         * shows the entry itself, which JTable draws through its default Object renderer using
         * toString.
         */
        private String[] m_columnNames = {"", "Auto Update SM Type"};
        private LinkedList m_smTypeList = null;
        private Class[] m_columnTypes = {Boolean.class, DeviceAutoupdateType.class};

        public AutoUpdateSMTypeModel(LinkedList typeList) {
            // Keeps the list reference without copying, so swaps and checkbox edits change
            // m_copyTypeList directly.
            m_smTypeList = typeList;
        }

        public void moveUp() {
            // The selected row comes from the outer table; row 0 or no selection (-1) does
            // nothing. Example: row 2 swaps with row 1 and the selection follows to row 1.
            int index = m_autoUpdateSMTypeOrder.getSelectedRow();
            if (index <= 0) {
                return;
            }
            DeviceAutoupdateType temp1 = (DeviceAutoupdateType) m_smTypeList.get(index);
            m_smTypeList.set(index, m_smTypeList.get(index - 1));
            m_smTypeList.set(index - 1, temp1);
            // fireTableDataChanged clears the table's selection, so the moved row is reselected,
            // which also refreshes the move buttons through the listener.
            fireTableDataChanged();
            m_autoUpdateSMTypeOrder.setRowSelectionInterval(index - 1, index - 1);
        }

        public void moveDown() {
            int index = m_autoUpdateSMTypeOrder.getSelectedRow();
            // The last row cannot move down: with 3 rows, index 2 returns at once, while index 0
            // swaps with 1 and the selection moves to 1.
            if (index < 0 || index >= m_smTypeList.size() - 1) {
                return;
            }
            DeviceAutoupdateType temp1 = (DeviceAutoupdateType) m_smTypeList.get(index);
            m_smTypeList.set(index, m_smTypeList.get(index + 1));
            m_smTypeList.set(index + 1, temp1);
            fireTableDataChanged();
            m_autoUpdateSMTypeOrder.setRowSelectionInterval(index + 1, index + 1);
        }

        public int getColumnCount() {
            return m_columnNames.length;
        }

        public int getRowCount() {
            return m_smTypeList.size();
        }

        public String getColumnName(int col) {
            return m_columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            DeviceAutoupdateType smType = (DeviceAutoupdateType) m_smTypeList.get(row);
            if (col == 0) {
                return new Boolean(smType.m_selected);
            } else {
                return smType;
            }
        }

        public Class getColumnClass(int c) {
            // Boolean.class makes JTable draw and edit column 0 as a checkbox.
            return m_columnTypes[c];
        }

        public boolean isCellEditable(int row, int col) {
            // Only the checkbox column is editable; the type column is read-only.
            if (col == 0) {
                return true;
            }
            return false;
        }

        public void setValueAt(Object value, int row, int col) {
            if (col == 0) {
                DeviceAutoupdateType smType = (DeviceAutoupdateType) m_smTypeList.get(row);
                // The edit writes straight into the clone's m_selected; values for other columns
                // are ignored.
                smType.m_selected = ((Boolean) value).booleanValue();

                fireTableCellUpdated(row, col);
            }

        }
    }

    class SMTypeSelectionListener implements javax.swing.event.ListSelectionListener {
        /**
         * Recomputes the move buttons on each selection change, first disabling both and then
         * enabling by position. With 3 rows, row 0 enables only Move Down, row 1 both, and row 2
         * only Move Up; a single row leaves both off.
         */
        public void valueChanged(javax.swing.event.ListSelectionEvent e) {
            int rowCount = m_autoUpdateSMTypeOrder.getRowCount();

            jbtnMoveUp.setEnabled(false);
            jbtnMoveDown.setEnabled(false);
            if (rowCount > 0) {
                int index = m_autoUpdateSMTypeOrder.getSelectedRow();
                // No selection, e.g. while fireTableDataChanged clears it, leaves both buttons
                // disabled until a row is selected again.
                if (index < 0) {
                    return;
                }

                if (index > 0) {
                    jbtnMoveUp.setEnabled(true);
                    if (index < rowCount - 1) {
                        jbtnMoveDown.setEnabled(true);
                    }
                } else if (rowCount > 1) {
                    jbtnMoveDown.setEnabled(true);
                }
            }
        }
    }

    /**
     * Components created by initComponents.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel_AutoupdateConfig;
    private javax.swing.JPanel jPanel_Header;
    private javax.swing.JPanel jPanel_IPAddress;
    private javax.swing.JPanel jPanel_MaxAPs;
    private javax.swing.JPanel jPanel_OkCancel;
    private javax.swing.JPanel jPanel_TFTPRootFolder;
    private javax.swing.JPanel jPanel_Test;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbtnBrowse;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnMoveDown;
    private javax.swing.JButton jbtnMoveUp;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JButton jbtnReset;
    private javax.swing.JButton jbtnTest;
    private javax.swing.JCheckBox jcbEnableSMAutoupdate;
    private javax.swing.JCheckBox jcbIgnoreNodeError;
    private javax.swing.JCheckBox jcbUsePassiveFTP;
    private javax.swing.JComboBox jcobIPAddress;
    private javax.swing.JComboBox jcobMaxSMs;
    private javax.swing.JTextField jfldRootFolder;
    private javax.swing.JRadioButton jrbUseAP;
    private javax.swing.JRadioButton jrbUseTFTP;
    private javax.swing.JSpinner jspinThreadNum;

}
