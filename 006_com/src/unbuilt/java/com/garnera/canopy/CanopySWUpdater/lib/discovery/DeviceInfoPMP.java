/*
 * Recognizes a PMP device in the same way the CPE class does. Loading the class registers three
 * OIDs in MIBDatabase, and the name and OID arrays are read by position. isDeviceSupported accepts
 * the device only when the reply's description contains a fixed marker. It then stores "PMP" as
 * the type and copies all reply values into the device.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;

import java.util.HashMap;

public class DeviceInfoPMP extends DeviceTypeInfo {
	//OID Constants
	final static String OID_BOX_TYPE  	       = "1.3.6.1.2.1.1.1.0";
	final static String OID_MAX_CPE  	           = "1.3.6.1.4.1.32584.1.1.1.2.0";
	final static String OID_SW_VERSION	       = "1.3.6.1.4.1.32584.1.3.1.1.0";
	
	public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_MAX_CPE, 
            OID_SW_VERSION };

    /**
     * "MaxSupportedCPE" pairs with OID_MAX_CPE by position, so reordering either array changes
     * which reply value is stored under which name.
     */
    public static final String[] SYS_INFO_NAMES = { "DeviceType", "MaxSupportedCPE", "SWVersion" };

    public static final String[] SUPPORTED_DEVICE_TYPES = {"PMP"};
    
    static{
    	init();
    }
    
    private static void init()
    {
    	//add OIDs to Lookup database
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_BOX_TYPE, "", 3, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_MAX_CPE, "", 2, 3 ) );
		MIBDatabase.getInstance().addOidToLookupDatabase( new OIDProperties( OID_SW_VERSION, "", 3, 3 ) );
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
		try
		{
			result = sendRequest(host, null);
			// A missing or empty reply is reported as a timeout, and the device is left untouched.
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
			//run the end type to check the device
			String desc = (String)result.get("DeviceType");
			// The ".*" on both sides lets the marker appear anywhere in the description; without a
			// match, false is returned with errMsg unchanged.
			if( desc != null && desc.matches(".*Design Art Networks.*"))
			{
				// Replacing the description with "PMP" before addAll means the stored type is the
				// canonical name, not the raw reply text.
				result.put("DeviceType", "PMP");
				device.addAll(result);
				return true;
			}
		}
		return false;
	}
}
