/*
 * Identifies whether an SNMP host is a Canopy-family radio and gathers its system details. When
 * the class loads, a static block registers most of the request OIDs with the shared MIBDatabase.
 * isDeviceSupported calls the inherited sendRequest with the OIDs from getRequestOIDs and reads
 * the returned map by the names from getRequestNames. It then strips separators from the ESN and
 * registeredTo MAC values. It copies the whole result into the DeviceProperties only when
 * DeviceProperties.isCanopyRadio accepts the reported DeviceType.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoCanopy extends DeviceTypeInfo {
	// OID descriptions
	static final String OID_BOX_TYPE = "1.3.6.1.4.1.161.19.3.3.1.7.0";
	static final String OID_ESN = "1.3.6.1.4.1.161.19.3.3.1.3.0";
	static final String OID_RF_FREQBAND = "1.3.6.1.4.1.161.19.3.3.1.10.0";
	static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.3.1.1.0";
	static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.3.1.4.0";
	static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.3.1.2.0";
	static final String OID_HW_PLATFORM = "1.3.6.1.4.1.161.19.3.3.1.11.0";
	static final String OID_SCH_MODE = "1.3.6.1.4.1.161.19.3.3.2.22.0";
	static final String OID_ENC_MODE = "1.3.6.1.4.1.161.19.3.3.1.8.0";
	static final String OID_ENC_MODE_DET = "1.3.6.1.4.1.161.19.3.3.1.287.0";
	static final String OID_SW_VERSION_DETAIL = "1.3.6.1.4.1.161.19.3.3.1.25.0";
	static final String OID_PLD_VERSION = "1.3.6.1.4.1.161.19.3.3.1.26.0";
	static final String OID_BH_TIMING_MODE = "1.3.6.1.4.1.161.19.3.3.2.10.0";
	static final String OID_REGISTERED_TO = "1.3.6.1.4.1.161.19.3.2.2.9.0";
	static final String OID_ANTENNA_TYPE = "1.3.6.1.4.1.161.19.3.3.1.28.0";
	static final String OID_CHANNEL_FREQ = "1.3.6.1.4.1.161.19.3.3.2.83.0";
	static final String OID_SECURE_PROTOCOL = "1.3.6.1.4.1.161.19.3.3.2.125.0";
	static final String OID_GPS_SYNC_STATUS = ".1.3.6.1.4.1.161.19.3.1.3.3.0";
	static final String OID_DEVICE_NAME = ".1.3.6.1.4.1.161.19.3.3.1.6.0";
	
	/**
	 * The OIDs read in one request. Entries pair by position with SYS_INFO_NAMES, so both arrays
	 * must keep the same order and length (19 each); for example, index 1 is OID_ESN and "ESN".
	 */
	public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_ESN,
			OID_RF_FREQBAND, OID_SW_VERSION, OID_BOOT_VERSION,
			OID_FPGA_VERSION, OID_HW_PLATFORM, OID_SCH_MODE, OID_ENC_MODE,
			OID_ENC_MODE_DET, OID_PLD_VERSION, OID_SW_VERSION_DETAIL,
			OID_BH_TIMING_MODE, OID_REGISTERED_TO, OID_ANTENNA_TYPE,
			OID_CHANNEL_FREQ, OID_SECURE_PROTOCOL, OID_GPS_SYNC_STATUS, OID_DEVICE_NAME };

	/**
	 * isDeviceSupported looks up DeviceType, ESN and registeredTo by these exact strings, so
	 * renaming any of them changes what it finds.
	 */
	public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN",
			"FrequencyBand", "SWVersion", "BootVersion", "FPGAVersion",
			"HWPlatform", "SchedulerMode", "EncryptionType",
			"EncryptionTypeDetailed", "PLDVersion", "SWVersionDetail",
			"masterSlaveMode", "registeredTo", "antennaType", "ChannelFreq",
			"SecureProtocol", "gpsSyncStatus", "deviceName" };

	/**
	 * Only returned by getSuppotedDeviceTypes; isDeviceSupported decides acceptance through
	 * DeviceProperties.isCanopyRadio instead.
	 */
	public static final String[] SUPPORTED_DEVICE_TYPES = { "AP", "APAS", "SM",
			"BH", "BH20", "BH2", "BH4", "ULAP", "OSU", "PMP 450 AP",
			"PMP 450 SM", "PMP 450i AP", "PMP 450i SM", "PMP 450m", "PMP 450b AP", "PMP 450b SM" };

	static {
		// Runs once when the class is first loaded, so the registrations exist before any instance
		// method can run.
		init();
	}

	/**
	 * Adds lookup properties for the Canopy system OIDs to the process-wide MIBDatabase singleton,
	 * so every other user of that database sees them too.
	 */
	private static void init() {
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_RF_FREQBAND, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_HW_PLATFORM, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SCH_MODE, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ENC_MODE, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ENC_MODE_DET, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLD_VERSION, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION_DETAIL, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BH_TIMING_MODE, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_REGISTERED_TO, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ANTENNA_TYPE, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_CHANNEL_FREQ, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SECURE_PROTOCOL, "", 2, 3));
	}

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
	public boolean isDeviceSupported(DeviceProperties device, SNMPHost host,
			StringBuffer errMsg) {
		
		// Stays null only when sendRequest throws, and in that case the method has already
		// returned.
		HashMap result = null;
		try {
			result = sendRequest(host, null);
			// A null or empty map is taken as no SNMP answer and reported as a timeout; errMsg is
			// appended to, never cleared.
			if (result == null || result.isEmpty()) {
				errMsg.append("SNMP request timeout");
				return false;
			}
		} catch (Exception e) {
			// Failures are reported through errMsg as the exception's class and message instead of
			// being thrown to the caller.
			errMsg.append(e.toString());
			return false;
		}

		// Without a DeviceType entry the host is rejected, and no text is added to errMsg.
		if (result.containsKey("DeviceType")) {
			// TRICKY: remove the MAC addr seperator for esn near end point device
			try {
				// A non-String value or a failure inside stripMACAddress is swallowed before the
				// put, so the ESN stays as the device reported it.
				String tempMac = (String)result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));				
			} catch (Exception e) {
				// SNMP error. Continue
			}
			
			// TRICKY: remove the MAC addr seperator for registeredTo near end point device
			try {
				String tempMac = (String)result.get("registeredTo");
				// Only a non-empty value is rewritten, so an absent or empty registeredTo stays
				// unchanged.
				if (tempMac != null && tempMac.length() > 0) {
					result.put("registeredTo", VarbindValue.stripMACAddress(tempMac));
				}
			} catch (Exception e) {
				// SNMP error. Continue
			}			

			String deviceType = (String) result.get("DeviceType");
			// An unrecognised type falls through to return false, leaving device untouched and
			// errMsg empty.
			if (DeviceProperties.isCanopyRadio(deviceType)) {
				// The whole map, including any cleaned ESN and registeredTo, goes to
				// device.addAll, not just the DeviceType.
				device.addAll(result);
				return true;
			} 			
		}
		return false;
	}
}
