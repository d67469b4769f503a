/*
 * Identifies a powerline modem over SNMP, following the same steps as the bridge check but with
 * its own OIDs and the type code PLV-M. Class loading registers the OIDs in the shared
 * MIBDatabase. isDeviceSupported sends one request and normalises the ESN. It copies the result
 * into the DeviceProperties only when sysDescr names a modem.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPLVSlave extends DeviceTypeInfo
{
	final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN = "1.3.6.1.4.1.161.19.3.7.1.1.1.3.0";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.6.0";
	final static String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.7.0";
	final static String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.5.0";

	/**
	 * Parallel to SYS_INFO_NAMES by index. The first entry is the standard sysDescr, which is read
	 * back as DeviceType.
	 */
	public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION };
	public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN", "SWVersion", "BootVersion", "FPGAVersion" };

	public static final String[] SUPPORTED_DEVICE_TYPES = { "PLV-M" };

	static
	{
		init();
	}

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_BOX_TYPE, "", 3, 3));
		// RF_Radio_Common_ESN
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 1, 3));
		// Loader_Common_ApplSWVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_SW_VERSION, "", 3, 3));
		// Loader_Common_BootSWVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_BOOT_VERSION, "", 3, 3));
		// Loader_Common_FPGAVersion
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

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
			// Only failures here write to errMsg: a null or empty reply is reported as a timeout,
			// and an exception by its toString text.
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
		
		if (!result.containsKey("DeviceType"))
		{
			return false;
		}
		
		// Normalize <ESN> object
		try
		{
			// A failed cast or strip is ignored, which leaves the ESN as received.
			final String tempMac = (String)result.get("ESN");
			result.put("ESN", VarbindValue.stripMACAddress(tempMac));
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}
		
		// The SysDescr (SysDescr) string
		// Motorola Powerline Network Ethernet Modem

		String deviceType = (String) result.get("DeviceType");
		// The whole description must fit the pattern, so text with anything after Modem would
		// fail. A non-modem is rejected and errMsg is left untouched.
		if (deviceType.matches("Motorola Powerline.*Modem"))
		{
			deviceType = "PLV-M";
		}
		else
		{
			return false;	
		}
		// DeviceType ends up holding the code, not the description, in the entries that are
		// copied.
		result.put("DeviceType", deviceType);
		device.addAll(result);
		return true;
	}
}
