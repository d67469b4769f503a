/*
 * A demo dialog that fills a JTabbedPaneWithCloseIcons with twenty empty tabs, each with a close
 * icon, and passes the pane to JScrollTabDecorator. Closing the dialog disposes it and then exits
 * the JVM.
 */
package com.garnera.canopy.Utility.swing.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pub.swing.JTabbedPaneWithCloseIcons;

public class testTabbedPane extends JDialog
{
	JTabbedPane	m_TabPane = new JTabbedPaneWithCloseIcons();

	public testTabbedPane(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
		loadTestPanels();
		getContentPane().add(m_TabPane, BorderLayout.CENTER);
		// The decorator instance is not kept; any effect comes from its constructor acting on the
		// pane.
		new JScrollTabDecorator(m_TabPane);
		// Visibility toggling thread; created but never started
		new Thread(new Runnable()
		{
			public void run()
			{
				// Each pass sleeps five seconds, ignoring any exception, then flips the pane's
				// visibility.
				while(true)
				{
					try{Thread.sleep(5000);} catch(Exception e){}
					if(m_TabPane.isVisible())
					{
						m_TabPane.setVisible(false);
					}
					else
					{
						m_TabPane.setVisible(true);
					}
				}
			}
		});
	}

	private void loadTestPanels()
	{
		String strTabName;

	    // Runs 1 to 20 inclusive, giving tabs named "Tab 1" to "Tab 20".
	    for (int iLoop = 1; iLoop <= 20; iLoop++)
		{
			strTabName = ("Tab " + iLoop);
			m_TabPane.addTab(	strTabName,
								JTabbedPaneWithCloseIcons.BASIC_CLOSE_ICON,
								new JPanel());
		}
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Disposal fires windowClosed, which ends the program.
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				formWindowClosed(evt);
			}
		});

		pack();
	}//GEN-END:initComponents

	/** Exit the Application */
	final void formWindowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
	{
		System.exit(0);
	}//GEN-LAST:event_formWindowClosed

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
		// The dialog is modal, so show() blocks main until it is closed.
		new testTabbedPane(new javax.swing.JFrame(), true).show();
	}

}
