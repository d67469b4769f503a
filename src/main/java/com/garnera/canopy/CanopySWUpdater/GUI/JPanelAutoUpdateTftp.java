package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.security.X509CertUtils;

import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Panel shown when you've selected 'TFTP' as the File Server type
 */
public class JPanelAutoUpdateTftp extends javax.swing.JPanel implements IFileSvrConfPane {
    private boolean m_isActive = false;

    /** Creates new form JPanelAutoUpdateTftp */
    public JPanelAutoUpdateTftp(Properties prop) {
        initComponents();
        refreshProperties(prop);
        repaint();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel_IPAddress = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jcobIPAddress = new javax.swing.JComboBox<String>();
        jPanel_TFTPRootFolder = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jfldRootFolder = new javax.swing.JTextField();
        jbtnBrowse = new javax.swing.JButton();
        jPanel_MaxAPs = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jcobMaxSMs = new javax.swing.JComboBox<String>();
        jPanel_Test = new javax.swing.JPanel();
        jbtnTest = new javax.swing.JButton();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel_IPAddress.setLayout(new javax.swing.BoxLayout(jPanel_IPAddress, javax.swing.BoxLayout.X_AXIS));
        jPanel_IPAddress.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel4.setText("IP Address:");
        jPanel_IPAddress.add(jLabel4);
        jPanel_IPAddress.add(jcobIPAddress);
        add(jPanel_IPAddress);

        jPanel_TFTPRootFolder.setLayout(new javax.swing.BoxLayout(jPanel_TFTPRootFolder, javax.swing.BoxLayout.X_AXIS));
        jPanel_TFTPRootFolder.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel2.setText("TFTP Root Folder:");
        jPanel_TFTPRootFolder.add(jLabel2);
        // The field is read-only, so the Browse button is the only way to set the root folder.
        jfldRootFolder.setEditable(false);
        jPanel_TFTPRootFolder.add(jfldRootFolder);
        jbtnBrowse.setText("...");
        jbtnBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnBrowseActionPerformed(evt);
            }
        });
        jPanel_TFTPRootFolder.add(jbtnBrowse);
        add(jPanel_TFTPRootFolder);

        jPanel_MaxAPs.setLayout(new javax.swing.BoxLayout(jPanel_MaxAPs, javax.swing.BoxLayout.X_AXIS));
        jPanel_MaxAPs.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabel5.setText("Max Concurrent Updates (Per Access Point)");
        jPanel_MaxAPs.add(jLabel5);
        jcobMaxSMs.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "20", "19", "18", "17", "16", "15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1" }));
        jPanel_MaxAPs.add(jcobMaxSMs);
        add(jPanel_MaxAPs);

        jPanel_Test.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        jbtnTest.setText("Test TFTP Server");
        jbtnTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnTestActionPerformed(evt);
            }
        });
        jPanel_Test.add(jbtnTest);
        add(jPanel_Test);

        // The rows keep their own height; the pane's extra height stays below them.
        javax.swing.JPanel[] rows = { jPanel_IPAddress, jPanel_TFTPRootFolder, jPanel_MaxAPs, jPanel_Test };
        for (int i = 0; i < rows.length; i++) {
            rows[i].setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, rows[i].getPreferredSize().height));
        }
    }

    private void jbtnBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        jfldRootFolder.setText(chooser.getSelectedFile().getPath());
    }

    private void jbtnTestActionPerformed(java.awt.event.ActionEvent evt) {
        CanopyFileTransfer ftObj = new CanopyFileTransfer();
        if (ftObj.testLocalTFTP(jfldRootFolder.getText())) {
            JOptionPane.showMessageDialog(this, "TFTP Loopback Test was Successful.", "Testing TFTP Server", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String errMessage = ftObj.getErrorMessage();
        if (errMessage == null || errMessage.length() == 0) {
            errMessage = "Unknown";
        }
        JOptionPane.showMessageDialog(this, "TFTP Testing failed.\nReason:\n" + errMessage, "Testing TFTP Server", JOptionPane.ERROR_MESSAGE);
    }

    /** Returns file server type */
    public String getFileServerType() {
        return "TFTP";
    }

    public boolean isActive() {
        return m_isActive;
    }

    public void setActive(boolean b) {
        m_isActive = b;
        repaint();
    }

    public void refreshProperties(Properties prop) {
        String val = prop.getProperty("max_num_sm");
        if (val != null) {
            // A saved value that matches no list entry leaves the first item, "20", selected.
            jcobMaxSMs.setSelectedItem(val);
        }
        val = prop.getProperty("tftp_root_folder");
        if (val != null) {
            jfldRootFolder.setText(val);
        }

        // The server address is one of this machine's own (non-loopback) addresses; the stored
        // one is selected if it is still there, else the first one found.
        jcobIPAddress.removeAllItems();
        for (String ip : X509CertUtils.scanLocalIPAddresses()) {
            jcobIPAddress.addItem(ip);
        }
        jcobIPAddress.setSelectedItem(prop.getProperty("tftp_server_ip"));
        if (jcobIPAddress.getSelectedIndex() < 0 && jcobIPAddress.getItemCount() > 0) {
            jcobIPAddress.setSelectedIndex(0);
        }
    }

    public void saveProperties(Properties prop) {
        prop.setProperty("tftp_root_folder", jfldRootFolder.getText());
        prop.setProperty("max_num_sm", (String) jcobMaxSMs.getSelectedItem());
        String val = (String) jcobIPAddress.getSelectedItem();
        if (val != null) {
            prop.setProperty("tftp_server_ip", val);
        } else {
            prop.remove("tftp_server_ip");
        }
    }

    private javax.swing.JButton jbtnBrowse;
    private javax.swing.JButton jbtnTest;
    private javax.swing.JComboBox<String> jcobIPAddress;
    private javax.swing.JComboBox<String> jcobMaxSMs;
    private javax.swing.JTextField jfldRootFolder;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel_IPAddress;
    private javax.swing.JPanel jPanel_MaxAPs;
    private javax.swing.JPanel jPanel_TFTPRootFolder;
    private javax.swing.JPanel jPanel_Test;
}
