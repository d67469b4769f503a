/*
 * Provides a find dialog that searches a JTable row by row for text typed by the user. Pressing
 * Find Next normalizes the text. executeSearch_Row then picks the starting row from the last match
 * kept in m_iLastRow, wrapping at either end. executeSearch scans rows, built as text by
 * getRowText, until one contains the search text. A found row is selected and scrolled into view
 * by handleFound, and a miss offers to restart from the other end. The m_bShown flag makes a
 * repeated show only refocus the open dialog, while a fresh show clears the text and the last row.
 */
package com.garnera.canopy.Utility.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class JTableFindDialog
	extends JDialog
{

	/**
	 * True while the dialog is open; show uses it to refocus instead of resetting, and hide,
	 * dispose and the close handler clear it.
	 */
	boolean	m_bShown	= false;

	//
	// JTable
	//
	JTable	m_Table;

	//
	// Parent Component
	//
	Component			m_parentComponent;
	public final static String	DEFAULT_FAIL_MESSAGE	= "Search String not Found";
	/**
	 * Shown when a search reaches the table's edge without a match; setFailMessage replaces it,
	 * and a restart question is appended to it.
	 */
	String				m_strFailMessage		= DEFAULT_FAIL_MESSAGE;

	/**
	 * The last row which was selected because of the Find Command
	 */
	int					m_iLastRow				= -1;

	/**
	 * The set of column classes which are ignored (by default only Boolean)
	 */
	HashSet				m_ColumnClassIgnore		= new HashSet();

	/**
	 * Creates new form JTableFindDialog
	 */
	public JTableFindDialog(Frame parent, boolean modal, JTable table, Component parentComponent, String strTitle)
	{
		super(parent, modal);

		// Boolean values are left out of row text by default; the Class is looked up once and kept
		// in the static booleanClass.
		m_ColumnClassIgnore
				.add(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass);
		initComponents();
		setTitle(strTitle);

		m_parentComponent = parentComponent;
		m_Table = table;

		// Closing from the title bar goes through the Close button handler, because the default
		// close operation is set to do nothing.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				pbCloseActionPerformed(null);
			}
		});

		// Set after initComponents, which creates the radio buttons, so a new dialog searches
		// downward.
		rbDirectionDown.setSelected(true);
	}

	public void show()
	{
		if (m_bShown)
		{
			requestFocus();
			return;
		}

		// Width is fixed at 240 pixels, while the height packed by initComponents is kept.
		setSize(240, getHeight());

		m_bShown = true;
		txtSearchString.setText("");
		// Clearing the last row makes the first search after opening start at the top, or at the
		// bottom when searching up.
		m_iLastRow = -1;

		super.show();
	}

	public void hide()
	{
		super.hide();
		m_bShown = false;
	}

	public void dispose()
	{
		super.dispose();
		m_bShown = false;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		btnGroupSearchDirection = new ButtonGroup();
		btnGroupSearchType = new ButtonGroup();
		panelHeader = new JPanel();
		jLabel1 = new JLabel();
		txtSearchString = new JTextField();
		panelFooter = new JPanel();
		pbFindNext = new JButton();
		pbClose = new JButton();
		panelMain = new JPanel();
		panelDirection = new JPanel();
		rbDirectionUp = new JRadioButton();
		rbDirectionDown = new JRadioButton();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Find");
		panelHeader.setLayout(new BoxLayout(panelHeader, BoxLayout.X_AXIS));

		jLabel1.setText("Enter Text to Search For:");
		panelHeader.add(jLabel1);

		panelHeader.add(txtSearchString);

		getContentPane().add(panelHeader, BorderLayout.NORTH);

		panelFooter.setLayout(new FlowLayout(FlowLayout.RIGHT));

		pbFindNext.setText("Find Next");
		pbFindNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pbFindNextActionPerformed(evt);
			}
		});
		panelFooter.add(pbFindNext);

		pbClose.setText("Close");
		pbClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pbCloseActionPerformed(evt);
			}
		});
		panelFooter.add(pbClose);

		getContentPane().add(panelFooter, BorderLayout.SOUTH);

		panelMain.setLayout(new GridLayout(1, 0));

		panelDirection.setLayout(new BoxLayout(panelDirection, BoxLayout.Y_AXIS));
		panelDirection.setBorder(new TitledBorder("Direction"));
		rbDirectionUp.setText("Up");
		btnGroupSearchDirection.add(rbDirectionUp);
		panelDirection.add(rbDirectionUp);

		rbDirectionDown.setText("Down");
		btnGroupSearchDirection.add(rbDirectionDown);
		panelDirection.add(rbDirectionDown);

		panelMain.add(panelDirection);

		getContentPane().add(panelMain, BorderLayout.CENTER);

		pack();
	}

	private void pbFindNextActionPerformed(ActionEvent evt)
	{
		// Only the sign is used later: a negative value scans toward row 0 and a positive one
		// toward the last row.
		int iDirection = -1; // assume going up.

		if (rbDirectionDown.isSelected())
			iDirection = 1; // going down!

		String strSearchString = txtSearchString.getText();

		// Upper-casing matches getRowText, which upper-cases the row text too, so matching ignores
		// case.
		strSearchString = strSearchString.trim().toUpperCase();

		if (strSearchString.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Please Enter the Text to Search For");
			return;
		}

		executeSearch_Row(iDirection, strSearchString);
	}

	final void pbCloseActionPerformed(ActionEvent evt)
	{
		m_bShown = false;
		dispose();
	}

	public void setFailMessage(String strMessage)
	{
		m_strFailMessage = strMessage;
	}

	protected void executeSearch_Row(int iDirection, String strSubstring)
	{
		int iCurrentRow = -1;

		// The next search starts one row past the last match. For example, with 5 rows, searching
		// down after a match at row 4 gives row 5, which the check below wraps to row 0 without
		// asking.
		if (m_iLastRow >= 0)
		{
			iCurrentRow = m_iLastRow;

			// Increment or Decrement
			if (iDirection < 0)
				--iCurrentRow;
			else
				++iCurrentRow;
		}

		// Start from the beginning or end
		if ((iCurrentRow < 0) || iCurrentRow >= m_Table.getRowCount())
		{
			if (iDirection < 0)
			{
				iCurrentRow = m_Table.getRowCount() - 1;
			}
			else
				iCurrentRow = 0;
		}

		// A -1 stored here also makes a restart below begin from the end that suits the direction.
		m_iLastRow = executeSearch(iCurrentRow, iDirection, strSubstring);
		if (m_iLastRow < 0)
		{
			String strMessage = m_strFailMessage + "\nRestart from Beginning?";
			if (iDirection < 0)
				strMessage = m_strFailMessage + "\nRestart from End?";

			if (JOptionPane.showConfirmDialog(this, strMessage, "Search Completed", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;

			// The search restarts unless the answer is No; if the text is found nowhere, the
			// question comes back on each pass.
			executeSearch_Row(iDirection, strSubstring);
			return;
		}
		handleFound(m_iLastRow);
	}

	public void handleFound(int iRowIndex)
	{
		m_Table.getSelectionModel().setSelectionInterval(iRowIndex, iRowIndex);
		// Column 1 serves only to get the row's rectangle for scrolling.
		m_Table.scrollRectToVisible(m_Table.getCellRect(iRowIndex, 1, true));
	}

	/**
	 * Scans from iRow inclusive toward the chosen end and returns the first row whose text
	 * contains strSubstring, or -1 once the end is passed.
	 */
	protected int executeSearch(final int iRow, final int iDirection, final String strSubstring)
	{
		int iCurrentRow = iRow;
		// Go Up
		if (iDirection < 0)
		{
			for (; iCurrentRow >= 0; iCurrentRow--)
			{
				String strCurrentText = getRowText(iCurrentRow);
				if (strCurrentText.indexOf(strSubstring) >= 0)
				{
					return iCurrentRow;
				}
			}
		}
		else
		{
			// Go down
			for (; iCurrentRow < m_Table.getRowCount(); iCurrentRow++)
			{
				String strCurrentText = getRowText(iCurrentRow);
				if (strCurrentText.indexOf(strSubstring) >= 0)
				{
					return iCurrentRow;
				}
			}
		}
		return -1;
	}

	public HashSet getColumnClassIgnoreSet()
	{
		return m_ColumnClassIgnore;
	}

	// Getting all of the values in one row into one string!
	String getRowText(int iRow)
	{
		String strRetValue = "";

		// If reading a cell throws, the text gathered from the earlier columns is still returned.
		try
		{
			for (int iLoop = 0; iLoop < m_Table.getColumnCount(); iLoop++)
			{
				Object val = m_Table.getValueAt(iRow, iLoop);

				if (val != null)
				{
					// Checked against the value's exact runtime class, so classes added through
					// getColumnClassIgnoreSet leave those values out of the search.
					if (!m_ColumnClassIgnore.contains(val.getClass()))
					{
						strRetValue += val.toString() + " ";
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		// Values are joined with single spaces, so a search can span neighboring columns; for
		// example, values "ab" and "cd" give "AB CD".
		return (strRetValue.trim().toUpperCase());
	}

	private ButtonGroup	btnGroupSearchDirection;
	private ButtonGroup	btnGroupSearchType;
	private JLabel		jLabel1;
	private JPanel		panelDirection;
	private JPanel		panelFooter;
	private JPanel		panelHeader;
	private JPanel		panelMain;
	private JButton		pbClose;
	private JButton		pbFindNext;
	private JRadioButton rbDirectionDown;
	private JRadioButton rbDirectionUp;
	private JTextField	txtSearchString;

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[])
	{
	}

	static Class booleanClass; /* synthetic field */

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is rethrown as an Error, so the constructor declares no checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
