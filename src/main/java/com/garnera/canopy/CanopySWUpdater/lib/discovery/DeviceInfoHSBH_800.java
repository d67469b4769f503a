/*
 * Recognizes a PTP 800 unit over SNMP. The request set has a seventh OID whose reply fills
 * FrequencyBand directly rather than parsing it from the description. isDeviceSupported needs only
 * DeviceType in the reply and normalizes the ESN and registeredTo MACs. It accepts the unit when
 * the raw description matches any branch of pattern800, then relabels it "HSBH 800", trims
 * FrequencyBand to its GHz token and copies the map into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoHSBH_800 extends DeviceTypeInfo
{
	static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
	static final String OID_SW_VERSION = "1.3.6.1.4.1.17713.8.19.1.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.8.19.2.0";
	static final String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.8.23.2.0";
	static final String OID_TARGET_MAC = "1.3.6.1.4.1.17713.8.5.13.0";
	static final String OID_FREQ_BAND = "1.3.6.1.4.1.17713.8.23.14.0";
	/**
	 * Applied with find, so the token may sit anywhere in the value: "ODU 38GHz Tx" yields
	 * "38GHz".
	 */
	static final String REGX_FREQUENCY_BAND = "([0-9]+GHz).*";

	static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);

	public static final String[] SYS_INFO_OIDS =
	{ OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, 
			OID_MASTER_SLAVE_MODE, OID_TARGET_MAC, OID_FREQ_BAND };

	/**
	 * Seven names index-paired with the seven OIDs, with FrequencyBand last in both.
	 */
	public static final String[] SYS_INFO_NAMES =
	{ "DeviceType",
		"ESN",
		"SWVersion",
		"FPGAVersion",
		"masterSlaveMode",
		"registeredTo",
		"FrequencyBand"};
	public static final String[] SUPPORTED_DEVICE_TYPES =
	{
		"HSBH 300", "HSBH 30/60", "HSBH 500", "HSBH 150/300",
		"PTP 650", "PTP 700", "PTP 670", "HSBH 800"
	};

	/**
	 * Runs once at class load, so all seven OIDs are registered before any request.
	 */
	static
	{
		init();
	}

	/**
	 * Three alternatives joined by |; String.matches needs the whole description to fit one, such
	 * as any text containing "Licensed Backhaul" followed later by "800".
	 */
	public static String pattern800 = ".*Motorola PTP 800.*|" +
		".*Cambium PTP 800.*|" +
		".*Licensed Backhaul.*800.*";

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
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_FREQ_BAND, "", 3,
						3));
	}

	public DeviceInfoHSBH_800()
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
			// A null or empty reply is reported as a timeout and any exception as its text, with
			// device left untouched.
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
		// Only DeviceType is required here, so a reply lacking SWVersion can still be accepted.
		if (!result.containsKey("DeviceType"))
		{
			return false;
		}
		else
		{
			try
			{
				// If stripMACAddress throws, the put is skipped and the raw value remains.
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

			// Read before the relabel so pattern800 is tested against the device's own
			// description.
			String deviceType = (String)result.get("DeviceType");
			if (deviceType.matches(pattern800))
			{
				result.put("DeviceType", "HSBH 800");
				// The band comes from the reply itself. An empty string skips parsing and is
				// written back empty. A value with no GHz token makes getFrequencyBand return
				// null, so the put is skipped and the raw reply value stays in the map.
				String freqBand = (String)result.get("FrequencyBand");
				if ((freqBand != null) && (freqBand.length() > 0))
					freqBand = getFrequencyBand(freqBand);
				if (freqBand != null)
					result.put("FrequencyBand", freqBand);
				device.addAll(result);
				return true;
			}
			else
				return false;
		}
	}
	
	public static String getFrequencyBand(String oduType)
	{
		Matcher m = null;
		m = m_freqBandPattern.matcher(oduType);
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
