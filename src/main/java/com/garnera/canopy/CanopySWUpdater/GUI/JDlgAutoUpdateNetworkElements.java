/*
 * Shows a dialog where the user picks a target (selected branches or selected network elements)
 * and an SM autoupdate mode (enable, disable, or auto update SM channel bandwidth). Pressing OK
 * turns the radio selections into the integer codes held in m_autoUpdateStatus and m_networkTarget
 * and closes the dialog. Cancel or closing the window leaves the status at -1. After the dialog
 * closes, the caller reads getAutoUpdateStatus and getNetworkTarget to decide what to do.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Frame;

/**
 * Dialog to choose the SM autoupdate mode for selected network elements or branches
 *
 */
public class JDlgAutoUpdateNetworkElements extends javax.swing.JDialog {

    // -1 = cancelled, 0 = disable, 1 = enable, 2 = auto update SM channel bandwidth
    private int m_autoUpdateStatus = -1;
    // 1 = selected branches, 2 = selected elements
    private int m_networkTarget = 2;

    /**
     * The radio buttons are put into their groups here, after initComponents, so each group allows
     * only one selection: buttonGroup1 for the target and buttonGroup2 for the mode.
     */
    public JDlgAutoUpdateNetworkElements(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        buttonGroup1.add(jrbSelectedNE);
        buttonGroup1.add(jrbSelectedBranch);
        buttonGroup2.add(jrbEnable);
        buttonGroup2.add(jrbDisable);
        buttonGroup2.add(jrbChBandwidth);
        jbtnOK.requestFocusInWindow();

        WindowUtils.centerComponent(this);
    }


    /**
     * Returns -1 unless OK was pressed; after OK it is 0, 1 or 2, as mapped in
     * jbtnOKActionPerformed.
     */
    public int getAutoUpdateStatus() {
        return m_autoUpdateStatus;
    }
    

    /**
     * Stays at its default of 2 after a cancel, so it reflects the user's choice only when
     * getAutoUpdateStatus is not -1.
     */
    public int getNetworkTarget() {
        return m_networkTarget;
    }

    /**
     * Stacks the Elements panel, the Mode panel and the OK/Cancel row vertically; the initial
     * selections are selected network elements and enable.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jrbSelectedNE = new javax.swing.JRadioButton();
        jrbSelectedBranch = new javax.swing.JRadioButton();
        jPanel2 = new javax.swing.JPanel();
        jrbEnable = new javax.swing.JRadioButton();
        jrbDisable = new javax.swing.JRadioButton();
        jrbChBandwidth = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        setTitle("Enable/Disable APs for SM Autoupdate");
        // Closing the window skips the OK handler, so the status stays at -1, as it does for
        // Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Elements"));
        jrbSelectedNE.setSelected(true);
        jrbSelectedNE.setText("Selected Network Elements");
        jPanel1.add(jrbSelectedNE);

        jrbSelectedBranch.setText("Selected Network Branches");
        jPanel1.add(jrbSelectedBranch);

        getContentPane().add(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Mode"));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jrbEnable.setSelected(true);
        jrbEnable.setText("Enable");
        jPanel2.add(jrbEnable);

        jrbDisable.setText("Disable");
        jrbDisable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbDisableActionPerformed(evt);
            }
        });

        jPanel2.add(jrbDisable);

        jrbChBandwidth.setText("Auto Update SM Channel Bandwidth");
        jPanel2.add(jrbChBandwidth);

        getContentPane().add(jPanel2);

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

        getContentPane().add(jPanel3);

        pack();
    }//GEN-END:initComponents

    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
        // Channel bandwidth has no explicit check: any selection other than disable or enable maps
        // to 2. Enable starts selected and buttonGroup2 keeps one button on, so one of the three
        // codes is always set.
        if (jrbDisable.isSelected())
            m_autoUpdateStatus = 0;
        else if (jrbEnable.isSelected())
            m_autoUpdateStatus = 1;
        else
            m_autoUpdateStatus = 2;

       // Branches map to 1 and anything else to 2.
       if (jrbSelectedBranch.isSelected())
            m_networkTarget = 1;
        else
            m_networkTarget = 2;

        closeDialog(null);
    }//GEN-LAST:event_jbtnOKActionPerformed

    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        // Sets the status explicitly, so a cancel reports -1 even on an instance where OK was
        // pressed before.
        m_autoUpdateStatus = -1;
        closeDialog(null);

    }//GEN-LAST:event_jbtnCancelActionPerformed

    private void jrbDisableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbDisableActionPerformed
    }//GEN-LAST:event_jrbDisableActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Hiding a modal dialog returns control to the code that showed it, which can then read
        // the getters; dispose releases the native window resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        new JDlgAutoUpdateNetworkElements(new javax.swing.JFrame(), true).show();
    }


    private javax.swing.ButtonGroup buttonGroup1;

    private javax.swing.ButtonGroup buttonGroup2;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel3;

    private javax.swing.JButton jbtnCancel;

    private javax.swing.JButton jbtnOK;

    /**
     * Never tested directly; it is the fallback case in jbtnOKActionPerformed.
     */
    private javax.swing.JRadioButton jrbChBandwidth;

    private javax.swing.JRadioButton jrbDisable;

    private javax.swing.JRadioButton jrbEnable;

    private javax.swing.JRadioButton jrbSelectedBranch;

    private javax.swing.JRadioButton jrbSelectedNE;


 // End of variables declaration//GEN-END:variables

}
