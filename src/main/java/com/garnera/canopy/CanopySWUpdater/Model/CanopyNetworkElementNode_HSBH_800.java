/*
 * Inherits everything from CanopyNetworkElementNode_HSBH, and its constructor only calls super.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_HSBH_800 extends CanopyNetworkElementNode_HSBH {

	public CanopyNetworkElementNode_HSBH_800() {
		super();
	}

}
