/*
 * A test popup that implements DialogComboBoxPopup by extending JDialog and keeping a display
 * string that its buttons change. jButton1 changes the text and fires a property change while the
 * dialog stays open, so the combo updates at once. jButton3 and jButton4 set a final text and
 * dispose the dialog, which fires windowClosed so the combo re-reads it. Each show() resets the
 * text to "Shown".
 */
package com.garnera.canopy.Utility.swing.DialogComboBox;

import java.awt.Frame;

import javax.swing.JDialog;

public class testPopup extends JDialog implements DialogComboBoxPopup
{
	/** Creates new form testPopup */
	public testPopup(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jButton3 = new javax.swing.JButton();
		jButton4 = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();

		// Closing from the title bar also disposes, so the combo still receives windowClosed and
		// shows the last string set.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jButton1.setText("jButton1");
		jButton1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButton1ActionPerformed(evt);
			}
		});

		getContentPane().add(jButton1, java.awt.BorderLayout.NORTH);

		jButton2.setText("jButton2");
		getContentPane().add(jButton2, java.awt.BorderLayout.SOUTH);

		jButton3.setText("jButton3");
		jButton3.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButton3ActionPerformed(evt);
			}
		});

		getContentPane().add(jButton3, java.awt.BorderLayout.WEST);

		jButton4.setText("jButton4");
		jButton4.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButton4ActionPerformed(evt);
			}
		});

		getContentPane().add(jButton4, java.awt.BorderLayout.EAST);

		jLabel1.setText("jLabel1");
		getContentPane().add(jLabel1, java.awt.BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

/**
 * Counter appended to the text; the first click gives "Property Changed0", the next "Property
 * Changed1".
 */
int iTemp = 0;
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
	{
		m_strDisplayString = "Property Changed" + iTemp++;
		// Old and new values 0 and 1 always differ, so the event is fired on every click.
		firePropertyChange("Text", 0, 1);
	}//GEN-LAST:event_jButton1ActionPerformed

	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
	{
		m_strDisplayString = "Ok";
		dispose();
	}//GEN-LAST:event_jButton3ActionPerformed

	private void jButton4ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton4ActionPerformed
	{
		// A long value for checking how the combo label copes with text wider than itself.
		m_strDisplayString = "Cancel, with a really really long long string value";
		dispose();
	}//GEN-LAST:event_jButton4ActionPerformed

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
		new testPopup(new javax.swing.JFrame(), true).show();
	}

	/**
	 * Hiding does not fire windowClosed, so the combo keeps its previous text.
	 */
	public void hide()
	{
		super.hide();
	}

	public void show()
	{
		// Set before the dialog becomes visible; the combo shows it only at its next refresh.
		m_strDisplayString = "Shown";
		super.show();
	}

	public String getDisplayText()
	{
		return m_strDisplayString;
	}

	String m_strDisplayString = "Not Shown yet";

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JButton jButton4;
	private javax.swing.JLabel jLabel1;

}
