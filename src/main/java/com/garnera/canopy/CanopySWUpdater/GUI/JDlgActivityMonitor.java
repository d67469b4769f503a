/*
 * A dialog that tells the user autoupdate is on and offers a single Close button. The constructor
 * builds the label and button, packs and centers the dialog over its parent, and prepares a
 * parent-window listener. show() attaches that listener so that restoring the minimized parent
 * re-centers the dialog; close() hides the dialog, detaches the listener and disposes it. Closing
 * through the button or the window's close control marks the dialog canceled and logs it, which
 * callers read through isCanceled.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class JDlgActivityMonitor extends JDialog {

	/**
	 * Set to true only by closeDialog and never reset, so it stays true after the dialog is gone.
	 */
	private boolean m_isCanceled = false;
	WindowListener m_ParentListener;
	Frame m_parent;
	
    public JDlgActivityMonitor(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
		m_parent = parent;
		pack();
        WindowUtils.centerComponent(this, parent);
        // Created here but registered on the parent only in show(), so a dialog that is never
        // shown leaves the parent untouched.
        m_ParentListener = new WindowAdapter() 
        {
			public void windowIconified(WindowEvent e)
			{
			    // do nothing
			}
			public void windowDeiconified(WindowEvent e)
			{
				handleUnminimized();
			}
        };
    }
    
    public void handleUnminimized()
    {
    	// Any positioning error is swallowed, so a failed re-center never disturbs the parent
    	// being restored.
    	try {WindowUtils.centerComponent(this, getParent());} catch (Exception e) {}
    }
    public void show()
    {
    	super.show();
    	m_parent.addWindowListener(m_ParentListener);
    	try {WindowUtils.centerComponent(this, super.getParent());} catch (Exception e) {}
    }
    public void close()
    {
    	setVisible(false);
    	// Detaching before dispose keeps the parent from re-centering a disposed dialog on later
    	// restores.
    	m_parent.removeWindowListener(m_ParentListener);
    	dispose();
    	
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jbtnClose = new javax.swing.JButton();

        setTitle("Autoupdate Enable");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("<html><p align=center>\nAutoupdate is currently enabled.<br>\n<p align=left>\nTo view status of SM updates you may:\n<OL>\n<LI>Leave this window open to see progress information within main screen<br> \nas it becomes available.\n<LI>Close this window and periodically do a refresh network to see what SMs<br>have completed their updates, and what the new s/w version information is.\n</OL>\n");
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel1.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        getContentPane().add(jLabel1, java.awt.BorderLayout.CENTER);

        jPanel1.setPreferredSize(new java.awt.Dimension(60, 36));
        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });

        jPanel1.add(jbtnClose);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void jbtnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCloseActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_jbtnCloseActionPerformed
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
		// Both the Close button and the window's close control reach here, so either one counts as
		// a cancel.
		m_isCanceled = true;
		LoggingUtils.getLogger().info("SM Autoupdate Monitor closed.");
		close();
    }//GEN-LAST:event_closeDialog
    
   
    /**
     * Replaces the whole label text, including the default instructions; a note starting with
     * <html> is rendered as HTML, as the default is.
     */
    public void setNote(String note  ){
   	jLabel1.setText( note );;
    }

   
    /**
     * Only the caption changes; clicking the button still closes the dialog and sets the canceled
     * flag.
     */
    public void setActionLable(String lable){
    	jbtnClose.setText( lable );;
    }
 
   
 
    public void setMessage(String msg){
    }
    
    /**
     * False while the dialog is open, and also after a direct call to close(), which bypasses
     * closeDialog.
     */
    public boolean isCanceled(){
        return m_isCanceled ;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        
        new JDlgActivityMonitor(new javax.swing.JFrame(), true).show();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jbtnClose;
    // End of variables declaration//GEN-END:variables
    
}
