/*
 * Identifies a unit over SNMP as type CPEF when its sysObjectID contains PMP_RM. It collects the
 * unit's ESN, hardware platform, boot, FPGA and software versions, band and sysDescr. Class
 * loading registers the eight OIDs in the shared MIBDatabase. isDeviceSupported sends one request,
 * requires an ESN in the reply and normalises it, then copies every entry into the
 * DeviceProperties on a match.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPMPRMFed extends DeviceTypeInfo
{
	// A supported device's sysObjectID (OID_SYS_OID) contains "8072.3.2.10"

	final static String PMP_RM = "8072.3.2.10";

	final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN = "1.3.6.1.4.1.17713.20.2.1.2.10.0";
	final static String OID_BOOT_VERSION = ".1.3.6.1.4.1.17713.20.2.1.3.8.0";
	final static String OID_HW_PLATFORM = "1.3.6.1.4.1.17713.20.2.1.3.4.0";
	final static String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.20.2.1.3.6.0";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.17713.20.2.5.7.1.0";
	final static String OID_RF_FREQBAND = "1.3.6.1.4.1.17713.20.2.1.1.5.0";
	final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";

	/**
	 * Each OID pairs with the name at the same index in SYS_INFO_NAMES. The first, the
	 * sysObjectID, is read back as DeviceType.
	 */
	public static final String[] SYS_INFO_OIDS =
	{
		OID_SYS_OID, OID_ESN, OID_HW_PLATFORM, OID_BOOT_VERSION, OID_FPGA_VERSION, OID_SW_VERSION, OID_RF_FREQBAND, OID_SYS_DESC
	};
	
	public static final String[] SYS_INFO_NAMES =
	{
		"DeviceType", "ESN", "HWPlatform", "BootVersion", "FPGAVersion", "SWVersion", "FrequencyBand", "SysDesc"
	};

	public static final String[] SUPPORTED_DEVICE_TYPES = {"CPE"};

	static
	{
		init();
	}

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SYS_DESC, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 1, 3));
		
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_RF_FREQBAND, "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SYS_OID, "", 6, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION, "", 3, 3));
		
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_HW_PLATFORM, "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION, "", 1, 3));
	}

	/**
	 *
	 * @return the request names
	 */
	@Override
	protected String[] getRequestNames()
	{
		return SYS_INFO_NAMES;
	}

	/**
	 * @return the request OIDs
	 */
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
		
		// Unlike the other checks, the ESN is the required key here. A reply without it is
		// rejected with no message.
		if (!result.containsKey("ESN"))
		{
			return false;
		}
		
		// Normalize <ESN> object
		try
		{
			// If the ESN is not a String or stripping fails, it is kept as received.
			final String tempMac = (String)result.get("ESN");
			result.put("ESN", VarbindValue.stripMACAddress(tempMac));
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}

		if (result.containsKey("DeviceType"))
		{
			String desc = (String)result.get("DeviceType");
			if (desc != null)
			{
				// This is a substring match, so any sysObjectID carrying 8072.3.2.10 anywhere is
				// accepted. The band and version entries are copied as received, without the band
				// relabelling done for the access point.
				if (desc.contains(PMP_RM))
				{
					result.put("DeviceType", "CPEF"); // "CPE" --> "CPEF"
					device.addAll(result);
					return true;
				}
			}
		}
		return false;
	}
}
