package com.garnera.canopy.Utility.swing.menu;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuManager
{

	private JMenuBar mainMenu = null;

	/**
	 * Holds both path strings mapped to JMenus and MenuItems mapped to themselves, so lookups must
	 * cast by key type.
	 */
	private HashMap mainMenuMap = new HashMap();
	
	
	/**
	 * getMenuMap
	 * 
	 * @return HashMap
	 */
	public HashMap getMenuMap() {
		return mainMenuMap;
	}

	

	private HashMap menuStatus = new HashMap();
	/**
	 * getMenuBar
	 * 
	 * @return JMenuBar
	 */
	public JMenuBar getMenuBar()
	{
		return mainMenu;
	}

	public MenuManager()
	{
		clear();

		// Each value names the menu this root menu goes after; null means the very start.
		m_AfterMap.put("File", null);
		m_AfterMap.put("Edit", "File");
		m_AfterMap.put("View", "Edit");

		// Each value names the menu this root menu goes before; null means the very end, and "*"
		// covers every other root name, so unknown menus go before Tools.
		m_BeforeMap.put("Help", null);
		m_BeforeMap.put("Window", "Help");
		m_BeforeMap.put("Tools", "Window");
		m_BeforeMap.put("*", "Tools");
	}

	int getRootMenuIndex(String strMenuPath)
	{
		// return the index to place this menu instead of appending
		if (m_AfterMap.containsKey(strMenuPath))
		{
			String strAfterString = (String) m_AfterMap.get(strMenuPath);
			if (strAfterString == null)
				return 0;

			// When the anchor menu does not exist yet, the anchor's own rule is used, e.g. "View"
			// falls back to where "Edit" would go.
			if (mainMenuMap.containsKey(strAfterString) == false)
				// not this one, lets go a level up
				return getRootMenuIndex(strAfterString);
			
			
			Component item = (Component)mainMenuMap.get(strAfterString);
			if(item == null)
				return 0;
				
			int iIndex = mainMenu.getComponentIndex(item);
			iIndex++;
			// -1 makes JMenuBar.add append at the end.
			if(iIndex >= mainMenu.getComponentCount())
				/// this is the end
				return -1;

			return iIndex;
		}

		if (m_BeforeMap.containsKey(strMenuPath))
		{
			String strBeforeString = (String) m_BeforeMap.get(strMenuPath);
			if (strBeforeString == null)
				return -1;

			if (mainMenuMap.containsKey(strBeforeString) == false)
				// not this one, lets go a level up
				return getRootMenuIndex(strBeforeString);

				Component item = (Component)mainMenuMap.get(strBeforeString);
			if(item == null)
				return -1;
				
			int iIndex = mainMenu.getComponentIndex(item);
			// Falls back to the front if the anchor is not found on the bar.
			if(iIndex < 0)
				return 0;
				
			return iIndex;
			
		}
		// Unknown root names end up resolved through the "*" rule.
		return getRootMenuIndex("*");

	}

	private HashMap m_BeforeMap = new HashMap();
	private HashMap m_AfterMap = new HashMap();

	private HashMap m_PathMap = new HashMap();
	/**
	 * clear
	 */
	public void clear()
	{
		mainMenu = null;
		mainMenu = new JMenuBar();

		mainMenuMap.clear();
		m_FixedMenuPaths.clear();
		m_FixedMenuItems.clear();
			
		// Fixed paths are dropped with the old bar; path maps and menu status are kept.
		System.gc();
		
		
	}

	/**
	 * getMenuPath - path - ; separated path eg: File;Open/Close, 'File' Menu would be a top level menu and Open/Close would be a direct child
	 * of the menu 
	 * 
	 * @param a_strMenuPath
	 * @return JMenu
	 */
	public JMenu getMenuPath(String a_strMenuPath)
	{
		if (a_strMenuPath == null || a_strMenuPath.length() == 0)
			return null;

		String strMenuPath = mapMenuPath(a_strMenuPath);
				
		if (m_FixedMenuPaths.containsKey(strMenuPath))
			return (JMenu) m_FixedMenuPaths.get(strMenuPath);
			
		if (mainMenuMap.containsKey(strMenuPath))
			return (JMenu) mainMenuMap.get(strMenuPath);

		return null;

	}

	
	 
	/**
     * addPathMap - maps one path to another
     * 
     * @param mapFrom
     * @param mapTo
     */
    public void addPathMap(String mapFrom, String mapTo)
    {
        m_PathMap.put(mapFrom, mapTo);
    }
    
    public void removePathMap(String mapFrom)
    {
        m_PathMap.remove(mapFrom);
    }
    
 
    private String mapMenuPath(String path)
    {        
        Set keys = m_PathMap.keySet();
        
        Iterator iterate = keys.iterator();
        
        String key;
        while(iterate.hasNext())
        {
            key = (String)iterate.next();
            String target = (String)m_PathMap.get(key);
            // Only the first matching prefix is applied, and HashMap order is undefined, so
            // overlapping prefixes give an unpredictable result. A path at or below the target is
            // mapped already, and one above it is the target's own parent, so both stay as they
            // are when addMenuPath builds the parents of a mapped path.
            if(path.startsWith(key) && !(path + ";").startsWith(target + ";") && !(target + ";").startsWith(path + ";"))
            {                
                return target + path.substring(key.length());
            }
        }
        
        return path;
    }
    
    public boolean isMenuPathMapped(String path)
    {
        return !path.equals(mapMenuPath(path));
    }
    
	/**
	 * addMenuPath - path - ; separated path eg: File;Open/Close, 'File' Menu would be a top level menu and Open/Close would be a direct child
	 * of the menu
	 * 
	 * @param a_strMenuPath
	 * @return JMenu
	 */
	public JMenu addMenuPath(String a_strMenuPath)
	{
		if (a_strMenuPath == null || a_strMenuPath.length() == 0)
			return null;

		String strMenuPath = mapMenuPath(a_strMenuPath);
		
		if (m_FixedMenuPaths.containsKey(strMenuPath))
		{
			JMenu fixedPath = (JMenu) m_FixedMenuPaths.get(strMenuPath);
			
			fixedPath.setEnabled(true);
				
			return fixedPath;
		}
			
		if (mainMenuMap.containsKey(strMenuPath))
			return (JMenu) mainMenuMap.get(strMenuPath);

		String strParent = "";
		try
		{
			// For a top-level path with no ';', lastIndexOf gives -1 and substring throws, so the
			// parent stays "" and the menu goes onto the bar.
			strParent = strMenuPath.substring(0, strMenuPath.lastIndexOf(';'));
		}
		catch (Exception e)
		{
		}

		String strChild = "";
		try
		{
			// For "File;Open" the child is "Open"; with no ';' the whole path is the child.
			strChild = strMenuPath.substring(strMenuPath.lastIndexOf(';') + 1);
		}
		catch (Exception e)
		{
		}

		// Recursion builds every missing ancestor first; an empty parent path returns null, which
		// marks a root menu.
		JMenu parent = addMenuPath(strParent);
		

		JMenu child = new ScrollableMenu(strChild);

		if (parent != null)
		{
			parent.add(child);
		}
		else
		{

			try
			{
					// Placement follows the before/after rules; if the index is invalid the menu
					// is appended instead.
					mainMenu.add(child, getRootMenuIndex(strMenuPath));
			}
			catch (Exception e)
			{
				System.out.println("Menu Exception: " + e.toString());
				mainMenu.add(child);
			}
		}

		mainMenuMap.put(strMenuPath, child);
		//Add path name to track the menu
		child.setName(strMenuPath);

		// enable/disable menu depending on parent status
		if (menuStatus.containsKey(strParent))
		{
			boolean bEnabled = ((Boolean) menuStatus.get(strParent)).booleanValue();

			child.setEnabled(bEnabled);

		}

		return child;
	}

	HashMap m_FixedMenuPaths = new HashMap();

	/**
	 * addFixedMenuPath
	 * 
	 * @param strMenuPath
	 * @return boolean
	 */
	public boolean addFixedMenuPath(String strMenuPath)
	{
		if (m_FixedMenuPaths.containsKey(strMenuPath))
			return true;

		JMenu fixedMenu = addMenuPath(strMenuPath);

		m_FixedMenuPaths.put(strMenuPath, fixedMenu);

		// Fixed menus start disabled and are enabled again by addMenuPath when something is added
		// under them.
		fixedMenu.setEnabled(false);
		
		return true;
	}

	HashMap m_FixedMenuItems = new HashMap();

	/**
	 * addFixedMenuItem
	 * 
	 * Items Added to this menu are remembered and re-enabled, those items added via addMenuItem are just added
	 * 
	 * 
	 *
	 * @param strMenuPath
	 * @param itemName
	 * @return boolean
	 */
	public boolean addFixedMenuItem(String strMenuPath, String itemName)
	{
		FixedMenuItem fixedMenuItem = new FixedMenuItem(strMenuPath,itemName);
		
		if(addMenuItem(fixedMenuItem) == false)
			return false;
	
		m_FixedMenuItems.put(fixedMenuItem.getFullPath(),fixedMenuItem);

		return true;
	}

	/**
	 * addMenuItem
	 * 
	 * @param strMenuPath -
	 *            String containing the path of the parent menu
	 * @param itemName -
	 *            String containing the name of the menu item
	 * @param l -
	 *            ActionListener listener for the event, will be attached to the mnuItem
	 * @return boolean
	 */
	public boolean addMenuItem(String strMenuPath, String itemName, ActionListener l)
	{
		return addMenuItem(new MenuItem(strMenuPath,itemName,l));
	}

	/**
	 * addMenuItem
	 * 
	 * @param mnuItem
	 * @return boolean
	 */
	public boolean addMenuItem(MenuItem mnuItem)
	{
		// When an item's full path matches a fixed item, it becomes an override instead of a new
		// entry in the menu.
		if (m_FixedMenuItems.containsKey(mnuItem.getFullPath()))
		{
			FixedMenuItem fixedItem = (FixedMenuItem) m_FixedMenuItems.get(mnuItem.getFullPath());

			fixedItem.addOverrideItem(mnuItem);

			return true;
		}

		JMenu parent = addMenuPath(mnuItem.getMenuPath());
		if (parent == null)
			return false;

		parent.add(mnuItem.getMenuItem());

		// The item is keyed by itself; its equality is identity, so removal needs the same
		// instance.
		mainMenuMap.put(mnuItem, mnuItem);

		String mnuPath = mapMenuPath(mnuItem.getMenuPath());
		
		// enable/disable menu depending on parent status
		if (menuStatus.containsKey(mnuPath))
		{
			boolean bEnabled = ((Boolean) menuStatus.get(mnuPath)).booleanValue();

			mnuItem.setEnabled(bEnabled);
		}
		
		return true;
	}

	/**
	 * removeMenuItem
	 * 
	 * @param mnuItem
	 */
	public void removeMenuItem(MenuItem mnuItem)
	{
		// try the fixed items first
		
		mnuItem.setMenuPath(mapMenuPath(mnuItem.getMenuPath()));
		
		if (m_FixedMenuItems.containsKey(mnuItem.getFullPath()))
		{
			FixedMenuItem fixedItem = (FixedMenuItem) m_FixedMenuItems.get(mnuItem.getFullPath());

			fixedItem.removeOverrideItem(mnuItem);

			return;
		}

		if (mainMenuMap.containsKey(mnuItem) == false)
			return;

		// The parent JMenu is found by its path string in the same map that holds the items.
		JMenu parent = (JMenu) mainMenuMap.get(mnuItem.getMenuPath());
		if (parent == null)
			return;

		parent.remove(mnuItem.getMenuItem());

		mainMenuMap.remove(mnuItem);

		removeEmptyPath(mnuItem.getMenuPath());
		
	}

	/**
	 * sortMenuPath
	 * 
	 * @param strMenuPath
	 * @return void
	 * 
	 * sorts the menu path
	 */
	public void sortMenuPath(String strMenuPath)
	{
		sortMenuPath(strMenuPath,null);
	
	}

	public void sortMenuPath(String strMenuPath, MenuItem afterThisItem)
	{
		JMenu parent = null;

		strMenuPath = mapMenuPath(strMenuPath);
		
		try
		{
			parent = (JMenu) mainMenuMap.get(strMenuPath);
		}
		catch (Exception e)
		{
		}

		if (parent == null)
			return;

		if(afterThisItem != null)
			sortMenuPath(parent, afterThisItem.getMenuItem());
		else
			sortMenuPath(parent,null);
	}

	
	public void sortMenuPath(JMenu menu, Component afterThisItem)
	{

		Component[] cmp = menu.getMenuComponents();
		if (cmp == null || cmp.length == 0)
			return;

		boolean passedTheItem = afterThisItem == null;

		Vector unsortedMenuItems = new Vector();
		Vector sortedMenuItems = new Vector();

		// only sort what comes after the 'afterThisItem' item. Just recurse all sub menus in the same way (not perfect)
		for (int iLoop = 0; iLoop < cmp.length; iLoop++)
		{
			// Submenus are sorted recursively only from the anchor item onward.
			if (cmp[iLoop] instanceof JMenu && passedTheItem)
			{
				sortMenuPath((JMenu) cmp[iLoop], null);
			}

			// dont sort the one we're after
			if (!passedTheItem)
			{
				
				if(cmp[iLoop] == afterThisItem )
				{
					passedTheItem = true;
				}
				unsortedMenuItems.add(cmp[iLoop]);
			} else
			{
				sortedMenuItems.add(cmp[iLoop]);
			}
		
		}

		// A single entry needs no reordering.
		if (cmp.length == 1)
			return;

		Collections.sort(sortedMenuItems, m_MenuComparator);

		// All entries are taken off and put back: the items up to and including the anchor in
		// their old order, then the rest sorted by text.
		menu.removeAll();

		// re-add menu items
		for (int iLoop = 0; iLoop < unsortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) unsortedMenuItems.get(iLoop));
		}

		for (int iLoop = 0; iLoop < sortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) sortedMenuItems.get(iLoop));
		}

	}

	Comparator m_MenuComparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			try
			{
				String str1 = getObjectString(o1);
				String str2 = getObjectString(o2);
				return str1.compareTo(str2);
			}
			catch (Exception e)
			{
				// A failed comparison, for example on null text, counts the two as equal.
				return 0;
			}
		}

	};

	String getObjectString(Object obj)
	{
		if (obj instanceof AbstractButton)
			return ((AbstractButton) obj).getText();

		if (obj instanceof Component)
		{
			return ((Component) obj).getName();
		}
		return obj.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// removeEmptyPath - just checks if the given path [and all parents] are empty
	// if they are they are removed
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * removeEmptyPath - path - ; separated path eg: File;Open/Close, 'File' Menu would be a top level menu and Open/Close would be a direct
	 * child of the menu
	 * 
	 * 
	 * @param strPath
	 * @return void
	 */
	public void removeEmptyPath(String strPath)
	{
		try
		{
			JMenu parent = (JMenu) mainMenuMap.get(strPath);
			if (parent == null)
				return;

			if(parent.getMenuComponentCount() > 0)
				return;
				
			// dont remove fixed paths [even when empty]
			if (m_FixedMenuPaths.containsKey(strPath))
			{
				parent.setEnabled(false);
				return;
			}
			
			
			parent.getParent().remove(parent);

			mainMenuMap.remove(strPath);

			// check parent
			String strParent = strPath.substring(0, strPath.lastIndexOf(';'));
			removeEmptyPath(strParent);
		}
		catch (Exception e)
		{

		}
	}

	
	public void setMenuStatus(String a_menuPath, boolean bEnable)
	{
		String menuPath = mapMenuPath(a_menuPath);
		// Stored under the mapped path so that menus and items created later under it pick the
		// status up.
		menuStatus.put(menuPath, new Boolean(bEnable));
		
		
		JMenu menu = getMenuPath(menuPath);
		// the status is applied when the path is created later
		if (menu == null)
			return;

		Component[] items = menu.getMenuComponents();
		// Only direct children are switched; the menu itself and deeper levels are left as they
		// are.
		for (int i = 0; i < items.length; i++)
			items[i].setEnabled(bEnable);
	
	}
	
	public void clearMenuStatus(String a_menuPath)
	{
		String menuPath = mapMenuPath(a_menuPath);
		
		menuStatus.remove(menuPath);
		
	}
}
