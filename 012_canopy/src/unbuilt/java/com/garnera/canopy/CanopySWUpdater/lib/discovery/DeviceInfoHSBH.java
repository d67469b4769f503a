/*
 * Discovers point-to-point backhaul radios by requesting sysDescr, an ESN and vendor values for
 * software, FPGA, master/slave mode and target MAC. isDeviceSupported tests sysDescr against
 * pattern60, pattern300, pattern500 and pattern600 in that order, then replaces DeviceType with
 * the matching label from SUPPORTED_DEVICE_TYPES. Through getFrequencyBand it also adds a
 * FrequencyBand entry when the description yields one. The static initializer registers the OIDs
 * with MIBDatabase when the class loads.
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
 * The class of discovery process for PTP radios
 *
 */
public class DeviceInfoHSBH extends DeviceTypeInfo {

    static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    static final String OID_SW_VERSION = "1.3.6.1.4.1.17713.1.19.1.0";
    static final String OID_FPGA_VERSION = "1.3.6.1.4.1.17713.1.19.2.0";
    static final String OID_MASTER_SLAVE_MODE = "1.3.6.1.4.1.17713.1.5.5.0";
    static final String OID_TARGET_MAC = "1.3.6.1.4.1.17713.1.5.4.0";
    
    static final String REGX_FREQUENCY_BAND_OLD = ".* ([0-9\\.]+GHz) .*";
    static final String REGX_FREQUENCY_BAND = ".* ([0-9][0-9])[3|4|5|6]00 .*";

    /**
     * The old form captures a space-delimited token such as 5.7GHz. The new form captures the two
     * digits before a 400 or 600 model suffix, so " 27600 " gives 27.
     */
    static Pattern m_freqBandPatternOld = Pattern.compile(".* ([0-9\\.]+GHz) .*");
    static Pattern m_freqBandPattern = Pattern.compile(".* ([0-9][0-9])[4|6]00 .*");

    /**
     * Aligned by index with SYS_INFO_NAMES, so sysDescr is stored as DeviceType and the target MAC
     * as registeredTo.
     */
    public static final String SYS_INFO_OIDS[] = new String[] {
        OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, 
        OID_MASTER_SLAVE_MODE, OID_TARGET_MAC};

    public static final String SYS_INFO_NAMES[] = new String[] {
        "DeviceType", "ESN", "SWVersion", "FPGAVersion",  "masterSlaveMode", "registeredTo" };

    /**
     * Each label is the value isDeviceSupported writes into DeviceType for one of the four
     * sysDescr patterns.
     */
    public static final String SUPPORTED_DEVICE_TYPES[] = new String[] {
        "HSBH 300","HSBH 30/60","HSBH 500","HSBH 150/300"};
    
    static {
        init();
    }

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
    };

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
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost host , StringBuffer errMsg) {
        HashMap result = null;

        try {
        	// A null or empty reply is reported as a timeout, and an exception is recorded by its
        	// text; both reject the host.
        	result = sendRequest(host, null);
        	if( result == null || result.isEmpty( )) {
              errMsg.append("SNMP request timeout");
        	  return false;
        	}
        } catch (Exception e) {
          errMsg.append(e.toString());
          return false;
        }


        if (result.containsKey("DeviceType")) {
			try {
				String tempMac = (String) result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));
			} catch (Exception e) {
				// leave ESN as it is
			}

			try {
				// Here registeredTo is stripped without the non-empty check that the Canopy class
				// applies; if the call fails, the raw value stays.
				String targetMac = (String) result.get("registeredTo");
				result.put("registeredTo", VarbindValue.stripMACAddress(targetMac));
				} catch (Exception e) {
					// leave registeredTo as it is
				}			
        	
            // The raw sysDescr is kept in deviceType, so the band can still be parsed from it
            // after DeviceType is overwritten with the label.
            String deviceType = (String) result.get("DeviceType");
            // String.matches needs the whole description to fit one alternative. For example,
            // "Motorola PTP 27600 ..." fails pattern60, pattern300 and pattern500, then becomes
            // HSBH 150/300 with FrequencyBand 27.
            if (deviceType.matches(pattern60)) {
            	result.put("DeviceType", "HSBH 30/60");
            	String freqBand = getFrequencyBand(deviceType);
            	if (freqBand != null)
            		result.put("FrequencyBand", freqBand);
            } else if (deviceType.matches(pattern300)) {
            	result.put("DeviceType", "HSBH 300");
            	String freqBand = getFrequencyBand(deviceType);
            	if (freqBand != null)
            		result.put("FrequencyBand", freqBand);            	
            }else if (deviceType.matches(pattern500)) {
            	// For PTP model numbers ending in 300 or 500, the new frequency pattern only takes
            	// 400 or 600. getFrequencyBand therefore returns null unless another token fits,
            	// and no FrequencyBand is stored.
            	result.put("DeviceType", "HSBH 500");
            	String freqBand = getFrequencyBand(deviceType);
            	if (freqBand != null)
            		result.put("FrequencyBand", freqBand);
            }else if (deviceType.matches(pattern600)) {
            	result.put("DeviceType", "HSBH 150/300");
            	String freqBand = getFrequencyBand(deviceType);
            	if (freqBand != null)
            		result.put("FrequencyBand", freqBand);
            }
            else return false;
            
            device.addAll(result);
            return true;
        }
        
        return false;
    }
    
    /**
     * The first two alternatives take Canopy-branded descriptions naming 60 or 30 Mbps, and the
     * third takes a PTP model number ending in 400.
     */
    public static String pattern60 = 
    	".*Motorola.*Canopy.*.60Mbps.*Backhaul.*|"
    	+".*Motorola.*Canopy.*.30Mbps.*Backhaul.*|"
    	+".*Motorola PTP [0-9][0-9]400.*";// comes from sysDescr
    public static String pattern600 = 
    	".*Motorola.*Canopy.*.300Mbps.*Backhaul.*|"
    	+".*Motorola.*Canopy.*.150Mbps.*Backhaul.*|"
    	+".*Motorola PTP [0-9][0-9]600.*";// comes from sysDescr
    public static String pattern500 = ".*Motorola PTP [0-9][0-9]500.*";// comes from sysDescr    
    public static String pattern300 = ".*Motorola PTP [0-9][0-9]300.*";// comes from sysDescr
    
    /**
     * Get frequency band from String represents the device type
     * sysDescr like "Motorola PTP 27600 250mW w/ 24Dbi integrated Gigabit UL Backhaul"
     */
    public static String getFrequencyBand(String deviceType) {
		// An "Mbps" found after the first character selects the older GHz pattern; otherwise the
		// model-number pattern is used. find() then returns group 1 of the first match, or null
		// when nothing fits, and a null deviceType throws NullPointerException at indexOf.
		Matcher m = null;
		if (deviceType.indexOf("Mbps")>0 )
			m = m_freqBandPatternOld.matcher(deviceType);
		else		
			m = m_freqBandPattern.matcher(deviceType);
		if (m != null) {
			if (m.find()) {
				if (m.groupCount() <= 0)
					return null;
				return m.group(1) ;
			}
		}
		return null;
	}

	
}
