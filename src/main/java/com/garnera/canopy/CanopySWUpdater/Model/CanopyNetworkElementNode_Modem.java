/*
 * Powerline slave node preset with the PLV-M short and long type names at construction.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_Modem extends CanopyNetworkElementNode_PLVSlave
{
	public CanopyNetworkElementNode_Modem()
	{
		super();
		setProperty("typeShortName", "PLV-M");
		setProperty("typeLongName",  "Powerline LV Modem (PLV-M)");

	}
}
