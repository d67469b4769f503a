package com.garnera.canopy.Utility.swing.menu;

import javax.swing.JMenu;

/**
 * The menu type MenuManager builds for each menu path; it behaves as a plain JMenu.
 */
public class ScrollableMenu extends JMenu
{
	public ScrollableMenu(String text)
	{
		super(text);
	}
}
