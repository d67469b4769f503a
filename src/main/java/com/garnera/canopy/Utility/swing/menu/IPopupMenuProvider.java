package com.garnera.canopy.Utility.swing.menu;

/**
 * Fills a PopupMenuManager's popup menu each time it is about to be shown.
 */
public interface IPopupMenuProvider
{
	/**
	 * Called by the manager on every popup trigger, before the menu is shown.
	 */
	public void prepareMenu(PopupMenuManager manager);
}
