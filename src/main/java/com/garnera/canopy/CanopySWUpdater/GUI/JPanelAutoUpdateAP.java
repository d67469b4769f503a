/*
 * Builds a settings panel with one checkbox and a slot that hosts a caller-supplied image-order
 * pane, and moves the passive FTP choice between that checkbox and a Properties object. The
 * constructor lays out the controls, enables and embeds the order pane, then loads state through
 * refreshProperties. saveProperties writes the checkbox back, lets the order pane write its own
 * keys, and strips keys this server type does not use. The active flag is only stored and
 * returned, with a repaint on change.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.util.Properties;

/**
 * Panel shown when you've selected 'AP' as the File Server type
 */
public class JPanelAutoUpdateAP extends javax.swing.JPanel implements IFileSvrConfPane  {
    private boolean m_isActive = false;
    // The image ordering pane
    private JPanelUpdateOrder m_orderPane = null;

    /** Creates new form JPanelAutoUpdateAP */
    public JPanelAutoUpdateAP(JPanelUpdateOrder imageOrder, Properties prop) {
        initComponents();
        m_orderPane=imageOrder;
        // This panel has no control that disables the order pane, so it is enabled once here and
        // stays enabled.
        m_orderPane.setEnabled(true);
        imageOrderPane.add(m_orderPane);
        refreshProperties(prop);
        repaint();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jcbUsePassiveFTP = new javax.swing.JCheckBox();
        imageOrderPane = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel1.setLayout(new java.awt.GridLayout());

        jcbUsePassiveFTP.setText("Use Passive FTP for Transferring Files (Legacy Packages Only)");
        jPanel1.add(jcbUsePassiveFTP);

        add(jPanel1);

        // Caps the order pane's height at 300 pixels so the vertical BoxLayout cannot stretch it;
        // the width stays unbounded.
        imageOrderPane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 300));
        imageOrderPane.setLayout(new java.awt.BorderLayout());
        add(imageOrderPane);

        jPanel2.setLayout(new java.awt.GridLayout());
        add(jPanel2);

    }
    // </editor-fold>//GEN-END:initComponents
    
    /** Returns file server type */
    public String getFileServerType() {
        return "AP";
    }
    
    public boolean isActive() {
        return m_isActive;
    }
    
    public void setActive(boolean b) {
        m_isActive = b;
        repaint();
    }
    
    public void refreshProperties(Properties prop) {
        // Only the exact lowercase string "true" checks the box. A missing key defaults to
        // "false", and values such as "TRUE" or "yes" leave it unchecked.
        String val=prop.getProperty("ftp_passive_mode", "false");
        if (val.equals("true")) jcbUsePassiveFTP.setSelected(true);
        else jcbUsePassiveFTP.setSelected(false);
    }
    
    public void saveProperties(Properties prop) {
        String usePassiveFtp= jcbUsePassiveFTP.isSelected()? "true" : "false";
        prop.setProperty("ftp_passive_mode", usePassiveFtp);
        m_orderPane.saveProperties(prop);
      
        // delete obsolete settings
        prop.remove("max_num_sm");
        // Removing these keys keeps settings for the concurrent-update limit and TFTP out of the
        // saved properties for this server type.
        prop.remove("tftp_server_ip");
        prop.remove("tftp_root_folder");
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel imageOrderPane;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JCheckBox jcbUsePassiveFTP;
    // End of variables declaration//GEN-END:variables
    
}
