package com.garnera.canopy.Utility.swing.menu;

import javax.swing.JPopupMenu;

import junit.framework.TestCase;

/**
 * A menu path mapped to a submenu beneath itself: the popup and the menu bar managers build the
 * mapped path once.
 */
public class MenuPathMapTest extends TestCase {

	public void testPathMappedBeneathItself() {
		PopupMenuManager popup = new PopupMenuManager(new JPopupMenu());
		popup.addPathMap("Tools", "Tools;More");
		assertEquals("Tools;More;Ping", popup.addMenuPath("Tools;Ping").getName());

		MenuManager bar = new MenuManager();
		bar.addPathMap("Tools", "Tools;More");
		assertEquals("Tools;More;Ping", bar.addMenuPath("Tools;Ping").getName());
	}
}
