/*
 * Defines a powerline master whose slaves are virtual, auto-discovered PLV-M modem nodes. Each
 * slave copies this master's encryption type and records the master's host address as its detected
 * parent. Modem scanning uses port 80 only.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_Bridge extends CanopyNetworkElementNode_PLVMaster
{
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

	protected int[] getModemPorts4Scan()
	{
		final int[] ports = {80};
		return ports;
	}
}
