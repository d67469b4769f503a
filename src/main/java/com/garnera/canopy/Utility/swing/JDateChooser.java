package com.garnera.canopy.Utility.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * Modal dialog for picking a date and time. showDialog returns APPROVE_OPTION when closed with
 * OK, CANCEL_OPTION otherwise; getSelectedDate then gives the picked date.
 */
public class JDateChooser extends JDialog
{
	public static final int APPROVE_OPTION	= 0;
	public static final int CANCEL_OPTION	= 1;

	private int			m_ReturnValue	= CANCEL_OPTION;
	private JSpinner	m_DateSpinner	= null;

	/**
	 * The picker starts at the current date and time.
	 */
	public JDateChooser(Dialog parent, String title)
	{
		super(parent, title, true);
		initComponents();
	}

	private void initComponents()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		m_DateSpinner = new JSpinner(new SpinnerDateModel());
		m_DateSpinner.setEditor(new JSpinner.DateEditor(m_DateSpinner, "MM-dd-yy HH:mm"));
		JPanel datePanel = new JPanel(new BorderLayout());
		datePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		datePanel.add(m_DateSpinner, BorderLayout.CENTER);

		JButton pbOk = new JButton("OK");
		pbOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_ReturnValue = APPROVE_OPTION;
				dispose();
			}
		});
		JButton pbCancel = new JButton("Cancel");
		pbCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_ReturnValue = CANCEL_OPTION;
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(pbOk);
		buttonPanel.add(pbCancel);

		getContentPane().add(datePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(pbOk);
		pack();
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 */
	public int showDialog()
	{
		m_ReturnValue = CANCEL_OPTION;
		setVisible(true);
		return m_ReturnValue;
	}

	public Date getSelectedDate()
	{
		return (Date) m_DateSpinner.getValue();
	}
}
