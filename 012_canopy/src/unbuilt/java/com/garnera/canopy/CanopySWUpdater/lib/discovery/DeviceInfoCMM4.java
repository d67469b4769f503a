package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoCMM4 extends DeviceTypeInfo{
	
	// SNMP PROPERTIES MAINTENANCE PAGE
	//       1, person to look up CANOPY-DEVICE-SW-MIB to verify the collectios of OIDs, as well as 
	//       objects name 
	//
	//       2, The object names are tuned with "Connected Slave Scanner" !!!  Those names used in 
	//       "Connected Slave Scanner" are case _sensitive_, can not be changed or modified.
	//
	
	// syetem information OIDS 
	final static String OID_BOX_TYPE = "1.3.6.1.4.1.161.19.3.6.3.2.0";
	final static String OID_ESN = "1.3.6.1.4.1.161.19.3.6.3.14.0";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.6.3.4.0";
	final static String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.6.3.3.0";
	final static String OID_FPGA_PLATFORM = "1.3.6.1.4.1.161.19.3.6.3.17.0";
	
	// The typed OIDs array and accosiated names
	public final static String[] SYS_INFO_OIDS =
	{
		OID_BOX_TYPE,
		OID_ESN,
		OID_SW_VERSION,
		OID_FPGA_VERSION,
		OID_FPGA_PLATFORM
	};
	
	public final static String[] SYS_INFO_NAMES = 
	{
		"DeviceType", "ESN", "SWVersion", "FPGAVersion", "FPGAPlatform"
	};

	public final static String[] SUPPORTED_DEVICE_TYPES =
    {
		"CMM4"
    };

	static
	{
		init();
	}
	
	// add static OIDProperties to LOOKUP DATABASE
	private static void init()
	{
		// fixed lookup properties object 1st 
				
		MIBDatabase.getInstance().addOidToLookupDatabase(
			new OIDProperties(OID_BOX_TYPE, "", 3, 3));
		// The ESN is registered with 1 as its third argument, where every other OID here uses 3.
		MIBDatabase.getInstance().addOidToLookupDatabase(
			new OIDProperties(OID_ESN,  "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
			new OIDProperties(OID_SW_VERSION,  "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
			new OIDProperties(OID_FPGA_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
			new OIDProperties(OID_FPGA_PLATFORM,  "", 3, 3));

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
	
	/*
	 * check if the device is CMM4
	 */
	public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg)
	{
		HashMap result = null;
		try
		{
			// get system information  (Blocking SNMP)
			result = sendRequest(host, null);
	
			// Unlike the CMM class, an empty reply returns false without adding any message to
			// errMsg.
			if (result == null || result.isEmpty())
				return false;
		}
		catch (Exception e)
		{
			errMsg.append(e.toString());
			return false;
		}

		
		// see if this is a device type that we support
		if (result.containsKey("DeviceType"))
		{
			// strip the extra characters from the MAC ESN
			try {
				String tempMac = (String) result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));
			} catch (Exception ex) { }
			
			String deviceType = (String) result.get("DeviceType");
			// The box type only has to contain "CMM4"; it is then stored as exactly "CMM4".
			if (deviceType.matches(".*CMM4.*"))
			{
				deviceType = "CMM4";
				result.put("DeviceType", deviceType);
				device.addAll(result);
				return true;
			}

		}
		
		// system info not supported
		return false;
	}
	
}
