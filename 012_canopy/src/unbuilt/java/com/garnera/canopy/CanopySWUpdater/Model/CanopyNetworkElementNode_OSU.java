/*
 * Subscriber-module node variant that uses the OFDM OSU icon. It writes its own type short and
 * long names after base construction, so these values replace any that the base set.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_OSU extends CanopyNetworkElementNode_SM
{
	public static final String DEVICE_TYPE_SHORT_NAME = "OSU";
	public static final String DEVICE_TYPE_LONG_NAME  = "Canopy OFDM Subscriber Module (OSU)";
	private static ImageIcon m_canvasSMIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/ofdm_osu.png"));
	private boolean isAutoDiscovered = false;

	public CanopyNetworkElementNode_OSU()
	{
		super();
		super.setIcon(m_canvasSMIcon);

		this.setProperty("typeShortName", DEVICE_TYPE_SHORT_NAME);
		this.setProperty("typeLongName",  DEVICE_TYPE_LONG_NAME);
	}
}
