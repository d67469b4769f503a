package com.garnera.canopy.Utility.swing.menu;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * An implementation of a <link>IPopupMenuProvider</link> that
 * will clone the menu items from a <link>MenuManager</link> based on
 * the menu paths included in this provider.
 * 
 *
 */
public class PopupMenuProviderImpl implements IPopupMenuProvider 
{
    /**
     * Must be set before the first prepareMenu, which dereferences it.
     */
    MenuManager m_MenuManager = null;
    ArrayList includePath = new ArrayList();
    ArrayList excludePath = new ArrayList();
    
    public PopupMenuProviderImpl() {
        // "Edit" is always included by default, so with one more includePath call there are two
        // paths and every path gets its own submenu.
        includePath("Edit");
        
    }
    
	/**
	 * @param menuManager the menumanager to set
	 */
	public void setMenuManager(MenuManager menuManager) {
		m_MenuManager = menuManager;
	}
	
	public void includePath(String path){
	    includePath.add(path);
	}
	public void excludePath(String path){
	    excludePath.add(path);
	}
	private boolean isPathExcluded(String fullPath){
	    // Exact text match against an item's label, not a full path; checked in both
	    // duplicateMenu overloads, so nested menus are filtered too.
	    for(String excludePath:(ArrayList<String>)excludePath){
	        if(fullPath.equals(excludePath)) return true;
	    }
	    return false;
	}

	public void prepareMenu(PopupMenuManager manager) 
	{
		// clear the menu
		manager.clearPopupMenu();
		
        // for each included path, copy the main menu's items
        // for that path into the popup menu
	    for(String path:(ArrayList<String>)includePath)
	    {
	        // Null when the path is missing, which throws in the duplicate step.
	        JMenu menuPath = m_MenuManager.getMenuPath(path);
	        
	        
	        // A single included path is flattened into the popup; several become one submenu each.
	        if(includePath.size()==1)
	        {
	            duplicateMenu(menuPath, manager.getPopupMenu());
	        } else {
	            JMenu newMenu= new JMenu();
	            newMenu.setText(menuPath.getText());
	            duplicateMenu(menuPath, newMenu);
	            manager.getPopupMenu().add(newMenu);
	        }
	    }
	}
	
	public void duplicateMenu(JMenu fromMenu, JPopupMenu toMenu){
        Component[] menuItems = fromMenu.getMenuComponents();
        for(int i=0;i<menuItems.length;i++)
        {
            if(menuItems[i] instanceof JMenu)
            {
                if(isPathExcluded(((JMenu)menuItems[i]).getText())) continue;
                JMenu subMenu = new JMenu();
                duplicateMenu((JMenu)menuItems[i], subMenu);
                toMenu.add(subMenu);
            } 
            else if(menuItems[i] instanceof JMenuItem)
            {
                if(isPathExcluded(((JMenuItem)menuItems[i]).getText())) continue;
                toMenu.add(PopupMenuManager.cloneMenuItem(menuItems[i]));
            } 
            else if(menuItems[i] instanceof JSeparator)
            {
                toMenu.add(PopupMenuManager.cloneMenuItem(menuItems[i]));
            }
        }
	}

	public void duplicateMenu(JMenu fromMenu, JMenu toMenu){
        toMenu.setText(fromMenu.getText());
        Component[] menuItems = fromMenu.getMenuComponents();
        for(int i=0;i<menuItems.length;i++)
        {
            if(menuItems[i] instanceof JMenu)
            {
                if(isPathExcluded(((JMenu)menuItems[i]).getText())) continue;
                JMenu subMenu = new JMenu();
                duplicateMenu((JMenu)menuItems[i], subMenu);
                toMenu.add(subMenu);
            } 
            else if(menuItems[i] instanceof JMenuItem)
            {
                if(isPathExcluded(((JMenuItem)menuItems[i]).getText())) continue;
                toMenu.add(PopupMenuManager.cloneMenuItem(menuItems[i]));
            } 
            else if(menuItems[i] instanceof JSeparator)
            {
                toMenu.add(PopupMenuManager.cloneMenuItem(menuItems[i]));
            }
        }
	}

}
