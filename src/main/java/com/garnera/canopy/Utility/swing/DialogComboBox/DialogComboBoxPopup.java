package com.garnera.canopy.Utility.swing.DialogComboBox;

import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;

/**
 * The dialog a DialogComboBox opens to pick a value. A JDialog implements every method here
 * except getDisplayText, the text the combo box shows.
 */
public interface DialogComboBoxPopup
{
	public String getDisplayText();

	public boolean isShowing();

	public void show();

	public void hide();

	public int getWidth();

	public void setLocation(int x, int y);

	public void addWindowListener(WindowListener l);

	public void addPropertyChangeListener(PropertyChangeListener listener);
}
