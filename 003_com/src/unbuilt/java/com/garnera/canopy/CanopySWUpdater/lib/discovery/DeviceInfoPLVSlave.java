/*
 * Describes PLV modem devices for SNMP discovery, with the same layout as the master handler but
 * different OIDs for the ESN and version values. The OIDs are registered with the shared MIB
 * database when the class loads, the reply is read by the names in SYS_INFO_NAMES, and only a
 * recognized modem description is accepted and recorded as PLV-M.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPLVSlave extends DeviceTypeInfo{


    static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    static final String OID_ESN = "1.3.6.1.4.1.161.19.3.7.1.1.1.3.0";
    static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.6.0";
    static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.7.0";
    static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.7.1.1.1.5.0";
    
    /**
     * Must stay index-aligned with SYS_INFO_NAMES; e.g. the OID at index 1 is reported as ESN.
     */
    public static final String[] SYS_INFO_OIDS = {
        OID_BOX_TYPE,
        OID_ESN,
        OID_SW_VERSION,
        OID_BOOT_VERSION,
        OID_FPGA_VERSION};
    
    public static final String[] SYS_INFO_NAMES = {
        "DeviceType", 
        "ESN",
        "SWVersion",
        "BootVersion",
        "FPGAVersion"};
    
    /**
     * Type codes this handler claims through getSuppotedDeviceTypes.
     */
    public static final String[] SUPPORTED_DEVICE_TYPES  = {
    	"PLV-M",
    	"PLV-R"
    };
     
    static {
        // Registration happens once per class load, before sendRequest uses these OIDs.
        init();
    }
    private static void init()
    {
        MIBDatabase db = MIBDatabase.getInstance();
        db.addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE,"",3,3));
        db.addOidToLookupDatabase(new OIDProperties(OID_ESN,"",1,3));
        db.addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION,"",3,3));
        db.addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION,"",3,3));
        db.addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION,"",3,3));
        
    }
    /**
     * Get list of request names 
     */
    protected String[] getRequestNames(){
        return SYS_INFO_NAMES;
    }
    /**
     * Get list of SNMP OIDs 
     */
	protected String[] getRequestOIDs(){
		return SYS_INFO_OIDS;
	}
    /**
     * Get list of supported Device Types
     */
	public String[] getSuppotedDeviceTypes(){
		return SUPPORTED_DEVICE_TYPES;
	}	

	/**
     * check capability of SNMP host by querying appropriate OID values and returns 
     * true if all match normally false
     */
	
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg){
    	HashMap result = null;
    	
    	try{
    		result = sendRequest(host,null);
    		// An empty or null reply counts as a timeout.
    		if(result == null || result.isEmpty()){
    			errMsg.append("SNMP request timeout");
    			return false;
    		}
    	}catch(Exception e){
    		errMsg.append(e.toString());
    		return false;
    	}
    	
        if (result.containsKey("DeviceType")) {
        	try{
        		// A missing or malformed ESN is left as returned; the exception is swallowed.
        		String tempMac = (String) result.get("ESN");
        		result.put("ESN", VarbindValue.stripMACAddress(tempMac));
        		
        	}catch(Exception e){}
        	
            String deviceType = (String)result.get("DeviceType");
            // Descriptions that do not match are rejected, so only recognized
            // powerline modems return true.
            if(deviceType.matches("Motorola Powerline.*Modem") ){
            	// A description ending in "Modem" is recorded as PLV-M.
            	deviceType = "PLV-M";
            }else{
            	// A description ending in, say, "Bridge" returns false here without appending to
            	// errMsg.
            	return false;
            }
            //translate the device type into something that will help us with other device
            result.put("DeviceType", deviceType);
            // Copies every reply value, with the translated type, into the caller's properties.
            device.addAll(result);
            return true;
        }else{
        	// No DeviceType in the reply also returns false without an error message.
        	return false;
        }
    }
  
}
