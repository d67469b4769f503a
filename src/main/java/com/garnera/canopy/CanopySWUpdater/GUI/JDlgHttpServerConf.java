/*
 * A modal Swing dialog that configures and controls the shared CNUTHttpServer instance. It lets
 * the user choose the serving mode (HTTP, HTTPS or both), the host address and whether the server
 * starts by default, and it can start, stop, restart or test the server. The constructor groups
 * the radio buttons, loads the settings into the controls through setProperties, then shows the
 * server's state through setServerStatus. The mode is an int bit mask (1 = HTTP, 2 = HTTPS, 3 =
 * both) that the radio buttons, the properties and the server all use. The caller's Properties
 * object is written back when the server is started or restarted, and again on Close.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;
import com.garnera.canopy.Utility.security.X509CertUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class JDlgHttpServerConf extends javax.swing.JDialog {

    /**
     * Keys into m_prop: AUTO_START_SERVER holds "true" or "false", and SERVER_STARTUP_CONFIG holds
     * the mode mask as text, from "1" to "3".
     */
    public static final String AUTO_START_SERVER = "startServer";
    public static final String SERVER_STARTUP_CONFIG = "serverStartupConfig";
    public static final String HTTP_PORT = "httpPort";
    public static final String HTTPS_PORT = "httpsPort";
    /**
     * These strings are both the toggle button's label and the action command compared in
     * jbtnServerControlActionPerformed. A JButton with no explicit action command reports its
     * text, so changing these labels changes what the handler matches.
     */
    private static final String CMD_START_SERVER = "Start";
    private static final String CMD_STOP_SERVER = "Stop";
    public static final String IPV4_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /**
     * The singleton fetched in the constructor; its running state, mode and hostname outlive the
     * dialog and are read back every time the dialog opens.
     */
    private CNUTHttpServer m_server = null;
    /**
     * The caller's settings, edited in place; setProperties and saveProperties do nothing with it
     * when it is null.
     */
    private Properties m_prop = null;
    /**
     * The status icons are loaded once per class and swapped by setServerStatus.
     */
    private static ImageIcon serverUpIcon = new ImageIcon(JDlgHttpServerConf.class.getResource("/com/garnera/canopy/CanopySWUpdater/Model/icons/ServerUp.png"));
    private static ImageIcon serverDownIcon = new ImageIcon(JDlgHttpServerConf.class.getResource("/com/garnera/canopy/CanopySWUpdater/Model/icons/ServerDown.png"));

    /**
     * Creates new form JDlgHttpServerConf
     */
    public JDlgHttpServerConf(Frame parent, Properties prop) {
        // Modal, so while the dialog is shown it blocks input to the parent frame.
        super(parent, true);
        initComponents();

        // The group keeps the three radio buttons mutually exclusive, which lets getStartupConfig
        // and saveProperties treat "neither HTTP nor HTTPS" as Both.
        buttonGroup1.add(jrbHTTP);
        buttonGroup1.add(jrbHTTPS);
        buttonGroup1.add(jrbBoth);
        m_prop = prop;
        m_server = CNUTHttpServer.getInstance();

        // setProperties must run first: it fills the host combo and sets the radios, and pack then
        // sizes the dialog to those contents.
        setProperties();
        setServerStatus();
        pack();
        jbtnClose.requestFocusInWindow();
    }

    /**
     * Maps the selected radio to the same 1/2/3 mask as getStartupConfig and stores it along with
     * the auto-start flag and the selected host. For example, the HTTPS radio with auto-start
     * unchecked stores "2" and "false".
     */
    private void saveProperties() {
        if (m_prop != null) {
            int startupConfig = 0;
            if (jrbHTTP.isSelected()) {
                startupConfig = 1;
            } else if (jrbHTTPS.isSelected()) {
                startupConfig = 2;
            } else {
                startupConfig = 3;
            }

            m_prop.setProperty(SERVER_STARTUP_CONFIG, String.valueOf(startupConfig));
            m_prop.setProperty(AUTO_START_SERVER, (jckbAutoStart.isSelected() ? "true" : "false"));
            // Stores the chosen host under "HTTPServer", the key setProperties reads back first
            // when the dialog opens.
            m_prop.setProperty("HTTPServer", (String) jcobIPAddress.getSelectedItem());
        }
    }

    /**
     * Loads the controls. If the server is running, its current mode wins over the stored one.
     * Otherwise the stored mode is used after checking it, falling back to 1 (HTTP only).
     */
    private void setProperties() {
        int startupConfig = 1;
        
        if ( m_server.isServerStarted() ) {
            startupConfig = m_server.getStartupConfig();
        }
        
        boolean startServer = false;
        if (m_prop != null) {
            String val = m_prop.getProperty(AUTO_START_SERVER);
            // A missing auto-start key counts as true; any value other than "true", in any letter
            // case, counts as false.
            if (val == null || val.equalsIgnoreCase("true")) {
                startServer = true;
            }

            if ( !m_server.isServerStarted() ) {
                val = m_prop.getProperty(SERVER_STARTUP_CONFIG);
                if (val == null || val.length() == 0) {
                    startupConfig = 1;
                } else {
                    try {
                        startupConfig = Integer.parseInt(val);
                        // Out-of-range or non-numeric values fall back to HTTP only, so "5" or
                        // "abc" both become 1.
                        if (startupConfig < 1 || startupConfig > 3) {
                            startupConfig = 1;
                        }
                    } catch (Exception e) {
                        startupConfig = 1;
                    }
                }
            }

            // The stored host takes priority; the server's current hostname is used only when the
            // key is missing or empty.
            String currIP = m_prop.getProperty("HTTPServer");
            
            if (currIP == null || currIP.length() == 0) {
                currIP = m_server.getHostname();
            }
            
            // The local addresses are appended to the combo, so this runs once per dialog, from
            // the constructor. The first address added becomes the default selection.
            ArrayList<String> ips = X509CertUtils.scanLocalIPAddresses(true);
            for (String ip : ips) {
                jcobIPAddress.addItem(ip);
            }
            
            
            // Selects the entry equal to the wanted host. With no match, the first scanned address
            // stays selected, and Close will later warn that the host differs from the server's.
            boolean found = false;
            for (int i = 0; i < jcobIPAddress.getItemCount(); i++) {
                if ( jcobIPAddress.getItemAt(i).equals(currIP)) {
                    jcobIPAddress.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
            
            // A mismatch is only logged. The combo keeps its default entry and nothing else
            // changes.
            if (!found ) {
                LoggingUtils.getLogger().warn("The https server hostname:" + currIP + ". It may not be valid for HTTPS hostname validation.");
            }
        }


        // Both is tested first because 3 also has bit 2 set. So 3 selects Both, 2 selects HTTPS,
        // and 1 or any other value selects HTTP.
        if ((startupConfig & 3) == 3) {
            jrbBoth.setSelected(true);
        } else if ((startupConfig & 2) == 2) {
            jrbHTTPS.setSelected(true);
        } else {
            jrbHTTP.setSelected(true);
        }

        // This and the radio choice above always overwrite the defaults set in initComponents.
        jckbAutoStart.setSelected(startServer);
    }

    /**
     * Test and ReStart are enabled only while the server runs. The toggle button's text becomes
     * the command for the opposite action.
     */
    private void setServerStatus() {
        if (m_server.isServerStarted()) {
            jbtnServerControl.setText(CMD_STOP_SERVER);
            jlbServerStatus.setText("Http Server Started.");
            jlbServerStatus.setIcon(serverUpIcon);
            jbtnTest.setEnabled(true);
            jbtnReStart.setEnabled(true);
        } else {
            jbtnServerControl.setText(CMD_START_SERVER);
            jlbServerStatus.setText("Http Server Stopped.");
            jlbServerStatus.setIcon(serverDownIcon);
            jbtnTest.setEnabled(false);
            jbtnReStart.setEnabled(false);
        }
    }

    // Startup config bits: 1 = HTTP, 2 = HTTPS, 3 = both
    private int getStartupConfig() {

        // The button group guarantees one selection, so the final branch is reached only for Both.
        if (jrbHTTP.isSelected()) {
            return 1;
        } else if (jrbHTTPS.isSelected()) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returns true only when the server is running and the selected mode differs from the server's
     * mode. When the server is stopped, it also disables ReStart.
     */
    private boolean needRestartServer() {
        if (!m_server.isServerStarted()) {
            jbtnReStart.setEnabled(false);
            return false;
        }

        if (getStartupConfig() != m_server.getStartupConfig()) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the thread started by the ReStart button. It saves the settings and pushes the
     * selected mode and host into the server, then stops the server, waits, starts it, saves
     * again, waits, and refreshes the status.
     */
    private void reStartServer() {
        saveProperties();
        m_server.setStartupConfig(getStartupConfig());
        m_server.setHostname((String)(jcobIPAddress.getSelectedItem()));
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            m_server.stop(0);
            // Refreshing here shows the stopped state during the one-second pause before start.
            setServerStatus();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            m_server.start();
            saveProperties();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            setServerStatus();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Failed to start HTTP sever\n" + e.toString(),
                    "Server Error", JOptionPane.ERROR_MESSAGE);
        }
        // Reached on both success and failure because the exception is caught above, so the wait
        // cursor is always cleared.
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Opens the URL in the desktop browser. An unsupported desktop, a string that URI rejects (for
     * example a host containing a space), or a browse failure each ends in an error dialog instead
     * of an exception.
     */
    private void openWebPage(String ipaddress) {
        Desktop deskTop = null;
        try {
            deskTop = Desktop.getDesktop();
            if (!deskTop.isSupported(Desktop.Action.BROWSE)) {
                JOptionPane.showMessageDialog(this, "Cannot open CNUT web page,\n"
                        + "The desktop does not support web browser.",
                        "Open CNUT Web Server", JOptionPane.ERROR_MESSAGE);
                return;
            }
            URI uri = new URI(ipaddress);
            deskTop.browse(uri);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Cannot open CNUT web page,\n" + e.toString(),
                    "Open CNUT Web Server", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel5 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jlbServerStatus = new javax.swing.JLabel();
        jckbAutoStart = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jrbHTTP = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();
        jtfHTTPPort = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jrbHTTPS = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        jtfHTTPSPort = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jrbBoth = new javax.swing.JRadioButton();
        jPanel10 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jcobIPAddress = new javax.swing.JComboBox<String>();
        jPanel1 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jbtnTest = new javax.swing.JButton();
        jPanel12 = new javax.swing.JPanel();
        jbtnReStart = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jbtnServerControl = new javax.swing.JButton();
        jbtnClose = new javax.swing.JButton();

        // Closing with the window's own close button disposes the dialog directly, skipping the
        // restart and host checks and the auto-start save in jbtnCloseActionPerformed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("HTTP Server Configure");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Server Status"));
        jPanel5.setLayout(new java.awt.GridLayout(0, 1));

        jPanel9.setLayout(new java.awt.GridLayout(2, 0));

        jlbServerStatus.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder icon and text; the constructor's call to setServerStatus replaces them.
        jlbServerStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/garnera/canopy/CanopySWUpdater/Model/icons/ServerUp.png"))); // NOI18N
        jlbServerStatus.setText("CNUT HTTP Server is running ...");
        jPanel9.add(jlbServerStatus);

        jckbAutoStart.setSelected(true);
        jckbAutoStart.setText("Start server by default");
        jPanel9.add(jckbAutoStart);

        jPanel5.add(jPanel9);

        getContentPane().add(jPanel5);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Server Configure"));
        jPanel2.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        jPanel3.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        jrbHTTP.setText("HTTP: ");
        jrbHTTP.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jrbHTTP.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jrbHTTP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbHTTPActionPerformed(evt);
            }
        });
        jPanel3.add(jrbHTTP);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("Port: ");
        jPanel3.add(jLabel1);

        // The ports are shown read-only, so the user cannot edit the values displayed here.
        jtfHTTPPort.setEditable(false);
        jtfHTTPPort.setText("80");
        jPanel3.add(jtfHTTPPort);

        jPanel2.add(jPanel3);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        jrbHTTPS.setText("HTTPS: ");
        jrbHTTPS.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jrbHTTPS.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jrbHTTPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbHTTPSActionPerformed(evt);
            }
        });
        jPanel4.add(jrbHTTPS);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Port:");
        jPanel4.add(jLabel2);

        jtfHTTPSPort.setEditable(false);
        jtfHTTPSPort.setText("443");
        jPanel4.add(jtfHTTPSPort);

        jPanel2.add(jPanel4);

        jPanel6.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        // This default is always replaced by setProperties.
        jrbBoth.setSelected(true);
        jrbBoth.setText("BOTH: ");
        jrbBoth.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jrbBoth.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jrbBoth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbBothActionPerformed(evt);
            }
        });
        jPanel6.add(jrbBoth);

        // jPanel10 and jPanel11 are empty fillers, so the Both row has three cells like the HTTP
        // and HTTPS rows and its radio lines up in the same column.
        javax.swing.GroupLayout jPanel10Layout = new javax.swing.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 106, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 27, Short.MAX_VALUE)
        );

        jPanel6.add(jPanel10);

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 106, Short.MAX_VALUE)
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 27, Short.MAX_VALUE)
        );

        jPanel6.add(jPanel11);

        jPanel2.add(jPanel6);

        jPanel14.setLayout(new java.awt.GridLayout(1, 0));

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("HTTP Server Host: ");
        jPanel14.add(jLabel3);
        jPanel14.add(jcobIPAddress);

        jPanel2.add(jPanel14);

        getContentPane().add(jPanel2);

        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jbtnTest.setText("Test");
        jbtnTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnTestActionPerformed(evt);
            }
        });
        jPanel13.add(jbtnTest);

        jPanel7.add(jPanel13);

        jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING));

        jbtnReStart.setText("ReStart");
        jbtnReStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnReStartActionPerformed(evt);
            }
        });
        jPanel12.add(jbtnReStart);

        jPanel7.add(jPanel12);

        jPanel1.add(jPanel7);

        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING));

        // Placeholder label; setServerStatus sets the real Start or Stop text before the dialog is
        // shown.
        jbtnServerControl.setText("Stop");
        jbtnServerControl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnServerControlActionPerformed(evt);
            }
        });
        jPanel8.add(jbtnServerControl);

        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });
        jPanel8.add(jbtnClose);

        jPanel1.add(jPanel8);

        getContentPane().add(jPanel1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Asks for confirmation when the selected mode or host differs from the server's. Only an
     * explicit Cancel aborts: OK, or closing the confirm box (CLOSED_OPTION), goes on to close. On
     * Close only the auto-start flag is written.
     */
    private void jbtnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCloseActionPerformed
        if (getStartupConfig() != m_server.getStartupConfig()) {
            int ret = JOptionPane.showConfirmDialog(this,
                    "Configuration changed and requires server restart to take effect.\n  "
                    + "Exit configuration dialog anyway?", "Server Configure", JOptionPane.OK_CANCEL_OPTION);
            if (ret == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }
        
        // Differs when the user picked another address, or when setProperties could not find the
        // stored host and left the first scanned address selected.
        if ( !jcobIPAddress.getSelectedItem().equals(m_server.getHostname())) {
            int ret = JOptionPane.showConfirmDialog(this,
                    "Server Host changed or not valid for HTTPS hostname verification.\n" +
                    "It requires server restart to change and take effect.\n  "
                    + "Exit configuration dialog anyway?", "Server Configure", JOptionPane.OK_CANCEL_OPTION);
            if (ret == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }

        m_prop.setProperty(AUTO_START_SERVER, (jckbAutoStart.isSelected() ? "true" : "false"));
        dispose();
        setVisible(false);
    }//GEN-LAST:event_jbtnCloseActionPerformed

    /**
     * Dispatches on the button's current text, which setServerStatus keeps set to the opposite of
     * the server's state.
     */
    private void jbtnServerControlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnServerControlActionPerformed
        if (evt == null) {
            return;
        }

        String cmd = evt.getActionCommand();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (cmd.equals(CMD_STOP_SERVER)) {
            // Stopping needs no settings changes, so nothing is saved on this path.
            m_server.stop(0);
            setServerStatus();
        } else if (cmd.equals(CMD_START_SERVER)) {
            // The selected mode and host are applied before start(), since a stopped server is
            // started with whatever config it holds.
            m_server.setStartupConfig(getStartupConfig());
            m_server.setHostname((String)(jcobIPAddress.getSelectedItem()));
            try {
                m_server.start();
                setServerStatus();
                // The settings are saved only after start() returns without throwing, so a failed
                // start leaves the stored properties unchanged.
                saveProperties();
                try {
                    // This one-second pause runs on the event thread with the wait cursor showing.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Failed to start HTTP sever\n" + e.toString(),
                        "Server Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_jbtnServerControlActionPerformed

    /**
     * The radio handlers only call needRestartServer, which greys out ReStart while the server is
     * stopped; the selected mode takes effect on the next start or restart.
     */
    private void jrbHTTPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbHTTPActionPerformed
        needRestartServer();
    }//GEN-LAST:event_jrbHTTPActionPerformed

    private void jrbHTTPSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbHTTPSActionPerformed
        needRestartServer();
    }//GEN-LAST:event_jrbHTTPSActionPerformed

    private void jbtnTestActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnTestActionPerformed
        if ( !m_server.isServerStarted()) {
            JOptionPane.showMessageDialog(this, "CNUT Http Server is not running.",
                    "Open CNUT Web Server", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if ( (m_server.getStartupConfig() & 1) == 1) {
            openWebPage("http://" + m_server.getHostname() + m_server.getDefaultContext());
        } 
        
        if ( (m_server.getStartupConfig() & 2) == 2) {
            openWebPage("https://" + m_server.getHostname() + m_server.getDefaultContext());
        }
        
    }//GEN-LAST:event_jbtnTestActionPerformed

    private void jrbBothActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbBothActionPerformed
        needRestartServer();
    }//GEN-LAST:event_jrbBothActionPerformed

    private void jbtnReStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnReStartActionPerformed
        // The restart runs on its own thread so the two one-second pauses in reStartServer do not
        // block the event thread.
        Thread thr = new Thread() {

            @Override
            public void run() {
                reStartServer();
            }
            
        };
        
        thr.start();
    }//GEN-LAST:event_jbtnReStartActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JButton jbtnClose;
    private javax.swing.JButton jbtnReStart;
    private javax.swing.JButton jbtnServerControl;
    private javax.swing.JButton jbtnTest;
    private javax.swing.JCheckBox jckbAutoStart;
    /**
     * Holds the scanned local addresses as strings; its selection is what gets saved and passed to
     * the server as its hostname.
     */
    private javax.swing.JComboBox<String> jcobIPAddress;
    private javax.swing.JLabel jlbServerStatus;
    private javax.swing.JRadioButton jrbBoth;
    private javax.swing.JRadioButton jrbHTTP;
    private javax.swing.JRadioButton jrbHTTPS;
    private javax.swing.JTextField jtfHTTPPort;
    private javax.swing.JTextField jtfHTTPSPort;
    // End of variables declaration//GEN-END:variables
}
