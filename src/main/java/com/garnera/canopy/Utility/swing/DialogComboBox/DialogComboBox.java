/*
 * A panel that looks like a combo box, with a label showing the popup's display text and a down
 * arrow button, and that opens a separate popup window instead of a list. Pressing on the panel,
 * label or arrow darkens the background, and releasing restores it and toggles the popup, placed
 * just under the panel. The popup owns the value: the label only mirrors its getDisplayText(),
 * re-read when the popup window closes or fires any property change. A non-null popup must be
 * passed to the constructor.
 */
package com.garnera.canopy.Utility.swing.DialogComboBox;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 *
 * Provides a replacement for JComboBox, but instead of using a scrolling list
 * for selection, this component uses a dialog.
 *
 */

public class DialogComboBox extends JPanel
{
	/**
	 * DialogComboBox corresponding popup
	 *
	 * @see DialogComboBoxPopup
	 */
	protected	DialogComboBoxPopup	m_Popup = null;

	private BasicArrowButton btnCombo;
	/**
	 * Package-visible label whose text and tooltip are copied from the popup.
	 */
	JLabel                   cbComboText;


	/**
	* Default constructor
	* @param popupDialog JDialog used for selecting a new value
	* @see DialogComboBoxPopup
	*/
	public DialogComboBox(DialogComboBoxPopup popupDialog)
	{
		initComponents();

		m_Popup = popupDialog;
		cbComboText = new JLabel();
		// Reads the popup's text before any interaction; with testPopup this is "Not Shown yet".
		cbComboText.setText(	m_Popup.getDisplayText());
		cbComboText.setToolTipText(	m_Popup.getDisplayText());

  		setBackground(UIManager.getColor ("control"));
		// The arrow's background uses the control colour and its three shading colours use the
		// label foreground, so the arrow matches the text colour.
		btnCombo = new BasicArrowButton(	BasicArrowButton.SOUTH,
									  		UIManager.getColor ("control"),
									  		cbComboText.getForeground(),
									  		cbComboText.getForeground(),
									  		cbComboText.getForeground());
	    setLayout(new BorderLayout());
	    add(cbComboText, BorderLayout.CENTER);

		btnCombo.setDefaultCapable(false);
		btnCombo.setFocusPainted(false);
		btnCombo.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCombo.setIconTextGap(0);
		btnCombo.setBorderPainted(false);
		btnCombo.setFocusPainted(false);
		btnCombo.setContentAreaFilled(false);
		btnCombo.setBorder(new EmptyBorder(0,0,0,0));


		add(btnCombo, BorderLayout.EAST);


		// The same press and release handlers go on the panel, the label and the button, because
		// mouse events on a child with its own listeners (the button, or the label once a tooltip
		// is set) are not passed on to the panel.
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				handlePressed();
			}

			public void mouseReleased(MouseEvent e)
			{
				handleReleased();
			}
		});


		cbComboText.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				handlePressed();
			}

			public void mouseReleased(MouseEvent e)
			{
				handleReleased();
			}
		});

		btnCombo.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				handlePressed();
			}

			public void mouseReleased(MouseEvent e)
			{
				handleReleased();
			}
		});

		// windowClosed fires after the popup is disposed, not after hide(), so closing through
		// hidePopup alone leaves this text unchanged.
		m_Popup.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				// Always repaint the text as it may well have changed
				cbComboText.setText(m_Popup.getDisplayText());
				cbComboText.setToolTipText(m_Popup.getDisplayText());
			}
		});

		// Any property change, whatever its name, refreshes the label text; testPopup's jButton1
		// fires "Text" this way.
		m_Popup.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
		    {
				update();
		    }
		});

	}

	private void initComponents()
	{
		setLayout(new BorderLayout());
	}

    protected void handlePressed()
    {
		// While disabled a press neither changes colour nor, on release, toggles the popup.
		if(!super.isEnabled())
		{
			return;
		}
        setBackground(UIManager.getColor("controlShadow"));
        btnCombo.setBackground(UIManager.getColor("controlShadow"));
    }

    protected void handleReleased()
    {
		if(!super.isEnabled())
		{
			return;
		}
        setBackground(UIManager.getColor("control"));
        btnCombo.setBackground(UIManager.getColor("control"));
        // A release toggles the popup: it hides it if already open and shows it otherwise.
        if(m_Popup.isShowing())
		{
	        hidePopup();
		}
		else
		{
			showPopup();
		}
    }

    public boolean isPopupVisible()
    {
		return m_Popup.isShowing();
    }

    public void setPopupVisible(boolean v)
    {
		if(v)
		{
			showPopup();
		}
		else
		{
			hidePopup();
		}
    }

	/**
	* Hides the dialog if it is not already hidden.<br>
	* Does not update the display.
	*
	*/
	public void hidePopup()
	{
		if(!m_Popup.isShowing())
		{
			return;
		}
		m_Popup.hide();
    }

	/**
	* Show the dialog if it is not already shown, placed below this
	* component and right-aligned with it when narrower.
	*
	*/
	public void showPopup()
	{
		if(m_Popup.isShowing())
		{
			return;
		}
		// getLocationOnScreen requires this panel to be showing on screen.
		Point pt = this.getLocationOnScreen();
		pt.translate(0, getHeight());
		int iWidth = m_Popup.getWidth();
		// Example: panel 200 wide, popup 120 wide gives a shift of 80, so the right edges line up;
		// a wider popup keeps its left edge aligned and extends right.
		if(iWidth < getWidth())
		{
			pt.translate((getWidth() - iWidth), 0);

		}

		m_Popup.setLocation(pt.x, pt.y);
		m_Popup.show();
	}

	/**
	* Updates the display string from the dialog.
	*
	*/
	public void update()
	{
		cbComboText.setText(m_Popup.getDisplayText());
	}

	public void setEnabled(boolean bEnable)
	{
		super.setEnabled(bEnable);
		cbComboText.setEnabled(bEnable);
		btnCombo.setEnabled(bEnable);
		// Disabling also hides the arrow, leaving only the greyed text.
		btnCombo.setVisible(bEnable);
	}

}
