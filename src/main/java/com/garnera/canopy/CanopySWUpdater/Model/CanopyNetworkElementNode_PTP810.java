/*
 * Node for one device type that adds a set of firmware and image version properties to the base
 * node. A successful base status refresh copies those values from the discovered device properties
 * into the node. Building update properties later forwards the stored ODUOperationMode, so the
 * update sees the mode found at the last refresh.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_PTP810 extends CanopyNetworkElementNode
{

	/**
	 * Shared by all instances and resolved relative to the CanopyNetworkElementNode package.
	 */
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/hsbh.png"));
	
	public CanopyNetworkElementNode_PTP810()
	{
		super();
		super.setIcon(m_defaultIcon);
	}
	
	@Override
	protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task)
	{
		// When the base refresh fails, the node keeps its previous version values and false is
		// returned.
		boolean bret = super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task);
		if (bret == false)
		{
			return false;
		}
		
		// All thirteen copies sit in one try. An exception stops the remaining copies but keeps
		// those already made, and the method still reports true because the base refresh
		// succeeded.
		try
		{
            setProperty("ODUOperationMode", p_devProperties.getProperty("ODUOperationMode"));
            setProperty("KernelImageVersion", p_devProperties.getProperty("KernelImageVersion"));
            setProperty("ControllerFPGAVersion", p_devProperties.getProperty("ControllerFPGAVersion"));
            setProperty("ODUImageVersion", p_devProperties.getProperty("ODUImageVersion"));
            setProperty("ModemEastFirmwareImageVersion", p_devProperties.getProperty("ModemEastFirmwareImageVersion"));
            setProperty("ModemWestFirmwareImageVersion", p_devProperties.getProperty("ModemWestFirmwareImageVersion"));
            setProperty("EXIOFPGAImageVersion", p_devProperties.getProperty("EXIOFPGAImageVersion"));
            setProperty("ModemEastFPGAImageVersion", p_devProperties.getProperty("ModemEastFPGAImageVersion"));
            setProperty("ModemWestFPGAImageVersion", p_devProperties.getProperty("ModemWestFPGAImageVersion"));
            setProperty("ModesVersion", p_devProperties.getProperty("ModesVersion"));
            setProperty("ChannelsVersion", p_devProperties.getProperty("ChannelsVersion"));
            setProperty("ODUEastFWImageVersion", p_devProperties.getProperty("ODUEastFWImageVersion"));
            setProperty("ODUWestFWImageVersion", p_devProperties.getProperty("ODUWestFWImageVersion"));

		}
		catch (Exception e)
		{
		}
	
		return true;
	}

	@Override
	public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto)
	{
		DeviceProperties retVal 
				= super.createDeviceProperties(task, qAuto);
		// A null from the base means there are no update properties, so nothing is added.
		if (retVal == null)
			return null;
		
		// add device specific updates
		retVal.setProperty("ODUOperationMode", getProperty("ODUOperationMode", false));
		
		return retVal;
	}
	
}
