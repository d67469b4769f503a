/*
 * Labels a radio HSBH 150/300 from its SNMP system description, following the same flow as
 * DeviceInfoHSBH but with vendor OIDs under branch .6. Class loading registers the six OIDs in the
 * shared MIBDatabase. isDeviceSupported fetches them via the base class's sendRequest, requires
 * DeviceType and SWVersion, and cleans ESN and registeredTo. On a pattern600 match it rewrites
 * DeviceType and may add FrequencyBand; any other description returns false and device is left
 * untouched.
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
 * DeviceInfoHSBH600 is an implementation of the DeviceTypeInfo abstract class
 * to query HSBH 150/300 devices.  This is distinct from any other HSBH
 * device types because it uses different OIDs.
 */
public class DeviceInfoHSBH600 extends DeviceTypeInfo {

    /**
     * The four vendor OIDs use branch .6 where DeviceInfoHSBH uses .1.
     */
    final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.17713.6.19.1.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.6.19.2.0";
    final static String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.6.5.5.0";
    final static String OID_TARGET_MAC = "1.3.6.1.4.1.17713.6.5.4.0";

    final static String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
    /**
     * Narrower than in the other two classes: only a model suffix of 400 or 600 yields a band, so
     * " 58600 " gives 58 but " 58300 " gives null.
     */
    final static String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[4|6]00 .*";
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
    public static final String[] SUPPORTED_DEVICE_TYPES = {"HSBH 150/300" };
    /**
     * Same alternatives as DeviceInfoHSBH.pattern600; each is wrapped in .* because String.matches
     * must cover the whole description.
     */
    public static String pattern600 = ".*Motorola.*Canopy.*.300Mbps.*Backhaul.*|.*Motorola.*Canopy.*.150Mbps.*Backhaul.*|" +
            ".*Motorola PTP [0-9][0-9]600.*|.*Backhaul 50Mbps.*|.*Cambium.*Canopy.*.300Mbps.*Backhaul.*|" +
            ".*Cambium.*Canopy.*.150Mbps.*Backhaul.*|.*Cambium PTP [0-9][0-9]600.*|.*Backhaul 300Mbps.*|.*Backhaul 150Mbps.*";


    protected String[] getRequestNames() {
        return DeviceInfoHSBH600.SYS_INFO_NAMES;
    }
    
    protected String[] getRequestOIDs() {
        return DeviceInfoHSBH600.SYS_INFO_OIDS;
    }

    public String[] getSuppotedDeviceTypes() {
        return DeviceInfoHSBH600.SUPPORTED_DEVICE_TYPES;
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
        
        // Both DeviceType and SWVersion must be present; a reply missing either is rejected
        // without adding anything to errMsg.
        if (!result.containsKey(SYS_INFO_NAMES[0]) || !result.containsKey(SYS_INFO_NAMES[2]))
            return false;
        
        // Failures are swallowed and leave the entry unchanged.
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
        // For example, "Motorola Canopy 5.4GHz 300Mbps Backhaul" matches the first alternative
        // and, since it contains Mbps, gets band 5.4GHz from the old pattern.
        if (dev.matches(DeviceInfoHSBH600.pattern600)) {
            result.put("DeviceType", DeviceInfoHSBH600.SUPPORTED_DEVICE_TYPES[0]);
    	    String str = getFrequencyBand(dev);
    	    if( str != null )
    	    	result.put("FrequencyBand", str);
        } else
        	return false;

        device.addAll(result);
    
        return true;
    }

    /**
     * Mirrors getFrequencyBand in the other classes but uses this class's narrower model-number
     * pattern.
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
