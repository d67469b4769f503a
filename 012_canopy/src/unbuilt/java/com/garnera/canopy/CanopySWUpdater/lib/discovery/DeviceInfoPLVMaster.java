/*
 * Discovers powerline devices by requesting sysDescr plus vendor ESN, software, boot and FPGA
 * values, then maps the description to one of three short type codes. The static initializer
 * registers the five OIDs with MIBDatabase when the class loads. isDeviceSupported sends one
 * request through the inherited sendRequest, strips the ESN and copies the reply into the
 * DeviceProperties, with DeviceType replaced by the code.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 * The class of discovery process for PLV radios
 *
 */
public class DeviceInfoPLVMaster extends DeviceTypeInfo {

	static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	static final String OID_ESN = "1.3.6.1.4.1.161.19.3.8.1.1.1.5.0";
	static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.7.0";
	static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.8.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.8.1.1.1.6.0";

	public static final String SYS_INFO_OIDS[] = new String[] { OID_BOX_TYPE,
			OID_ESN, OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION };

	/**
	 * Aligned by index with SYS_INFO_OIDS, so the sysDescr text arrives as DeviceType.
	 */
	public static final String SYS_INFO_NAMES[] = new String[] { "DeviceType",
			"ESN", "SWVersion", "BootVersion", "FPGAVersion" };

	public static final String SUPPORTED_DEVICE_TYPES[] = new String[] {
			"PLV-B", "PLV-G", "PLV-R" };

	static {
		init();
	}

	private static void init() {
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_BOX_TYPE, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_ESN, "", 1,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_SW_VERSION, "", 3,
						3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_BOOT_VERSION, "",
						3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_FPGA_VERSION, "",
						3, 3));
	};

	@Override
	protected String[] getRequestNames() {
		return SYS_INFO_NAMES;
	}

	@Override
	protected String[] getRequestOIDs() {
		return SYS_INFO_OIDS;
	}

	@Override
	public String[] getSuppotedDeviceTypes() {
		return SUPPORTED_DEVICE_TYPES;
	}

	@Override
	public boolean isDeviceSupported(DeviceProperties device,
			SNMPHost host, StringBuffer errMsg) {

		HashMap result = null;
		
        try {
        	   // A null or empty reply is reported as a timeout, and an exception is recorded by
        	   // its text; both reject the host.
        	   result = sendRequest(host, null);
        	   if( result == null || result.isEmpty( )) {
                 errMsg.append("SNMP request timeout");
        	     return false;
        	   }
        } catch (Exception e) {
           errMsg.append(e.toString());
           return false;
        }

        if ( result.containsKey("DeviceType")) {
           try {
				// If the cast or stripMACAddress throws, the raw ESN is kept.
				String tempMac = (String) result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));
				} catch (Exception e) {
					// leave ESN as it is
				}
			
				String deviceType = (String) result.get("DeviceType");

				// matches needs the whole string, so a description ending in "Bridge Device" fails
				// the first pattern and is caught by the second. "Motorola Powerline X Gateway"
				// becomes PLV-G.
				if( deviceType.matches( "Motorola Powerline.*Bridge" ) || 
						deviceType.matches( "Motorola Powerline.*Bridge Device" )) {
					deviceType = "PLV-B";
				} else if( deviceType.matches( "Motorola Powerline.*Gateway" )) {
					deviceType = "PLV-G";
				} else if( deviceType.matches( "Motorola Powerline.*Repeater" )) {
					deviceType = "PLV-R";
				} else {
					// Unlike a missing DeviceType, an unrecognized description is explained in
					// errMsg before the host is rejected.
					errMsg.append( "Unknown device: " + deviceType );
					return false;
				}
				// The code overwrites the raw description, so the sysDescr text itself is not kept
				// on the device.
				result.put("DeviceType", deviceType);
				device.addAll(result);
				return true;
        
        }
        return false;
	}
}
