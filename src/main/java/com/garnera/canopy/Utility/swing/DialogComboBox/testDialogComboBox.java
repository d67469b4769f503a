/*
 * A demo frame that stacks a toggle button above a DialogComboBox backed by testPopup in a single
 * column. The button flips the combo's enabled state, and closing the frame exits the JVM.
 */
package com.garnera.canopy.Utility.swing.DialogComboBox;

import java.awt.GridLayout;

import javax.swing.JFrame;

public class testDialogComboBox extends JFrame
{
	DialogComboBox	dlg = null;

	public testDialogComboBox()
	{
		initComponents();
		// Added after initComponents so it sits below the button; the popup has no owner and is
		// not modal.
		dlg = new DialogComboBox(new testPopup(null, false));
		getContentPane().add(dlg);
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		pbEnableComboBox = new javax.swing.JButton();

		// Zero rows with one column lets any number of components stack vertically.
		getContentPane().setLayout(new GridLayout(0, 1));

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				exitForm(evt);
			}
		});

		pbEnableComboBox.setText("Toggle Enabled");
		pbEnableComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				pbEnableComboBoxActionPerformed(evt);
			}
		});

		getContentPane().add(pbEnableComboBox);

		pack();
	}//GEN-END:initComponents

	private void pbEnableComboBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbEnableComboBoxActionPerformed
	{
		// Reads the current state and sets its opposite, so each click alternates between enabled
		// and disabled.
		dlg.setEnabled(!dlg.isEnabled());
	}//GEN-LAST:event_pbEnableComboBoxActionPerformed

	/** Exit the Application */
	final void exitForm(java.awt.event.WindowEvent evt)
   {
		System.exit(0);
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
		new testDialogComboBox().show();
	}

	private javax.swing.JButton pbEnableComboBox;//GEN-END:variables
}
