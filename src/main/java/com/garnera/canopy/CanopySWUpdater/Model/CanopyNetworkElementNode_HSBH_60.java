/*
 * Backhaul model variant adding nothing to the inherited backhaul node behaviour.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_HSBH_60 extends CanopyNetworkElementNode_HSBH
{
	public CanopyNetworkElementNode_HSBH_60()
	{
		super();
	}
}
