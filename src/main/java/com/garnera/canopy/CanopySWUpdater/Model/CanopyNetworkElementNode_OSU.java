/*
 * Node for a PMP 400 subscriber module built on the SM base class. Its constructor swaps in its
 * own icon and type names, and its display name includes the encryption type. It prepares update
 * properties by copying the detected parent's fields, then checking that the node can be reached
 * by a dotted-quad address or through that parent.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.regex.Matcher;

import javax.swing.ImageIcon;

/**
 * 
 * OSU
 */
public class CanopyNetworkElementNode_OSU extends CanopyNetworkElementNode_SM
{

	public static final String DEVICE_TYPE_SHORT_NAME = "OSU";
	
	public static final String DEVICE_TYPE_LONG_NAME = "PMP 400 Subscriber Module (SM)";
	
	
	/**
	 * Loaded once per class and set after super(), so it replaces the sm.png icon that the SM
	 * constructor installed.
	 */
	private static ImageIcon m_canvasSMIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/ofdm_osu.png"));
	
	public CanopyNetworkElementNode_OSU()
	{
		super();
		super.setIcon(m_canvasSMIcon);
		this.setProperty("typeShortName", DEVICE_TYPE_SHORT_NAME);
		this.setProperty("typeLongName", DEVICE_TYPE_LONG_NAME);
	}
	
	
	@Override
	public String getDeviceTypeName()
	{
		// A stored encryption type X gives "SM - X"; an empty value gives plain "SM".
		if (getProperty("encryptionType", false).length() > 0)
		{
			return "SM - " + getProperty("encryptionType", false);
		}
		else
		{
			return "SM";
		}
		
	}
	
	@Override
	public boolean canUploadCert()
	{
		// SM supports Certification upload.
		return true;
	}
	
	@Override
	public DeviceProperties createDeviceProperties()
	{
		// super here is the SM node's version, which already copies the parent fields and runs the
		// same checks; a null from it is passed straight back.
		DeviceProperties device = super.createDeviceProperties();
		if (device == null)
			return null;
		
		device.setProperty("detectedParent", getProperty("detectedParent", false));		
		device.setProperty("detectedParentLoginID", getProperty("detectedParentLoginID", false));
		device.setProperty("detectedParentPassword", getProperty("detectedParentPassword", false));
		
		
		String ipAddr = getProperty("hostAddress", false);
		String parentIP = getProperty("detectedParent", false);
		
		if ((ipAddr == null || ipAddr.length() == 0 || !ipAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))
				&& (parentIP == null || parentIP.length() == 0	))
		{
			LoggingUtils.getLogger().warn("No valid IP/Parent IP address find");
			return null;
		}
		
		if (!ipAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))
		{
			// LUID addressing
			Matcher m = smAddrPattern.matcher(ipAddr);
			if (m.find())
			{
				// parent Address
				try
				{
					ipAddr = m.group(1);
				}
				catch (Exception e)
				{
					LoggingUtils.getLogger().warn("No valid LUID found.");
					return null;
				}
				
				// LUID
				try
				{
					// Group 2 of smAddrPattern is stored as the LUID; a failing group lookup
					// aborts with null.
					String strLUID = m.group(2);
					device.setProperty("LUID", strLUID);
				}
				catch (Exception e)
				{
					LoggingUtils.getLogger().warn("No valid LUID found.");
					return null;
				}
			}
			else
			{
				// SM with Parent but without LUID
			}
		}
		
		device.setUpdateMode(2);
				
		return device;		
	}

}
