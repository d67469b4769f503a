package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;
import com.garnera.canopy.Utility.system.LoggingUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 
 * UL 400 AP
 */
public class CanopyNetworkElementNode_ULAP extends CanopyNetworkElementNode_AP
{

	public static final String DEVICE_TYPE_SHORT_NAME = "ULAP";
	
	public static final String DEVICE_TYPE_LONG_NAME = "PMP 400 Access Point (AP)";
	
	
	private static ImageIcon m_canvasAPIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/ofdm_ulap.png"));
	
	public CanopyNetworkElementNode_ULAP()
	{
		super();
		this.setProperty("typeShortName", DEVICE_TYPE_SHORT_NAME);
		this.setProperty("typeLongName", DEVICE_TYPE_LONG_NAME);
	}

	@Override
	protected Icon getAPIcon()
	{
		return m_canvasAPIcon;
	}

	
	@Override
	protected CanopyNetworkElementNode_SM createSMNode(DeviceProperties_LUID device)
	{
		// SMs registered on this AP become OSU nodes, marked auto-discovered and virtual.
		CanopyNetworkElementNode_SM newSM = new CanopyNetworkElementNode_OSU();
		
		newSM.setAutoDiscovered(true);
		newSM.setVirtual(true);
		
		String ipAddr = this.getProperty("hostAddress", false);
		
		// use AP ip as detectedParentIP
		newSM.setProperty("detectedParent", ipAddr);
		
		
		newSM.setProperty("deviceESN", device.getProperty("ESN"));
		newSM.setProperty("softwareVersion", device.getProperty("SWVersion"));
		newSM.setProperty("bootVersion", device.getProperty("BootVersion"));
		newSM.setProperty("hwVersion", device.getProperty("FPGAVersion"));
		newSM.setProperty("siteName", device.getProperty("Site Name"));
		newSM.setProperty("HWPlatform", device.getProperty("HWPlatform"));
		newSM.setProperty("programmable", "true");				
	    newSM.setProperty("encryptionType", this.getProperty("encryptionType", false));
	    newSM.setProperty("hostAddress", "AP:[" + ipAddr + "].LUID:[" + device.getFormatedLUID() + "]");
	    
	    return newSM;

	}
	@Override
	public String getDeviceTypeName()
	{
		if (getProperty("encryptionType", false).length() > 0)
		{
			return "AP - " + getProperty("encryptionType", false);
		}
		else
		{
			return "AP";
		}

	}

