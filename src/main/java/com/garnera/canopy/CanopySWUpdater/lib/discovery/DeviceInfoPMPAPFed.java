/*
 * Identifies a PMP access point over SNMP by a sysObjectID under the PMP320_AP prefix and reports
 * it as PMPF. Class loading registers its OIDs in the shared MIBDatabase. isDeviceSupported sends
 * one request, requires a software version and normalises the ESN. It turns the numeric band index
 * into a bandwidth label and passes the hardware version through hexStringToString. On a match it
 * copies the result into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPMPAPFed extends DeviceTypeInfo
{
	public final static String PMP320_AP = "1.3.6.1.4.1.17713.20";

	/**
	 * Indexed by the numeric band value the device returns: 0 gives bw3.5MHz, up to 4, which gives
	 * bw10MHz.
	 */
	final static String[] BAND_WIDTH =
	{
		"bw3.5MHz", "bw5MHz", "bw7MHz", "bw8.75MHz", "bw10MHz"
	};
	
	final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.3";
	final static String OID_SW_VERSION = PMP320_AP + ".1.3.1.1.0";
	final static String OID_SW_BKVERSION = PMP320_AP + ".1.3.1.2.0";
	final static String OID_HW_VERSION = PMP320_AP + ".1.1.1.7.0";
	final static String OID_RF_FREQBAND = PMP320_AP + ".1.2.2.1.1.0";
	final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";

	/**
	 * Pairs with SYS_INFO_NAMES by index. The hardware version OID is stored under the FPGAVersion
	 * name.
	 */
	public static final String[] SYS_INFO_OIDS = {OID_SYS_OID, OID_ESN, OID_HW_VERSION, OID_SW_VERSION, OID_RF_FREQBAND, OID_SYS_DESC, OID_SW_BKVERSION};
	
	public static final String[] SYS_INFO_NAMES = {"DeviceType", "ESN", "FPGAVersion", "SWVersion", "FrequencyBand", "SysDesc", "SWBKVersion"};
	
	public static final String[] SUPPORTED_DEVICE_TYPES = {"PMPF"};
	
	static
	{
		init();
	}

	private static void init()
	{
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SYS_DESC, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_HW_VERSION, "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_BKVERSION, "", 3, 3));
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
		
		// A reply with no software version is rejected, and nothing is added to errMsg.
		if (!result.containsKey("SWVersion"))
		{
			return false;
		}
		
		// Normalize <ESN> object
		try
		{
			final String tempMac = (String)result.get("ESN");
			result.put("ESN", VarbindValue.stripMACAddress(tempMac));
		}
		catch (Exception e)
		{
			// Intentionally leave blank
		}

		// Normalize the band width
		try
		{
			// The numeric value is an index into BAND_WIDTH; out-of-range values become ""
			String bandW = (String)result.get("FrequencyBand");
			// For example, "2" becomes bw7MHz and "7" becomes an empty string. A null or
			// non-numeric value throws here, and the catch removes the key instead.
			final int bandWidth = Integer.parseInt(bandW);

			bandW = "";
			
			if (bandWidth >= 0 && bandWidth < BAND_WIDTH.length)
			{
				bandW	= BAND_WIDTH[bandWidth];	
			}
			
			result.put("FrequencyBand", bandW);	
		}
		catch (Exception e)
		{
			result.remove("FrequencyBand");
		}
		
		try
		{
			// hexStringToString is given ":" as its separator. If it or the cast fails, the raw
			// value stays in place.
			String hwVersion = (String) result.get("FPGAVersion");
			hwVersion = hexStringToString(hwVersion, ":");
			result.put("FPGAVersion", hwVersion);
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
				// A substring test of the sysObjectID against the full enterprise prefix.
				if (desc.contains(PMP320_AP))
				{
					result.put("DeviceType",  "PMPF");
					device.addAll(result);
					return true;
				}
			}
		}
		return false;
	}
}
