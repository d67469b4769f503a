/*
 * Identifies powerline bridge, gateway and repeater devices over SNMP and records their type,
 * hardware address and firmware versions. Loading the class registers the five OIDs with the
 * shared MIBDatabase. isDeviceSupported then sends them through the inherited sendRequest and
 * requires a DeviceType reply. It normalizes ESN, maps the description string to a short type
 * code, and copies the map into the DeviceProperties. Only a description that matches one of the
 * four patterns is accepted.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPLVG1Bridge extends DeviceTypeInfo {

	
	final static String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
	/**
	 * This is ifPhysAddress of interface 1, stored under the key ESN.
	 */
	final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
	final static String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.5.7.11.0";
	final static String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.5.7.12.0";
	final static String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.5.7.13.0";
 
 
	public final static String SYS_INFO_OIDS[] = { 
		OID_BOX_TYPE,
		OID_ESN,
		OID_SW_VERSION,
		OID_BOOT_VERSION,
		OID_FPGA_VERSION
	};

	public final static String SYS_INFO_NAMES[] = { 
		"DeviceType",
		"ESN",
		"SWVersion",
		"BootVersion",
		"FPGAVersion"
	};
	
	public final static String SUPPORTED_DEVICE_TYPES[] = {
		"PLV-B1"
	};
	
	static {
		init();
	}
	
	private static void init(){
		// Register the OIDs in the MIB database so SNMP responses can be looked up and decoded
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN,"",1,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION,"",3,3));
		
	}
	

	protected String[] getRequestNames() {
		return SYS_INFO_NAMES;
	}
	protected String[] getRequestOIDs() {
		return SYS_INFO_OIDS;
	}

	public String[] getSuppotedDeviceTypes() {
		return SUPPORTED_DEVICE_TYPES;
	}

	public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg) {
		 
		HashMap result = null;

		try {
			result = this.sendRequest(host, null);
			if (result == null || result.isEmpty()) {
				errMsg.append("SNMP request timeout");
				return false;
			}
			
		} catch (Exception e) {
			errMsg.append(e.toString());
			return false;
		}

		// Without a description there is nothing to classify, so the host is rejected and errMsg
		// is left empty.
		if (!result.containsKey("DeviceType")){
			return false;
		}
 
		try {
			String tempMac = (String)result.get("ESN");
		    // Any exception here is ignored, and the stored ESN value stays as it was.
		    result.put("ESN",VarbindValue.stripMACAddress(tempMac));
		} catch (Exception e) {}
		
		
		String deviceType = (String)result.get("DeviceType");
		
		// String.matches must cover the whole description. A text ending in "Gateway" after the
		// Powerline prefix gives PLV-G, while one with text after "LV Bridge Device," fits only
		// this first pattern and gives PLV-B1.
		if (deviceType.matches("Motorola Powerline LV Bridge Device,.*")){
			deviceType = "PLV-B1";
		}else if (deviceType.matches("Motorola Powerline.*Bridge")
				|| deviceType.matches("Motorola Powerline.*Bridge Device")){
			deviceType = "PLV-B";
		}else if (deviceType.matches("Motorola Powerline.*Gateway")){
			deviceType = "PLV-G";
		}else if (deviceType.matches("Motorola Powerline.*Repeater")){
			deviceType = "PLV-R";
		}else{
			errMsg.append("Unknown device: " + deviceType);
			return false;
		}

		// SUPPORTED_DEVICE_TYPES lists only PLV-B1, but the older types are still accepted here
		// and differ only by this extra entry.
		if (!deviceType.equals("PLV-B1")){
		 
			// Mark every device other than the B1 as 'OldGen1'
		 
			result.put("OldGen1", "1");
		}

		// The raw description is replaced by the short code before the map is copied.
		result.put("DeviceType",deviceType);
		
		device.addAll(result);
		return true;
	}
	
}
