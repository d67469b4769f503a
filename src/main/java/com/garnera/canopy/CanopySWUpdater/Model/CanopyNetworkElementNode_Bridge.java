/*
 * Master node variant whose slave factory creates a virtual, auto-discovered, programmable modem
 * node labelled PLV-M, and whose modem scan uses port 80 only.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

/**
 * 
 * BL 
 */
public class CanopyNetworkElementNode_Bridge extends
		CanopyNetworkElementNode_PLVMaster 
{

	public CanopyNetworkElementNode_Bridge()
	{
		super();
	}

	protected CanopyNetworkElementNode_PLVSlave createSlaveDevice()
	{
		CanopyNetworkElementNode_PLVSlave node = new CanopyNetworkElementNode_Modem(); 
		node.setProperty(PROP_TYPE_SHORT_NAME, "PLV-M");
		node.setProperty(PROP_TYPE_LONG_NAME, "Powerline LV Modem (PLV-M)");
		node.setProperty(PROP_PROGRAMMABLE, "true");
		node.setAutoDiscovered(true);
		node.setVirtual(true);

		// The slave takes this node's encryption setting, and this node's host address becomes the
		// slave's detected parent.
		node.setProperty(PROP_DEV_ENCRYPT, getProperty(PROP_DEV_ENCRYPT, false));
		node.setProperty(PROP_DETECTED_PARENT, getProperty(PROP_HOST_ADDRESS, false));
		
		return node;
	}

	protected int[] getModemPorts4Scan()
	{
		int[] ports = {80};
		return ports;
	}
}
