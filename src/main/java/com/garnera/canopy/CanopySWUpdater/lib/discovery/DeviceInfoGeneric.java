/*
 * Reads the standard MIB-II system group (name, location, contact, description and uptime) from an
 * SNMP host and stores it on a device record. Loading the class runs the static block, which
 * registers the five OIDs with the shared MIBDatabase before any request is sent.
 * isDeviceSupported sends the request through the inherited sendRequest and treats an empty reply
 * as a timeout. It then rewrites the uptime as a formatted string and copies the returned entries
 * into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.system.SpecializedDate;

import java.util.HashMap;

public class DeviceInfoGeneric extends DeviceTypeInfo {

	final static String SYS_OID_SYS_NAME = "1.3.6.1.2.1.1.5.0";
	final static String SYS_OID_SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
	final static String SYS_OID_SYS_CONTACT = "1.3.6.1.2.1.1.4.0";
	final static String SYS_OID_SYS_DESCRIPTION = "1.3.6.1.2.1.1.1.0";
 	final static String SYS_OID_SYS_UPTIME = "1.3.6.1.2.1.1.3.0";

	
	public final static String SYS_INFO_OIDS[] = { 
		SYS_OID_SYS_NAME,
		SYS_OID_SYS_LOCATION,
		SYS_OID_SYS_CONTACT,
		SYS_OID_SYS_DESCRIPTION,
		SYS_OID_SYS_UPTIME
	};

	/**
	 * Each label sits at the same position as its OID in SYS_INFO_OIDS, and the reply map is read
	 * by these labels, as "SysUpTime" is below.
	 */
	public final static String SYS_INFO_NAMES[] = { "Site Name",
			"Site Location",
			"Site Contact",
			"Description",
			"SysUpTime"
	};
	
	public final static String SUPPORTED_DEVICE_TYPES[] = {
		"SNMP",
	};
	
	static {
		init();
	}
	
	private static void init(){
		// Register the OIDs in the MIB database so SNMP responses can be looked up and decoded
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(SYS_OID_SYS_NAME,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(SYS_OID_SYS_LOCATION,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(SYS_OID_SYS_CONTACT,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(SYS_OID_SYS_DESCRIPTION,"",3,3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(SYS_OID_SYS_UPTIME,"",7,3));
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

	public boolean isDeviceSupported(DeviceProperties device, 
			                         SNMPHost host, 
									 StringBuffer errMsg) {
		 
		HashMap result = null;
		try {
			result = this.sendRequest(host, null);
			// A null or empty map is reported as a timeout, and the device is left untouched.
			if (result == null || result.isEmpty()) {
				errMsg.append("SNMP request timeout");
				return false;
			}
			
		} catch (Exception e) {
			errMsg.append(e.toString());
			return false;
		}
 
		try {
			String upTime = (String)result.get("SysUpTime");
			if (upTime != null && upTime.length() > 0) {
				// sysUpTime counts hundredths of a second, so multiplying by ten gives
				// milliseconds: 12345 becomes 123450. A non-numeric value throws, the exception is
				// ignored, and the raw string stays in the map.
				long lUpTime = Long.parseLong(upTime);
				upTime = SpecializedDate.formatUpTimeString(lUpTime * 10);
				result.put("SysUpTime",upTime);
			}
		} catch (Exception e) { }
		
		device.addAll(result);
		return true;
	}
	
}
