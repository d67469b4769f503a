/*
 * Identifies a backhaul radio over SNMP and, when its system description fits one of seven model
 * families, fills a DeviceProperties with its details. Loading the class registers six OIDs in the
 * shared MIBDatabase. isDeviceSupported fetches them through the base class's sendRequest and
 * reads the reply by the names in SYS_INFO_NAMES. It cleans the ESN and registeredTo values,
 * replaces the description with a family label, and lets getFrequencyBand add a FrequencyBand
 * entry; only a matched device receives the reply.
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
 * DeviceInfoHSBH is an implementation of the DeviceTypeInfo abstract class
 * to query HSBH 30/60, HSBH 300/500, HSBH 150/300 and PTP 650/700/670 devices.
 */
public class DeviceInfoHSBH extends DeviceTypeInfo {

    /**
     * The first two are the standard MIB-2 sysDescr and ifPhysAddress of interface 1. The other
     * four use branch .1 of one enterprise subtree, where the HSBH500 and HSBH600 variants use .5
     * and .6.
     */
    final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.17713.1.19.1.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.1.19.2.0";
    final static String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.1.5.5.0";
    final static String OID_TARGET_MAC = "1.3.6.1.4.1.17713.1.5.4.0";

    /**
     * Descriptions containing Mbps carry the band as a space-delimited token such as 5.7GHz. For
     * other descriptions, the two digits before a model suffix such as 600 are captured, so "
     * 58600 " gives 58.
     */
    final static String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
    final static String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[3|4|5|6]00 .*";
    static Pattern m_freqBandPatternOld = Pattern.compile(REGX_FREQUENCY_BAND_OLD);
    static Pattern m_freqBandPattern = Pattern.compile(REGX_FREQUENCY_BAND);
    
    static { init(); }
    /**
     * Runs once at class load, so the OIDs are in the MIBDatabase singleton before any instance
     * sends a request.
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
    /**
     * Index-aligned with SYS_INFO_OIDS. isDeviceSupported reads the reply by these keys and tests
     * SYS_INFO_NAMES[0], so DeviceType must stay first.
     */
    public static final String[] SYS_INFO_NAMES = {"DeviceType", "ESN", "SWVersion", "FPGAVersion", "masterSlaveMode", "registeredTo" };
    /**
     * isDeviceSupported reads indexes 0 to 3 by position, so reordering changes the reported
     * label; the PTP 650, 700 and 670 labels are written as literals there instead.
     */
    public static final String[] SUPPORTED_DEVICE_TYPES = {"HSBH 300", "HSBH 30/60", "HSBH 500", "HSBH 150/300", "PTP 700", "PTP 670" };
    /**
     * String.matches must cover the whole description, so wrapping each alternative in .* turns it
     * into a substring test. The dot before 60Mbps or 30Mbps accepts any one character, such as a
     * space.
     */
    public static String pattern60 = ".*Motorola.*Canopy.*.60Mbps.*Backhaul.*|.*Motorola.*Canopy.*.30Mbps.*Backhaul.*|.*Motorola PTP [0-9][0-9]400.*|" +
            ".*Cambium.*Canopy.*.60Mbps.*Backhaul.*|" + ".*Cambium.*Canopy.*.30Mbps.*Backhaul.*|" + ".*Cambium PTP [0-9][0-9]400.*";
    public static String pattern600 = ".*Motorola.*Canopy.*.300Mbps.*Backhaul.*|.*Motorola.*Canopy.*.150Mbps.*Backhaul.*|" +
            ".*Motorola PTP [0-9][0-9]600.*|.*Backhaul 50Mbps.*|.*Cambium.*Canopy.*.300Mbps.*Backhaul.*|" +
            ".*Cambium.*Canopy.*.150Mbps.*Backhaul.*|.*Cambium PTP [0-9][0-9]600.*|.*Backhaul 300Mbps.*|.*Backhaul 150Mbps.*";
    public static String pattern500 = ".*Motorola PTP [0-9][0-9]500.*|.*Cambium PTP [0-9][0-9]500.*|.*Backhaul 105Mbps.*";
    public static String pattern650 = ".*Cambium PTP [0-9][0-9]650.*";
    public static String pattern300 = ".*Motorola PTP [0-9][0-9]300.*|.*Cambium PTP [0-9][0-9]300.*|.*Backhaul 25Mbps.*";
    public static String pattern700 = ".*Cambium PTP [0-9][0-9]700.*";
    public static String pattern670 = ".*Cambium PTP [0-9][0-9]670.*";


    protected String[] getRequestNames() {
        return DeviceInfoHSBH.SYS_INFO_NAMES;
    }
    
    protected String[] getRequestOIDs() {
        return DeviceInfoHSBH.SYS_INFO_OIDS;
    }

    public String[] getSuppotedDeviceTypes() {
        return DeviceInfoHSBH.SUPPORTED_DEVICE_TYPES;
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
        	// A null or empty reply is reported as a timeout and an exception by its text; both
        	// return false before device is touched.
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
        
        // With no DeviceType entry the device is rejected without adding anything to errMsg.
        if (!result.containsKey(SYS_INFO_NAMES[0]))
            return false;

        try{
        	// Any failure, such as a value that is not a String, is swallowed and the entry is
        	// left as it was, so this cleanup never rejects the device.
        	String temp = (String) result.get("ESN");
        	result.put("ESN", VarbindValue.stripMACAddress(temp));
        } catch (Exception e) {
        }

        try{
        	String temp = (String) result.get("registeredTo");
        	result.put("registeredTo", VarbindValue.stripMACAddress(temp));
        } catch (Exception e) {
        }

        // The first matching pattern wins, so branch order decides a description that fits two
        // patterns. For example, "Cambium PTP 58600 " misses pattern60, pattern300 and pattern500,
        // is labelled HSBH 150/300 and gets band 58.
        String dev = (String) result.get("DeviceType");   
        	if (dev.matches(DeviceInfoHSBH.pattern60)) {
	            result.put("DeviceType", DeviceInfoHSBH.SUPPORTED_DEVICE_TYPES[1]);
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        } else if (dev.matches(DeviceInfoHSBH.pattern300)) {
	            result.put("DeviceType", DeviceInfoHSBH.SUPPORTED_DEVICE_TYPES[0]);
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        } else if (dev.matches(DeviceInfoHSBH.pattern500)) {
	            result.put("DeviceType", DeviceInfoHSBH.SUPPORTED_DEVICE_TYPES[2]);
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        } else if (dev.matches(DeviceInfoHSBH.pattern600)) {
	            result.put("DeviceType", DeviceInfoHSBH.SUPPORTED_DEVICE_TYPES[3]);
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        } else if (dev.matches(DeviceInfoHSBH.pattern650)) {
	            result.put("DeviceType", "PTP 650");
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        }  else if (dev.matches(DeviceInfoHSBH.pattern700)) {
	            result.put("DeviceType", "PTP 700");
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        }  else if (dev.matches(DeviceInfoHSBH.pattern670)) {
	            result.put("DeviceType", "PTP 670");
	    	    String str = getFrequencyBand(dev);
	    	    if( str != null )
	    	    	result.put("FrequencyBand", str);
	        }  else
	        return false;
        device.addAll(result);
    
        return true;
    }

    /**
     * Uses the GHz pattern when "Mbps" occurs past index 0, otherwise the model-number pattern.
     * That pattern needs a space on each side and a suffix ending in 00, so "PTP 45650 ", or a
     * string ending right after 58600, gives null.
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
