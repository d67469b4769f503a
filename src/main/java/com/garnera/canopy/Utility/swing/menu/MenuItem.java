/*
 * Pairs a Swing menu component with the ";"-separated path of the menu it belongs under, and
 * orders items by that path plus the button text.
 */
package com.garnera.canopy.Utility.swing.menu;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class MenuItem implements Comparable
{
	public static final String PathSeperator = ";";
	private String m_menuPath = "";
	
	
	public String getMenuPath()
	{
		return m_menuPath;	
	}
	public void setMenuPath(String strPath)
	{
		m_menuPath = strPath;
	}
	public String getFullPath()
	{
		// Path "File;Export" with text "PDF" gives "File;Export;PDF".
		return m_menuPath+PathSeperator+this.getItemName();				
	}
	
	JComponent m_MenuItem = null;
	
	public JComponent getMenuItem() 
	{
		return m_MenuItem;
	}

	private void setMenuItem(JComponent item) 
	{
		m_MenuItem = item;
	}
	
	JComponent m_DisplayedMenuItem = null;
	
	
	
	protected static final String PROP_ENABLED= "enabled"; //NON-NLS
	
	
	public String getItemName()
	{
		if(m_MenuItem == null)
			return "";
		// Components that are not buttons fail the cast and yield "".
		try
		{
			return ((AbstractButton)m_MenuItem).getText();
		}
		catch(Exception e)
		{
			return "";
		}				
	}
	
	public MenuItem()
	{
		
	}
	public MenuItem(String itemPath, String itemName, ActionListener l)
	{
		
		JMenuItem child = new JMenuItem(itemName);
		// Without a listener the item is created disabled.
		if(l != null)
			child.addActionListener(l);
		else
			child.setEnabled(false);
			
		setMenuItem(child);
		setMenuPath(itemPath);
	}
	
	public MenuItem(String itemPath, JComponent item)
	{
		setMenuPath(itemPath);
		setMenuItem(item);
	}

	public void setEnabled(boolean b)
	{
		this.getMenuItem().setEnabled(b);
	}

	public int compareTo(Object o)
	{
		// Throws ClassCastException when o is not a MenuItem.
		return 	this.getFullPath().compareTo(((MenuItem)o).getFullPath());
	}
}
