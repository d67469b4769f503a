package com.garnera.canopy.Utility.swing.menu;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class PopupMenuManager
{
	private JPopupMenu	m_PopupMenu	= new JPopupMenu();

	public void setPopupMenu(JPopupMenu PopupMenu)
	{
		m_PopupMenu = PopupMenu;
	}

	public JPopupMenu getPopupMenu()
	{
		return m_PopupMenu;
	}

	private HashMap				m_PathMap		= new HashMap();
	private HashMap				mainMenuMap		= new HashMap();
	private IPopupMenuProvider	m_Provider		= null;

	public IPopupMenuProvider getPopupMenuProvider()
	{
		return m_Provider;
	}

	public void setPopupMenuProvider(IPopupMenuProvider Provider)
	{
		m_Provider = Provider;
	}
    
    public PopupMenuManager(Component comp) {
        this(comp, new PopupMenuProviderImpl());
    }

	public PopupMenuManager(final Component comp, IPopupMenuProvider Provider)
	{
		m_Provider = Provider;
		comp.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{

			}

			// Checked on both press and release because the popup trigger fires on different
			// events depending on the platform.
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					showPopup(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					showPopup(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
			}
		});
	}

	public Component addMenuItem(MenuItem mnuItem, String includePath)
	{
		return addMenuItem(mnuItem);
	}

	public Component addMenuItem(MenuItem mnuItem)
	{
		String path = mnuItem.getMenuPath();

		JMenu parent = addMenuPath(path);
		// Adds a fresh copy, so the same MenuItem can be added again after clearPopupMenu without
		// taking its component away from another container.
		Component item = cloneMenuItem(mnuItem.getMenuItem());
		if (parent != null)
		{
			parent.add(item);
		}
		else
		{
			m_PopupMenu.add(item);
		}

		mainMenuMap.put(mnuItem, mnuItem);
		return item;
	}

	/**
	 * The copy keeps only text, enabled state and action listeners. Any non-JMenuItem, including a
	 * JMenu, becomes a separator.
	 */
	public static Component cloneMenuItem(Component item)
	{
		if (item instanceof JMenuItem)
		{
			JMenuItem mi = (JMenuItem) item;
			ActionListener[] al = mi.getActionListeners();
			JMenuItem ni = new JMenuItem(mi.getText());
			for (int i = 0; i < al.length; i++)
			{
				ni.addActionListener(al[i]);
			}

			ni.setEnabled(mi.isEnabled());
			return ni;
		}
		return new JSeparator();
	}

	public JMenu addMenuPath(String a_strMenuPath)
	{
		if ((a_strMenuPath == null) || (a_strMenuPath.length() == 0))
			return null;

		// Path mapping is applied before the cache lookup, so a prefix alias and its target
		// resolve to the same JMenu.
		String strMenuPath = mapMenuPath(a_strMenuPath);

		if (strMenuPath.length() == 0)
			return null;

		if (mainMenuMap.containsKey(strMenuPath))
		{
			return (JMenu) mainMenuMap.get(strMenuPath);
		}

		String strParent = "";
		try
		{
			// Paths use ';' as the level separator. With no ';' in the path, lastIndexOf returns
			// -1 and substring(0, -1) throws, so strParent stays "" and the recursive call below
			// treats this level as top-level.
			strParent = strMenuPath.substring(0, strMenuPath.lastIndexOf(';'));
		}
		catch (Exception e)
		{
		}
		String strChild = "";
		try
		{
			// For "A;B;C" the child label is "C"; with no ';' the whole path becomes the label.
			strChild = strMenuPath.substring(strMenuPath.lastIndexOf(';') + 1);
		}
		catch (Exception e)
		{
		}

		// Builds every ancestor first, so "A;B;C" creates or reuses "A" and then "A;B" before
		// adding "C" under it.
		JMenu parent = addMenuPath(strParent);
		JMenu child = new JMenu(strChild);

		if (parent != null)
		{
			parent.add(child);
		}
		else
		{
			m_PopupMenu.add(child);
		}

		// mainMenuMap holds two kinds of key: the mapped path string pointing to its JMenu, and
		// MenuItem objects pointing to themselves. Path lookups depend on strings never matching a
		// MenuItem key.
		mainMenuMap.put(strMenuPath, child);
		// Set the name of the JMenu to its full path.
		child.setName(strMenuPath);
		return child;
	}

	public void clearPopupMenu()
	{
		// Only top-level items lose their listeners. Items nested inside submenus are dropped by
		// removeAll but keep theirs.
		Component[] oldItem = m_PopupMenu.getComponents();

		for (int i = 0; i < oldItem.length; i++)
		{
			if (oldItem[i] instanceof JMenuItem)
			{
				JMenuItem oi = (JMenuItem) oldItem[i];
				ActionListener[] al = oi.getActionListeners();
				for (int j = 0; j < al.length; j++)
				{
					oi.removeActionListener(al[j]);
				}
			}
		}

		m_PopupMenu.removeAll();
		// Clears both path and MenuItem entries, so later addMenuPath calls build new JMenus
		// instead of returning detached ones.
		mainMenuMap.clear();
	}

	public JMenu getMenuPath(String a_strMenuPath)
	{
		if ((a_strMenuPath == null) || (a_strMenuPath.length() == 0))
			return null;

		String strMenuPath = mapMenuPath(a_strMenuPath);

		if (mainMenuMap.containsKey(strMenuPath))
		{
			return (JMenu) mainMenuMap.get(strMenuPath);
		}

		return null;
	}

	public void addPathMap(String mapFrom, String mapTo)
	{
		m_PathMap.put(mapFrom, mapTo);
	}

	public void removePathMap(String mapFrom)
	{
		m_PathMap.remove(mapFrom);
	}

	public String mapMenuPath(String path)
	{
		Set keys = m_PathMap.keySet();
		Iterator iterate = keys.iterator();
		while (iterate.hasNext())
		{
			String key = (String) iterate.next();
			String target = (String) m_PathMap.get(key);
			// Returns on the first matching prefix, and HashMap iteration order is unspecified.
			// When several keys are prefixes of the same path, which one wins is not fixed. For
			// example, with "X" mapped to "Y", "X;Z" becomes "Y;Z". A path at or below the target
			// is mapped already, and one above it is the target's own parent, so both stay as they
			// are when addMenuPath builds the parents of a mapped path.
			if (path.startsWith(key) && !(path + ";").startsWith(target + ";") && !(target + ";").startsWith(path + ";"))
				return target + path.substring(key.length());
		}
		return path;
	}

	public void sortMenuPath(String strMenuPath)
	{
		sortMenuPath(strMenuPath, null);
	}

	public void sortMenuPath(String strMenuPath, Component afterThisItem)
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
		// Sort the menu path!

		if (parent == null)
		{
			if (afterThisItem != null)
				sortMenuPath(m_PopupMenu, afterThisItem);
			else
				sortMenuPath(m_PopupMenu, null);
		}
		else
		{
			if (afterThisItem != null)
				sortMenuPath(parent, afterThisItem);
			else
				sortMenuPath(parent, null);
		}
	}

	public void sortMenuPath(JPopupMenu menu, Component afterThisItem)
	{
		Component[] cmp = menu.getComponents();

		if ((cmp == null) || (cmp.length == 0))
			return;

		// Items up to and including afterThisItem keep their order at the top. If afterThisItem is
		// never found, nothing is sorted, but the menu is still rebuilt in its original order.
		boolean passedTheItem = (afterThisItem == null);

		Vector unsortedMenuItems = new Vector(); // Vector for unsortable items!
		Vector sortedMenuItems = new Vector(); // Vector for sortable items!

		for (int iLoop = 0; iLoop < cmp.length; iLoop++)
		{
			if ((cmp[iLoop] instanceof JMenu) && (passedTheItem))
			{
				sortMenuPath((JMenu) cmp[iLoop], null); // We only want
				// recursion to start below the
				// selected item, which could be a JMenu element!
			}

			if (!passedTheItem)
			{
				if (cmp[iLoop] == afterThisItem)
				{
					passedTheItem = true;
				}

				unsortedMenuItems.add(cmp[iLoop]);
			}
			else
			{
				sortedMenuItems.add(cmp[iLoop]);
			}
		}

		// A single child is not re-added, but it has already been sorted recursively above if it
		// is a JMenu.
		if (cmp.length == 1)
			return;

		// The comparator returns 0 on any exception, for example a null text or name. Such items
		// compare equal to everything, which can leave the order inconsistent.
		Collections.sort(sortedMenuItems, m_MenuComparator);
		// Now re-add my menu items in Alphabetical order!

		menu.removeAll();

		// This ensures that there will be no mixup of menu items in a Menu!

		for (int iLoop = 0; iLoop < unsortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) unsortedMenuItems.get(iLoop));
		}

		for (int iLoop = 0; iLoop < sortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) sortedMenuItems.get(iLoop));
		}
	}

	public void sortMenuPath(JMenu menu, Component afterThisItem)
	{
		// Same algorithm as the JPopupMenu overload. getMenuComponents lists the submenu's popup
		// contents, not the JMenu itself.
		Component[] cmp = menu.getMenuComponents();

		if ((cmp == null) || (cmp.length == 0))
			return;

		boolean passedTheItem = (afterThisItem == null);

		Vector unsortedMenuItems = new Vector(); // Vector for unsortable items!
		Vector sortedMenuItems = new Vector(); // Vector for sortable items!

		for (int iLoop = 0; iLoop < cmp.length; iLoop++)
		{
			if ((cmp[iLoop] instanceof JMenu) && (passedTheItem))
			{
				sortMenuPath((JMenu) cmp[iLoop], null); // We only want
				// recursion to start below the
				// selected item, which could be a JMenu element!
			}

			if (!passedTheItem)
			{
				if (cmp[iLoop] == afterThisItem)
				{
					passedTheItem = true;
				}

				unsortedMenuItems.add(cmp[iLoop]);
			}
			else
			{
				sortedMenuItems.add(cmp[iLoop]);
			}
		}

		if (cmp.length == 1)
			return;

		Collections.sort(sortedMenuItems, m_MenuComparator);
		// Now re-add my menu items in Alphabetical order!

		menu.removeAll();

		// This ensures that there will be no mixup of menu items in a Menu!

		for (int iLoop = 0; iLoop < unsortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) unsortedMenuItems.get(iLoop));
		}

		for (int iLoop = 0; iLoop < sortedMenuItems.size(); iLoop++)
		{
			menu.add((Component) sortedMenuItems.get(iLoop));
		}
	}

	Comparator	m_MenuComparator	= new Comparator()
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
											}

											return 0;
										}
									};

	/**
	 * Buttons sort by visible text. Other components, such as separators, sort by name, which may
	 * be null.
	 */
	String getObjectString(Object obj)
	{
		if (obj instanceof AbstractButton)
		{
			return ((AbstractButton) obj).getText();
		}
		else if (obj instanceof Component)
		{
			return ((Component) obj).getName();
		}
		else
			return obj.toString();
	}

	public boolean isMenuPathMapped(String path)
	{
		// True whenever any prefix mapping changes the path.
		return !path.equals(mapMenuPath(path));
	}

	private void showPopup(Component comp, int x, int y)
	{
		// The provider rebuilds or adjusts the menu on every trigger, before it is shown.
		m_Provider.prepareMenu(this);
		m_PopupMenu.show(comp, x, y);
	}

}
