/*
 * Identifies a powerline bridge or gateway over SNMP and stores its identity and version data.
 * Loading the class registers its OIDs in the shared MIBDatabase. isDeviceSupported then sends one
 * request through the inherited sendRequest and normalises the ESN. It turns the sysDescr text
 * into the code PLV-G and copies the result into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPLVMaster extends DeviceTypeInfo
{
	final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN = "1.3.6.1.4.1.161.19.3.8.1.1.1.5.0";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.7.0";
	final static String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.8.0";
	final static String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.6.0";

	/**
	 * Each OID pairs with the name at the same index in SYS_INFO_NAMES, so the two arrays must
	 * always be reordered together.
	 */
	public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION };
	public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN", "SWVersion", "BootVersion", "FPGAVersion" };

	public static final String[] SUPPORTED_DEVICE_TYPES = { "PLV-G" };

	static
	{
		init();
	}

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE, "", 3, 3));
		// RF_Radio_Common_ESN
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 1, 3));
		// Loader_Common_ApplSWVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 3, 3));
		// Loader_Common_BootSWVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION, "", 3, 3));
		// Loader_Common_FPGAVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

	}

	@Override
	protected String[] getRequestNames()
	{
		return SYS_INFO_NAMES;
	}

	@Override
	protected String[] getRequestOIDs()
	{
		return SYS_INFO_OIDS;
	}

	@Override
	public String[] getSuppotedDeviceTypes()
	{
		return SUPPORTED_DEVICE_TYPES;
	}

	@Override
    public boolean isDeviceSupported(final DeviceProperties device, final SNMPHost host, final StringBuffer errMsg)
	{
		final HashMap result;

		try
		{
			// A null or empty reply counts as a timeout, and an exception is reported by its
			// toString text.
			result = sendRequest(host, null);
			
			if (result == null || result.isEmpty())
			{
				errMsg.append("SNMP request timeout");
				return false;
			}
		}
		catch (Exception e)
		{
			errMsg.append(e.toString());
			return false;
		}
		
		// A reply that lacks sysDescr is rejected without adding any text to errMsg.
		if (!result.containsKey("DeviceType"))
		{
			return false;
		}
		
		// Normalize <ESN> object
		try
		{
			// If the value is not a String or stripping fails, the ESN stays as it was received.
			final String tempMac = (String)result.get("ESN");
			result.put("ESN", VarbindValue.stripMACAddress(tempMac));
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}
		
		// The SysDescr (SysDescr) string
		// Motorola Powerline Network Ethernet Bridge
		// OR
		// Motorola Powerline Network Ethernet Bridge Device
		
		String deviceType = (String) result.get("DeviceType");
		
		// matches needs the whole text to fit the pattern, so a description ending in Device
		// passes only the second pattern. One ending in Gateway also becomes PLV-G, and any other
		// description is rejected with its text put in errMsg.
		if (deviceType.matches("Motorola Powerline.*Bridge") || deviceType.matches("Motorola Powerline.*Bridge Device"))
		{
			deviceType = "PLV-G";
		}
		else if (!deviceType.matches("Motorola Powerline.*Gateway"))
		{
			errMsg.append("Unknown device: " + deviceType);
			return false;
		}
		else
		{
			deviceType = "PLV-G";
		}
	
		// The type code replaces the description before every entry, including the normalised ESN,
		// is copied into the device.
		result.put("DeviceType", deviceType);
		device.addAll(result);
		
		return true;
	}
}
