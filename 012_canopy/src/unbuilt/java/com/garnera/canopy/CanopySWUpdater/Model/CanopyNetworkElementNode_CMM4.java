/*
 * Tree node type whose only difference from its base is the cmm4.png icon, loaded once for the
 * whole class.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_CMM4 extends CanopyNetworkElementNode
{
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/cmm4.png"));

	public CanopyNetworkElementNode_CMM4()
	{
		super();
		super.setIcon(m_defaultIcon);
	}
}
