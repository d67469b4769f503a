/*
 * Recognizes a PTP 650 unit over SNMP and records its identity fields. Loading the class registers
 * six OIDs with the shared MIBDatabase, and the base class's sendRequest queries them.
 * isDeviceSupported reads the reply by the names in SYS_INFO_NAMES and requires DeviceType and
 * SWVersion. It normalizes the two MAC-valued fields and accepts the unit only if the raw
 * DeviceType matches pattern650. It then relabels the unit, adds a FrequencyBand parsed from the
 * raw text and copies the whole map into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoHSBH650 extends DeviceTypeInfo
{
	static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
	static final String OID_SW_VERSION = "1.3.6.1.4.1.17713.7.19.1.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.7.19.2.0";
	static final String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.7.5.5.0";
	static final String OID_TARGET_MAC = "1.3.6.1.4.1.17713.7.5.4.0";
	/**
	 * Used when the description contains "Mbps"; for "A 5.8GHz B", group 1 is "5.8GHz".
	 */
	static final String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
	/**
	 * Used otherwise: group 1 is the two digits before a 400 or 600 block set off by spaces, so "A
	 * 58400 B" gives "58", and the greedy leading .* makes the last such block win.
	 */
	static final String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[4|6]00 .*";

	static Pattern m_freqBandPatternOld = Pattern.compile(REGX_FREQUENCY_BAND_OLD);
	static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);

	public static final String[] SYS_INFO_OIDS =
	{ OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, 
			OID_MASTER_SLAVE_MODE, OID_TARGET_MAC };

	/**
	 * Index-paired with SYS_INFO_OIDS, six for six, so the two arrays must be kept in step.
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
		"PTP 650"
	};

	/**
	 * Runs once when the class loads, so the OIDs are registered before any instance or static
	 * method is used.
	 */
	static
	{
		init();
	}

	/**
	 * Tested against the whole raw description with String.matches, so "Cambium PTP 45650 x"
	 * matches: two digits must sit directly before 650.
	 */
	public static String pattern650 = ".*Cambium PTP [0-9][0-9]650.*";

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

	public DeviceInfoHSBH650()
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
			// A null or empty map is reported as a timeout and any exception as its text; in both
			// cases device is left untouched.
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
				// The ESN and registeredTo cleanups are independent: if stripMACAddress throws for
				// either, the put is skipped and that entry keeps its raw value.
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
			// Captured before DeviceType is overwritten with "PTP 650", so getFrequencyBand still
			// sees the full description; a description that does not match returns false without
			// touching device.
			String deviceType = (String)result.get("DeviceType");
			if (deviceType.matches(pattern650))
			{
				// set the device type and frequency band
				result.put("DeviceType", "PTP 650");
				String freqBand = getFrequencyBand(deviceType);
				// When no band is parsed, device simply gets no FrequencyBand entry.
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
		// indexOf must be above 0, so a description that starts with "Mbps" takes the newer
		// pattern; if the chosen pattern finds nothing, null is returned.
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
