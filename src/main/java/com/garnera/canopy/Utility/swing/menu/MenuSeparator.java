/*
 * Pairs a menu path with a new JSeparator through the MenuItem constructor.
 */
package com.garnera.canopy.Utility.swing.menu;

import javax.swing.JSeparator;

public class MenuSeparator extends MenuItem {
    public MenuSeparator(String menuPath) {
    	super(menuPath, new JSeparator());
	}
}