	@Override
	public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, 
			boolean qAuto)
	{
		DeviceProperties device 
								= super.createDeviceProperties(task, qAuto);
		// Tasks of type 1 get no channel bandwidth settings.
		if (device == null || task.getTaskType() == 1)
			return device;

		if (task.getTargetChannelBandwidth() != null)
		{
			device.setProperty("ChannelBandSwitch", 
					task.getTargetChannelBandwidth());
		}

		if (task.forceSwitchChannelBandwidth())
		{
			device.setProperty("forceChannelBandwidthSwitch", "true");
		}

		if (task.autoupdateChannelBandwidth())
		{
			device.setProperty("autoupdateChannelBandwidth", "true");
		}

		return device;

	}

	/**
	 * Needs software 10.2 or later; a null version skips that check. ChannelFreq must be
	 * non-empty. channelBandSwitch holds ";"-separated "source:target" entries, and an entry
	 * applies when it starts with ChannelFreq. With ChannelFreq "20" and "20:10;10:10" the result
	 * is true; with "10" it is false, since source and target are equal.
	 */
	public boolean canSwitchChannelBandwidth(String channelBandSwitch)
	{
		// pre-check if HPAP can support channel bandwidth change
		// only available for HPAP with software release equal to 10.2 or above
		String softwareVersion = getProperty("softwareVersion", false);

		if (softwareVersion != null)
		{
			if (CanopyVersionChecker.compareSWVersion(softwareVersion, "10.2") < 0)
			{
				return false;
			}
		}

		// No channel bandwidth specified, audo channel bandwidth update not
		// needed.
		String srcChBandwidth = getProperty("ChannelFreq", false);

		if (srcChBandwidth == null || srcChBandwidth.length() == 0)
		{
			return false;
		}
		
		// semicolon separated array of channel source channel bandwidth and
		// target channel bandwidth.
		String[] bandswitchArray = channelBandSwitch.split(";");

		if (bandswitchArray == null || bandswitchArray.length == 0)
		{
			return false;
		}
		
		boolean switchChBandwidth = false;
		
		//check if channel switch is needed.
		for (int i = 0; i < bandswitchArray.length; i++)
		{
			
			if (bandswitchArray[i].startsWith(srcChBandwidth))
			{
				// source band matching, but  require further
				// check if source channel bandwidth equal to destination
				// channel band width (no need for switch)
				//
				String[] bandwidthPair = bandswitchArray[i].split(":");
				
				// Entries without exactly one ":" are skipped.
				if (bandwidthPair == null || bandwidthPair.length != 2)
				{
					//invalid, ignore
					continue;				
				}

				// source channel bandwidth is different than destination
				// channel bandwidth - channel switch request
				
				if (!bandwidthPair[0].equals(bandwidthPair[1]))
				{
					switchChBandwidth = true;
					return switchChBandwidth;
				}
			}
		}
		
		return switchChBandwidth;
	}
	
	/*
	 * overrides super.is ValidTask(...) with additional condition.
	 * 
	 * (include check against channel band updates)
	 */
	@Override
	protected boolean isValidTask(JWndMain.SWUpdateTask task, boolean qAuto)
	{
		// Replaces the superclass check rather than adding to it. A canceled task or a node whose
		// "programmable" is not exactly "true" is rejected.
		if (task.isCanceled())
			return false;

	
		if (this.getProperty("programmable", false).compareTo("true") != 0)
		{
			return false;
		}

		// No channel bandwidth specified, task is not valid.
		if (task.autoupdateChannelBandwidth())
		{
			// Auto update of channel bandwidth needs a non-empty target bandwidth.
			String channelBandSwitch = task.getTargetChannelBandwidth();

			if (channelBandSwitch == null || channelBandSwitch.length() == 0)
			{
				LoggingUtils.getLogger().info(
						"No target channel bandwidth for HPAP at: "
								+ getProperty("hostAddress", false)
								+ " to enable SM channel bandwidth autoupdate.");
				return false;
			}
		}

		return true;
	}
	
	
	
	@Override
	public boolean isChannelBandwidthAutoUpdatable()
	{
		try
		{
			// A platform of 11 or above qualifies; a missing or non-numeric HWPlatform gives
			// false.
			int platform = Integer.parseInt(getProperty("HWPlatform", false));

			if (platform >= 11)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	
	/*
	 * Pre-update refresh for 
	 * 		version, encryption and registered SMs
	 * 	
	 */
	public boolean preUpdateRefresh(DeviceInfo p_devInfo)
	{
		//1. obtain AP IP address and SNMP account information.
		String hostAddress = getProperty("hostAddress",false);
		UserLoginAccount userAccount = getUserAccount();
		SNMPSecurityAccount snmpAccount = getSNMPAccount();
		// Without an SNMP account nothing is queried and the refresh fails.
		if (snmpAccount == null)
			return false;
		
		String devType = getProperty("typeShortName", false);
		//2. refresh encryption, registered SM list and version information.
		DeviceProperties retVal 
					= p_devInfo.getDeviceInfo(hostAddress, snmpAccount, userAccount, devType);	
		if (retVal == null)
			return false;
		// An exception here returns false, but properties copied before it keep their new values.
		try
		{
			// store ESN and version information
			setProperty("deviceESN", retVal.getProperty("ESN"));
			setProperty("softwareVersion", retVal.getProperty("SWVersion"));
			setProperty("bootVersion", retVal.getProperty("BootVersion"));
			setProperty("hwVersion", retVal.getProperty("FPGAVersion"));

			// sync ap encryption mode (detailed encryption) into product tree.
			String encryptionMode = retVal.getProperty("EncryptionTypeDetailed");
			// Prefers the detailed encryption type and falls back to EncryptionType when it is
			// null or empty.
			if (encryptionMode == null || encryptionMode.equals(""))
			{
				encryptionMode = retVal.getProperty("EncryptionType");
			}
			setProperty("encryptionType", encryptionMode);

			setProperty("siteName", retVal.getProperty("Site Name"));
			setProperty("siteContact", retVal.getProperty("Site Contact"));
			setProperty("siteLocation", retVal.getProperty("Site Location"));
			setProperty("sysUpTime", retVal.getProperty("SysUpTime"));			
			setProperty("HWPlatform", retVal.getProperty("HWPlatform"));	
			// canSwitchChannelBandwidth reads this ChannelFreq as the source bandwidth.
			setProperty("ChannelFreq", retVal.getProperty("ChannelFreq"));
		}
		catch (Exception e)
		{
			return false;
		}
		
		//3. refresh registered slave list
		SNMPHost host = SNMPHost.createSNMPHost(hostAddress, snmpAccount, 
				DeviceProperties.SNMP_DEFAULT_INTERVALS);
		
		// The registered SM list is read over SNMP, separately from the device info query above.
		DeviceProperties_LUID[] LUIDs = p_devInfo.getAPRegisteredSMList(host);	 	
			
			// slaveCounter holds the count as a string, and a null or empty list gives "0".
			if (LUIDs == null || LUIDs.length == 0)
			{
				// AP slave set to be zero.
				setProperty("slaveCounter", "0");
			}
			else
			{
				setProperty("slaveCounter", String.valueOf(LUIDs.length));
				
		}
		
		return true;
	}
			
}
