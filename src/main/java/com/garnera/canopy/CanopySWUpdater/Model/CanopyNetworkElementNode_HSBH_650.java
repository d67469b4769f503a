/*
 * Subclass of CanopyNetworkElementNode_HSBH that adds nothing; only the type differs.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_HSBH_650 extends CanopyNetworkElementNode_HSBH {

	public CanopyNetworkElementNode_HSBH_650() {
		super();
	}

}
