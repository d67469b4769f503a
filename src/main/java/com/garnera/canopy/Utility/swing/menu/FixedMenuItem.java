/*
 * Stands in a menu slot as a disabled placeholder button that other items can take over. Override
 * items are pushed onto a list, and the last one added is the active one. The placeholder mirrors
 * the active item's "enabled" state through a property listener and forwards its own clicks to
 * that item's action listeners. Removing the active item falls back to the one added before it,
 * and an empty list leaves the placeholder disabled.
 */
package com.garnera.canopy.Utility.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public class FixedMenuItem extends MenuItem implements PropertyChangeListener 
{
		
	/**
	 * Raw list used as a stack: only its last entry is listened to and acted on.
	 */
	ArrayList m_OverrideList = new ArrayList();
	
	public FixedMenuItem(String strMenuPath, String itemName)
	{
		super(strMenuPath,new JMenuItem(itemName));
		JMenuItem mnuItem = (JMenuItem)this.getMenuItem();
		
		mnuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				menuActionPerformed(e);
			}
		});
		
		// Starts disabled until an override item supplies an enabled state.
		mnuItem.setEnabled(false);
	}

	public synchronized void addOverrideItem(MenuItem overrideItem) throws IllegalArgumentException
	{
		if(overrideItem != null)
			if(overrideItem.getMenuItem() instanceof AbstractButton)
			{
				// get the current MenuItem
				MenuItem currentOverrideItem = getOverrideMenuItem();
				if(currentOverrideItem == null)
				{
					// nothing - carry on
				}
				else
				{
					// Detaches from the previous active item so only the newest one drives the
					// enabled state.
					currentOverrideItem.getMenuItem().removePropertyChangeListener(PROP_ENABLED, this);
				}
				
				m_OverrideList.add(overrideItem);
				
				overrideItem.getMenuItem().addPropertyChangeListener(PROP_ENABLED,this);
				
				this.updateOverrideState();

				return;
			}
		

		// Reached for null items and for items whose component is not a button, and throws
		// NullPointerException.
		throw new NullPointerException("Invalid overrideItem for Fixed Menu Path:"+super.getMenuPath()+", received: "+overrideItem);
	}

	public synchronized void removeOverrideItem(MenuItem overrideItem) 
	{
		// get the current MenuItem
		MenuItem currentOverrideItem = getOverrideMenuItem();
		
		m_OverrideList.remove(overrideItem);
		
		// Removing an item that is not active only shrinks the list, so the listener and the
		// enabled state stay as they are.
		if(overrideItem == currentOverrideItem)
		{
			// stop listening to the removed item
			overrideItem.getMenuItem().removePropertyChangeListener(PROP_ENABLED, this);
			
			// re-add ourself to the list of listeners
			currentOverrideItem = getOverrideMenuItem();
			if(currentOverrideItem == null)
			{
				// nothing - carry on	
			}
			else
			{
				currentOverrideItem.getMenuItem().addPropertyChangeListener(PROP_ENABLED,this);
			}
			
			this.updateOverrideState();
		}
	}
	
	public boolean isEnabled()
	{
		return this.getMenuItem().isEnabled();
	}

	public void menuActionPerformed(ActionEvent e)
	{
		MenuItem currentOverrideItem = getOverrideMenuItem();
		
		
		if(currentOverrideItem == null)
			return;
			
			
		AbstractButton button = (AbstractButton) currentOverrideItem.getMenuItem();
		ActionListener[] actions = button.getActionListeners();
		
		// Each listener gets the placeholder's own event, and an exception from one is dropped so
		// the rest still run.
		for(int iLoop=0;iLoop<actions.length;iLoop++)
		{
			try
			{
				actions[iLoop].actionPerformed(e);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	public void propertyChange(PropertyChangeEvent evt) 
	{
		try
		{
			// enabled property update received from the override item
			getMenuItem().setEnabled(Boolean.valueOf(evt.getNewValue().toString()).booleanValue());
		}
		catch(Exception e)
		{
			
		}
	}	

	private MenuItem getOverrideMenuItem()
	{
		if(m_OverrideList.size() == 0)
			return null;
			
		// The newest entry is active: after adding A then B, B is returned.
		return (MenuItem)m_OverrideList.get(m_OverrideList.size()-1);
	}
	
	private void updateOverrideState()
	{
		MenuItem overrideItem = getOverrideMenuItem();
		if(overrideItem == null)
		{
			this.getMenuItem().setEnabled(false);
		}
		else
		{
			this.getMenuItem().setEnabled(overrideItem.getMenuItem().isEnabled());
			
		}
	}
}
