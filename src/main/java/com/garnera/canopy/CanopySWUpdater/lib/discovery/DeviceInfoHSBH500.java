/*
 * Labels a radio HSBH 500 or HSBH 300 from its SNMP system description, following the same flow as
 * DeviceInfoHSBH but with vendor OIDs under branch .5. Class loading registers the six OIDs in the
 * shared MIBDatabase. isDeviceSupported fetches them via the base class's sendRequest, requires
 * both DeviceType and SWVersion in the reply, and cleans the ESN and registeredTo values. It then
 * maps the description to a label and adds FrequencyBand where getFrequencyBand finds one; only a
 * matched device receives the reply.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DeviceInfoHSBH500 is an implementation of the DeviceTypeInfo abstract class
 * to query HSBH 300/500 devices.  This is distinct from any other HSBH
 * device types because it uses different OIDs.
 */
public class DeviceInfoHSBH500 extends DeviceTypeInfo {

    /**
     * Only the four vendor OIDs differ from DeviceInfoHSBH: they sit under branch .5 instead of
     * .1.
     */
    final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.17713.5.19.1.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.5.19.2.0";
    final static String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.5.5.5.0";
    final static String OID_TARGET_MAC = "1.3.6.1.4.1.17713.5.5.4.0";

    final static String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
    /**
     * As in DeviceInfoHSBH, the two digits before a model suffix such as 500 are captured, so "
     * 49500 " gives 49.
     */
    final static String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[3|4|5|6]00 .*";
    static Pattern m_freqBandPatternOld = Pattern.compile(REGX_FREQUENCY_BAND_OLD);
    static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);
    
    static { init(); }
    /**
     * Runs once at class load, so the OIDs are registered before any instance sends a request.
     */
    static private void init() {
        MIBDatabase db = MIBDatabase.getInstance();
        db.addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_MASTER_SLAVE_MODE, "", 2, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_TARGET_MAC, "", 3, 3));
    }

    public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, OID_MASTER_SLAVE_MODE, OID_TARGET_MAC };
    public static final String[] SYS_INFO_NAMES = {"DeviceType", "ESN", "SWVersion", "FPGAVersion", "masterSlaveMode", "registeredTo" };
    /**
     * Holds only HSBH 500, although isDeviceSupported can also report the literal HSBH 300.
     */
    public static final String[] SUPPORTED_DEVICE_TYPES = {"HSBH 500" };
    public static String pattern500 = ".*Motorola PTP [0-9][0-9]500.*|.*Cambium PTP [0-9][0-9]500.*|.*Backhaul 105Mbps.*";
    public static String pattern300 = ".*Motorola PTP [0-9][0-9]300.*|.*Cambium PTP [0-9][0-9]300.*|.*Backhaul 25Mbps.*";


    protected String[] getRequestNames() {
        return DeviceInfoHSBH500.SYS_INFO_NAMES;
    }
    
    protected String[] getRequestOIDs() {
        return DeviceInfoHSBH500.SYS_INFO_OIDS;
    }

    public String[] getSuppotedDeviceTypes() {
        return DeviceInfoHSBH500.SUPPORTED_DEVICE_TYPES;
    }
    
    /**
     * The calling class' responsibility is to provide an SNMP host that
     * is able to communicate with the client.
     * @param device receives the queried properties when the device is supported
     * @param h host used for the SNMP request
     * @param errMsg receives the error text when the request fails
     * @return true if the device type is recognized
     */
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost h, StringBuffer errMsg) {
        HashMap result = null;
        try {
        	// A null or empty reply counts as a timeout and an exception is reported by its text;
        	// both return false.
        	result = sendRequest(h, null);
        	if (result == null || result.isEmpty()) {
        		errMsg.append("SNMP request timeout");
        		return false;
        	}
        }
        catch (Exception e) {
        	errMsg.append(e.toString());
        	return false;
        }
        
        // Unlike DeviceInfoHSBH, the reply must also hold SWVersion at index 2; a reply missing
        // either entry is rejected without adding anything to errMsg.
        if (!result.containsKey(SYS_INFO_NAMES[0]) || !result.containsKey(SYS_INFO_NAMES[2]))
            return false;
        
        // Failures here are swallowed and leave the entry unchanged, so cleanup never rejects the
        // device.
        try{
        	String temp = (String) result.get("ESN");
        	result.put("ESN", VarbindValue.stripMACAddress(temp));
        } catch (Exception e) {
        }

        try{
        	String temp = (String) result.get("registeredTo");
        	result.put("registeredTo", VarbindValue.stripMACAddress(temp));
        } catch (Exception e) {
        }

        String dev = (String) result.get("DeviceType");   
        // pattern500 is tried first. For example, "Cambium PTP 49500 " matches it, is labelled
        // HSBH 500 and gets band 49, while a description fitting neither pattern returns false.
        if (dev.matches(DeviceInfoHSBH500.pattern500)) {
            result.put("DeviceType", DeviceInfoHSBH500.SUPPORTED_DEVICE_TYPES[0]);
    	    String str = getFrequencyBand(dev);
    	    if( str != null )
    	    	result.put("FrequencyBand", str);
        }
        else if (dev.matches(DeviceInfoHSBH500.pattern300))
        {
            result.put("DeviceType", "HSBH 300");
            String str = getFrequencyBand(dev);
            if( str != null )
            	result.put("FrequencyBand", str);
        }
        else
        	return false;

        device.addAll(result);
    
        return true;
    }

    /**
     * Same selection as DeviceInfoHSBH.getFrequencyBand: the GHz pattern when "Mbps" occurs past
     * index 0, else the model-number pattern, which needs spaces around the number.
     */
    public static String getFrequencyBand(String devType) {
    	
    	Matcher m = null;
    	if (devType.indexOf("Mbps") > 0)
    		m = m_freqBandPatternOld.matcher(devType);
    	else
    		m = m_freqBandPattern.matcher(devType);
    		
    	if (m != null && m.find()) {
    		if (m.groupCount() <= 0)
    			return null;
    		else
    			return m.group(1);
    	}
    	else
    		return null;
	}
}
