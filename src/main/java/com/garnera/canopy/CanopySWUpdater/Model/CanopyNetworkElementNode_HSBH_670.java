/*
 * Adds no behavior to CanopyNetworkElementNode_HSBH; it exists only as a distinct type.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_HSBH_670 extends CanopyNetworkElementNode_HSBH {

	public CanopyNetworkElementNode_HSBH_670() {
		super();
	}

}
