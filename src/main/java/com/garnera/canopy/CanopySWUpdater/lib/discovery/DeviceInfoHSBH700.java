/*
 * Recognizes a PTP 700 unit over SNMP and captures its identity fields. Loading the class adds six
 * OIDs to the MIBDatabase lookup table for sendRequest to query. isDeviceSupported needs both
 * DeviceType and SWVersion in the reply and tidies the ESN and registeredTo MACs. It matches the
 * raw description against pattern700. On a match the unit becomes "PTP 700", a FrequencyBand
 * parsed from the original text is added, and the reply map is copied into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoHSBH700 extends DeviceTypeInfo
{
	static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
	static final String OID_SW_VERSION = ".1.3.6.1.4.1.17713.9.19.1.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.9.19.2.0";
	static final String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.9.5.5.0";
	static final String OID_TARGET_MAC = "1.3.6.1.4.1.17713.9.5.4.0";
	/**
	 * Applies when "Mbps" appears after the first character; "A 5.8GHz B" yields "5.8GHz".
	 */
	static final String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
	/**
	 * Applies otherwise; "A 49400 B" yields "49", and if several 400 or 600 blocks appear the
	 * greedy prefix selects the last.
	 */
	static final String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[4|6]00 .*";

	static Pattern m_freqBandPatternOld = Pattern.compile(REGX_FREQUENCY_BAND_OLD);
	static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);

	public static final String[] SYS_INFO_OIDS =
	{ OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, 
			OID_MASTER_SLAVE_MODE, OID_TARGET_MAC };

	/**
	 * Parallel to SYS_INFO_OIDS: the name at each index labels the value of the OID at that index.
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
		"PTP 700"
	};

	/**
	 * Class loading triggers this once, so the OIDs are registered before the detector is used.
	 */
	static
	{
		init();
	}

	/**
	 * String.matches requires the full description to fit; "Cambium PTP 45700 x" fits because
	 * exactly two digits precede 700.
	 */
	public static String pattern700 = ".*Cambium PTP [0-9][0-9]700.*";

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

	public DeviceInfoHSBH700()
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
			// Null or empty replies are reported as a timeout, and exceptions by their text;
			// device stays unchanged on both paths.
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
				// Each MAC cleanup has its own catch, so a failure on ESN does not stop
				// registeredTo from being cleaned.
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
			// Kept in a local before DeviceType is replaced with "PTP 700", so the band parser
			// sees the raw text.
			String deviceType = (String)result.get("DeviceType");
			if (deviceType.matches(pattern700))
			{
				// set the device type and frequency band
				result.put("DeviceType", "PTP 700");
				String freqBand = getFrequencyBand(deviceType);
				// A description yielding no band leaves FrequencyBand out of device.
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
		// Picks the GHz-style pattern only for descriptions mentioning "Mbps"; either way an
		// unmatched string returns null.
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
