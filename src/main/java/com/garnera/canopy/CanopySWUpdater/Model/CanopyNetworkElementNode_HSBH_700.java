/*
 * A distinct type over CanopyNetworkElementNode_HSBH, with no members of its own.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_HSBH_700 extends CanopyNetworkElementNode_HSBH {

	public CanopyNetworkElementNode_HSBH_700() {
		super();
	}

}
