/*
 * Recognizes a PTP 670 unit over SNMP with the same flow as the other PTP detectors. A static
 * block registers the six OIDs with the MIBDatabase singleton, and sendRequest fetches them.
 * isDeviceSupported rejects a reply lacking DeviceType or SWVersion and cleans the ESN and
 * registeredTo MAC values. It accepts only descriptions matching pattern670. An accepted unit is
 * labelled "PTP 670", gains a FrequencyBand taken from its original description, and its whole
 * reply is merged into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoHSBH670 extends DeviceTypeInfo
{
	static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
	static final String OID_SW_VERSION = ".1.3.6.1.4.1.17713.11.19.1.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.11.19.2.0";
	static final String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.11.5.5.0";
	static final String OID_TARGET_MAC = "1.3.6.1.4.1.17713.11.12.17.0";
	/**
	 * Chosen for descriptions containing "Mbps": "A 5.8GHz B" gives group 1 "5.8GHz".
	 */
	static final String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
	/**
	 * Chosen for all other descriptions: "A 58600 B" gives "58", the two digits before a
	 * space-delimited 400 or 600 block; with several blocks the last one is taken.
	 */
	static final String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[4|6]00 .*";

	static Pattern m_freqBandPatternOld = Pattern.compile(REGX_FREQUENCY_BAND_OLD);
	static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);

	public static final String[] SYS_INFO_OIDS =
	{ OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, 
			OID_MASTER_SLAVE_MODE, OID_TARGET_MAC };

	/**
	 * Each name labels the OID at the same index in SYS_INFO_OIDS.
	 */
	public static final String[] SYS_INFO_NAMES =
	{ "DeviceType",
		"ESN",
		"SWVersion",
		"FPGAVersion",
		"masterSlaveMode",
		"registeredTo"};
	public static final String[] SUPPORTED_DEVICE_TYPES =
	{
		"PTP 670"
	};

	/**
	 * Executes once at class load, filling the lookup database before this detector issues any
	 * request.
	 */
	static
	{
		init();
	}

	/**
	 * Must cover the entire raw description, as String.matches is used; for example "Cambium PTP
	 * 45670 x" qualifies.
	 */
	public static String pattern670 = ".*Cambium PTP [0-9][0-9]670.*";

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_BOX_TYPE, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_ESN, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_SW_VERSION, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_FPGA_VERSION, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_MASTER_SLAVE_MODE, "", 2,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_TARGET_MAC, "", 3,
						3));
	}

	public DeviceInfoHSBH670()
	{
	}

	protected String[] getRequestNames()
	{
		return SYS_INFO_NAMES;
	}

	protected String[] getRequestOIDs()
	{
		return SYS_INFO_OIDS;
	}

	public String[] getSuppotedDeviceTypes()
	{
		return SUPPORTED_DEVICE_TYPES;
	}

	public boolean isDeviceSupported(DeviceProperties device, SNMPHost host,
			StringBuffer errMsg)
	{
		HashMap result = null;
		try
		{
			// A null or empty reply counts as a timeout, and a thrown exception is recorded by its
			// text; both paths return false before device is modified.
			result = sendRequest(host, null);
			if ((result == null) || (result.isEmpty()))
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
		// if it doesn't have both DeviceType and SWVersion, it is not
		// a supported device.
		if ((!result.containsKey("DeviceType"))
				|| (!result.containsKey("SWVersion")))
		{
			return false;
		}
		else
		{
			try
			{
				// A MAC that stripMACAddress cannot handle is left as received, since the
				// exception skips the put.
				String tempMac = (String)result.get("ESN");
				result.put("ESN",
						VarbindValue.stripMACAddress(tempMac));
			}
			catch (Exception e)
			{
				// can't parse it so use value as is.
			}
			try
			{
				String targetMac = (String)result.get("registeredTo");
				result.put("registeredTo",
						VarbindValue.stripMACAddress(targetMac));
			}
			catch (Exception e)
			{
				// can't parse it so use value as is.
			}
			// Read before the relabel so pattern670 and getFrequencyBand both work on the device's
			// own description.
			String deviceType = (String)result.get("DeviceType");
			if (deviceType.matches(pattern670))
			{
				// set the device type and frequency band
				result.put("DeviceType", "PTP 670");
				String freqBand = getFrequencyBand(deviceType);
				// Without a parsed band, no FrequencyBand key is added to device.
				if (freqBand != null)
					result.put("FrequencyBand", freqBand);
				device.addAll(result);
				return true;
			}
			else
				return false;
		}

	}
	
	public static String getFrequencyBand(String deviceType)
	{
		Matcher m = null;
		// A position of 0 counts as absent, so only a later "Mbps" selects the older pattern; no
		// match yields null.
		if (deviceType.indexOf("Mbps") > 0)
			m = m_freqBandPatternOld.matcher(deviceType);
		else
			m = m_freqBandPattern.matcher(deviceType);
		if ((m != null) && (m.find()))
		{
			if (m.groupCount() <= 0)
				return null;
			return (m.group(1));
		}
		else
			return null;
	}
}
