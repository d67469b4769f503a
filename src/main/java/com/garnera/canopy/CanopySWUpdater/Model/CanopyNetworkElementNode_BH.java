/*
 * Gives every instance of this node a shared icon, loaded once from icons/bh.png relative to the
 * CanopyNetworkElementNode class.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

/**
 * 
 * BH Backhaul
 */
public class CanopyNetworkElementNode_BH extends CanopyNetworkElementNode
{
	private static ImageIcon m_defaultIcon = new ImageIcon(
			CanopyNetworkElementNode.class.getResource("icons/bh.png"));

	public CanopyNetworkElementNode_BH()
	{
		super.setIcon(m_defaultIcon);
	}
};
