/*
 * Base node for subscriber modules. It keeps an auto-discovered flag that the SM root group reads
 * when a new SM is added. It detaches itself through that root so the root's ESN index and parent
 * fields stay in step. Its update properties need either a dotted-quad hostAddress or a detected
 * parent.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.regex.Matcher;

import javax.swing.ImageIcon;

/**
 * 
 * Base Node object for Subscriber Modules
 */
public class CanopyNetworkElementNode_SM extends CanopyNetworkElementNode
{

	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/sm.png"));
	
	/**
	 * Set true for nodes created from an AP's registered list; the SM root then marks such a new
	 * node Discovered and logs it.
	 */
	private boolean isAutoDiscovered = false;
	
	public CanopyNetworkElementNode_SM()
	{
		super();
		super.setIcon(m_defaultIcon);
	}

	public boolean isAutoDiscovered() {
		return isAutoDiscovered;
	}

	public void setAutoDiscovered(boolean b) {
		isAutoDiscovered = b;
	}	
	
	@Override
	public void removeFromParent()
	{
		CanopyNetworkElementNode parent = (CanopyNetworkElementNode) this.getParent();
		
		// Going through smRoot.remove first drops the ESN entry and clears detectedParent and its
		// password. Calling only super would leave the node in the root's map.
		if (parent !=null && parent instanceof CanopyNetworkElementNode_SMRoot)
		{
			CanopyNetworkElementNode_SMRoot smRoot =	(CanopyNetworkElementNode_SMRoot) parent; 
			smRoot.remove(this);
			super.removeFromParent();
		}
		else
		{
			super.removeFromParent();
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
		
		// Other addresses, such as the AP:[...].LUID:[...] form given to auto-discovered SMs, are
		// matched against smAddrPattern. When it finds nothing, the properties are returned
		// without a LUID.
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
		
		// Mode 2 is set on every properties object this method returns.
		device.setUpdateMode(2);

		
		return device;
		
	}
	
}
