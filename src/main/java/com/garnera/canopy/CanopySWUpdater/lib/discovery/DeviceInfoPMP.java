/*
 * Identifies a PMP unit over SNMP by its sysObjectID and gathers its ESN, software version,
 * frequency band and sysDescr. Class loading registers the OIDs in the shared MIBDatabase.
 * isDeviceSupported sends one request, requires a software version in the reply and normalises the
 * ESN. It accepts the unit only when the sysObjectID carries enterprise number 32584.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPMP extends DeviceTypeInfo
{
	final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.3";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.32584.1.3.1.1.0";
	final static String OID_RF_FREQBAND = "1.3.6.1.4.1.32584.1.2.2.1.1.0";
	final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";

	/**
	 * Names pair with OIDs by index, so DeviceType holds the sysObjectID here and the sysDescr
	 * lands under SysDesc.
	 */
	public static final String[] SYS_INFO_OIDS = { OID_SYS_OID, OID_ESN, OID_SW_VERSION, OID_RF_FREQBAND, OID_SYS_DESC };
	public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN", "SWVersion", "FrequencyBand", "SysDesc" };

	public static final String[] SUPPORTED_DEVICE_TYPES = { "PMP" };

	static
	{
		init();
	}

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SYS_DESC, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_RF_FREQBAND, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SYS_OID, "", 6, 3));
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
			// A null or empty reply is reported as a timeout, and an exception by its toString
			// text. Later rejections add nothing to errMsg.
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
		
		// A device that reports no software version is rejected before its type is looked at.
		if (!result.containsKey("SWVersion"))
		{
			return false;
		}
		
		// Normalize <ESN> object
		try
		{
			// Cast or strip failures are ignored, which keeps the ESN as received.
			final String tempMac = (String)result.get("ESN");
			result.put("ESN", VarbindValue.stripMACAddress(tempMac));
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}

		// The <SWVersion> object is stored back unchanged
		try
		{
			String swVersion = (String) result.get("SWVersion");
			result.put("SWVersion", swVersion);
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}
		// The sysObjectID of a supported device contains the enterprise number 32584
		if (result.containsKey("DeviceType"))
		{
			String desc = (String)result.get("DeviceType");
			if (desc != null)
			{
				// This is a plain substring test: a sysObjectID such as 1.3.6.1.4.1.32584.x
				// passes, and so does any OID that contains those digits elsewhere.
				if (desc.contains("32584"))
				{
					result.put("DeviceType", "PMP");
					device.addAll(result);
					return true;
				}
			}
		}
		return false;
	}
}
