/*
 * Shows a small always-on-top dialog with a fixed "waiting for devices in programming stage" text
 * above a progress bar running from 0 to a maximum the caller gives. Callers advance the bar with
 * setProgress or nextStep as work completes. They hide the dialog with handleClosing, because the
 * window's close box is set to do nothing.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDlgCancelTask
    extends JDialog
{
    public JDlgCancelTask(
        Frame parent,
        boolean modal,
        int max
    )
    {
        super ( parent, modal );
        // initComponents must run before the progress bar is configured below, since it is what
        // creates the bar.
        this.initComponents();
        WindowUtils.centerComponent ( this, parent );
        this.setResizable ( false );
        this.jProgressBar1.setMaximum(max);
        this.jProgressBar1.setMinimum(0);
    }

    /**
     * Hides the dialog only when it is showing. The method is package-private, so only classes in
     * this package can close the dialog this way.
     */
    void handleClosing() {
        if(isVisible())
            setVisible(false);
    }

    public void setProgress(int i)
    {
    	this.jProgressBar1.setValue(i);
    }
    
    public void nextStep()
    {
    	// Adds one to the bar's current value. The bar's model keeps the value inside its
    	// minimum–maximum range, so steps past max leave the bar full.
    	this.jProgressBar1.setValue(this.jProgressBar1.getValue()+1);
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
		jLabel2 = new JLabel();
		jPanel1 = new JPanel();
		jTextArea1 = new JTextArea();
		jProgressBar1 = new JProgressBar();
		jLabel1 = new JLabel();
		jLabel3 = new JLabel();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Progress ...");
		setAlwaysOnTop(true);

		getContentPane().setLayout(
				new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		// Blank labels on both sides act as horizontal padding around the central column of text
		// and bar.
		jLabel2.setText("        ");
		getContentPane().add(jLabel2);

		jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

		// Using the label background makes the read-only text area look like a wrapping label.
		jTextArea1.setBackground(UIManager.getDefaults().getColor(
				"Label.background"));
		jTextArea1.setColumns(20);
		jTextArea1.setEditable(false);
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(5);
		jTextArea1
				.setText("Some devices are in programming stage. Reboot/refresh action may be necessary. Waiting them to complete ... ");
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setBorder(null);
		jPanel1.add(jTextArea1);

		jPanel1.add(jProgressBar1);

		jLabel1.setText("                          ");
		jPanel1.add(jLabel1);

		getContentPane().add(jPanel1);

		jLabel3.setText("        ");
		getContentPane().add(jLabel3);

		pack();
	}//GEN-END:initComponents




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables


    public static void main(String[] args){
    }

}
