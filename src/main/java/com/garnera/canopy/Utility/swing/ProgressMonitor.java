package com.garnera.canopy.Utility.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Progress dialog used like javax.swing.ProgressMonitor, with two additions: the task can be
 * marked cancelled from outside (setCancelled), and in prompt mode (setProgressModePrompt) the
 * Cancel button asks for confirmation first and only a "Yes" cancels.
 */
public class ProgressMonitor
{
	private Component		m_Parent;
	private Object			m_Message;
	private String			m_Note;
	private int				m_Min;
	private int				m_Max;
	private int				m_MillisToDecideToPopup	= 500;
	private int				m_MillisToPopup			= 2000;
	private long			m_StartTime				= System.currentTimeMillis();
	private boolean			m_bCancelled			= false;
	private boolean			m_bClosed				= false;
	private boolean			m_bPromptMode			= false;
	private String			m_CancelPrompt			= "";
	private int				m_MessageType			= JOptionPane.QUESTION_MESSAGE;

	private JDialog			m_Dialog				= null;
	private JProgressBar	m_ProgressBar			= null;
	private JLabel			m_NoteLabel				= null;

	public ProgressMonitor(Component parentComponent, Object message, String note, int min, int max)
	{
		m_Parent = parentComponent;
		m_Message = message;
		m_Note = note;
		m_Min = min;
		m_Max = max;
	}

	/**
	 * In prompt mode the Cancel button shows cancelPrompt (with the JOptionPane message type
	 * messageType) and cancels only on "Yes".
	 */
	public void setProgressModePrompt(String cancelPrompt, int messageType)
	{
		m_bPromptMode = true;
		m_CancelPrompt = cancelPrompt;
		m_MessageType = messageType;
	}

	/**
	 * Reaching the maximum closes the monitor. The dialog pops up on the first call made once
	 * the popup delays have passed.
	 */
	public void setProgress(int nv)
	{
		if (nv >= m_Max)
		{
			close();
			return;
		}
		if (m_Dialog == null && !m_bClosed && !m_bCancelled)
		{
			long elapsed = System.currentTimeMillis() - m_StartTime;
			if (elapsed >= m_MillisToDecideToPopup && elapsed >= m_MillisToPopup)
				createDialog();
		}
		if (m_ProgressBar != null)
			m_ProgressBar.setValue(nv);
	}

	public void setNote(String note)
	{
		m_Note = note;
		if (m_NoteLabel != null)
			m_NoteLabel.setText(note);
	}

	public int getMinimum()
	{
		return m_Min;
	}

	public int getMaximum()
	{
		return m_Max;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup)
	{
		m_MillisToDecideToPopup = millisToDecideToPopup;
	}

	public void setMillisToPopup(int millisToPopup)
	{
		m_MillisToPopup = millisToPopup;
	}

	public boolean isCanceled()
	{
		return m_bCancelled;
	}

	/**
	 * Marks the monitor cancelled (or not) without asking the user.
	 */
	public void setCancelled(boolean cancelled)
	{
		m_bCancelled = cancelled;
	}

	public void close()
	{
		m_bClosed = true;
		if (m_Dialog != null)
		{
			m_Dialog.dispose();
			m_Dialog = null;
			m_ProgressBar = null;
			m_NoteLabel = null;
		}
	}

	/**
	 * Called on the event thread by the Cancel button and the window close button.
	 */
	protected void cancelRequested()
	{
		if (m_bPromptMode)
		{
			int ret = JOptionPane.showConfirmDialog(m_Dialog, m_CancelPrompt, "Confirm Cancel",
					JOptionPane.YES_NO_OPTION, m_MessageType);
			if (ret != JOptionPane.YES_OPTION)
				return;
		}
		m_bCancelled = true;
		close();
	}

	private void createDialog()
	{
		Frame frame = (m_Parent == null) ? null : JOptionPane.getFrameForComponent(m_Parent);
		m_Dialog = new JDialog(frame, "Progress...", false);
		m_Dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_Dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelRequested();
			}
		});

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add((m_Message instanceof Component) ? (Component) m_Message
				: new JLabel(String.valueOf(m_Message)));
		m_NoteLabel = new JLabel(m_Note);
		panel.add(m_NoteLabel);
		m_ProgressBar = new JProgressBar(m_Min, m_Max);
		panel.add(m_ProgressBar);

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelRequested();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(cancel);

		m_Dialog.getContentPane().add(panel, BorderLayout.CENTER);
		m_Dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		m_Dialog.pack();
		WindowUtils.centerComponent(m_Dialog, m_Parent);
		m_Dialog.setVisible(true);
	}
}
