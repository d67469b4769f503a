/*
 * Recognizes a CPE device from its SNMP reply. Loading the class registers its five OIDs in the
 * shared MIBDatabase. The base class's sendRequest queries them, and isDeviceSupported reads the
 * reply under the matching names. When the description text matches, the type becomes "CPE" and
 * all reply values are copied into the device.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoCPE extends DeviceTypeInfo
{
	//OID Constants
	final static String OID_BOX_TYPE  	= "1.3.6.1.2.1.1.1.0";
	final static String OID_ESN  		= "1.3.6.1.4.1.10529.300.1.2.1.0";
	final static String OID_SW_VERSION	= "1.3.6.1.4.1.10529.300.1.3.2.0";
	final static String OID_FPGA_VERSION= "1.3.6.1.4.1.10529.300.1.3.1.0";
	final static String OID_RF_FREQBAND = "1.3.6.1.4.1.10529.300.1.3.4.0";

	/**
	 * isDeviceSupported reads the reply by the names in SYS_INFO_NAMES ("DeviceType", "ESN"), so
	 * the OID and name arrays must keep the same length and order.
	 */
	public static final String[] SYS_INFO_OIDS = {OID_BOX_TYPE,
        OID_ESN,
        OID_SW_VERSION, OID_FPGA_VERSION,OID_RF_FREQBAND};

    public static final String[] SYS_INFO_NAMES = {"DeviceType",
        "ESN",
        "SWVersion", "FPGAVersion", "FrequencyBand"};

    public static final String[] SUPPORTED_DEVICE_TYPES = {"CPE"};
    
    static{
    	// Runs once on class load, so the OIDs are in the lookup database before any instance
    	// sends a request.
    	init();
    }
    
    private static void init()
    {
    	//add OIDs to Lookup database
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_BOX_TYPE, "", 3, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_ESN, "", 3, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_SW_VERSION, "", 3, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_FPGA_VERSION, "", 3, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_RF_FREQBAND, "", 3, 3 ) );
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
	public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg)
	{
		HashMap result = null;
		try{
			result = sendRequest(host, null);
			// A null or empty reply counts as a timeout; on every false path the device properties
			// stay unchanged.
			if(result == null || result.isEmpty())
			{
				errMsg.append("SNMP request timeout");
				return false;
			}
		}catch(Exception e)
		{
			errMsg.append(e.toString());
			return false;
		}
		
		//verify device response
		if(result.containsKey("DeviceType"))
		{
			try
			{
				// Normalizes the ESN with stripMACAddress; any exception is swallowed, so a
				// malformed ESN leaves the raw value and does not reject the device.
				String tempMac = (String)result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));
			}catch(Exception e)
			{
			}

			//run the end type to check the device
			String desc = (String)result.get("DeviceType");
			// String.matches must match the whole description, hence the leading and trailing
			// ".*", which let the marker appear anywhere.
			if( desc != null && desc.matches(".*vxTarget.*"))
			{
				// The description is replaced by "CPE" before the copy, so the device never
				// receives the raw description text.
				result.put("DeviceType", "CPE");
				device.addAll(result);
				return true;
			}
		}
		return false;
	}
}
