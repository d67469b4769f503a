/*
 * Powerline master that builds its slaves as virtual, auto-discovered PLV-M modems, each copying
 * this master's encryption type and host address. It overrides the icon hook to use plvg.png.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_Gateway extends CanopyNetworkElementNode_PLVMaster
{
	private static ImageIcon m_myIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/plvg.png"));

	protected CanopyNetworkElementNode_PLVSlave createSlaveDevice()
	{
		CanopyNetworkElementNode_PLVSlave node = new CanopyNetworkElementNode_Modem();

		node.setProperty("typeShortName", "PLV-M");
		node.setProperty("typeLongName",  "Powerline LV Modem (PLV-M)");
		node.setProperty("programmable",  "true");
		node.setAutoDiscovered(true);
		node.setVirtual(true);
		node.setProperty("encryptionType", this.getProperty("encryptionType", false));
		node.setProperty("detectedParent", this.getProperty("hostAddress", false));

		return node;
	}

	/**
	 * Called from the base constructor; this works because the static icon is assigned when the
	 * class loads, before any instance exists.
	 */
	protected void setIcon()
	{
		super.setIcon(m_myIcon);
	}

}
