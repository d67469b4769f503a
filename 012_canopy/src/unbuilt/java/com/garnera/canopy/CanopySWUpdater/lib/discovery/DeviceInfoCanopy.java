/*
 * Discovers Canopy radios over SNMP by requesting a fixed set of device values, and accepts a host
 * only when the reported type is a Canopy radio. The static initializer runs when the class loads,
 * before any instance method, and registers every requested OID with the shared MIBDatabase.
 * isDeviceSupported sends one request through the inherited sendRequest. It reads the reply under
 * the labels in SYS_INFO_NAMES, cleans up the MAC-style fields and copies the whole reply into the
 * DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 * The device info for Canopy radios
 *
 */
public class DeviceInfoCanopy extends DeviceTypeInfo {

    static final String OID_BOX_TYPE = "1.3.6.1.4.1.161.19.3.3.1.7.0";
    static final String OID_ESN = "1.3.6.1.4.1.161.19.3.3.1.3.0";
    static final String OID_RF_FREQBAND = "1.3.6.1.4.1.161.19.3.3.1.10.0";
    static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.3.1.1.0";
    static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.3.1.4.0";
    static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.3.1.2.0";
    static final String OID_HW_PLATFORM = "1.3.6.1.4.1.161.19.3.3.1.11.0";
    static final String OID_SCH_MODE = "1.3.6.1.4.1.161.19.3.3.2.22.0";
    static final String OID_ENC_MODE = "1.3.6.1.4.1.161.19.3.3.1.8.0";
    static final String OID_SW_VERSION_DETAIL = "1.3.6.1.4.1.161.19.3.3.1.25.0";
    static final String OID_PLD_VERSION = "1.3.6.1.4.1.161.19.3.3.1.26.0";
    static final String OID_BH_TIMING_MODE = "1.3.6.1.4.1.161.19.3.3.2.10.0";
    static final String OID_REGISTERED_TO = "1.3.6.1.4.1.161.19.3.2.2.9.0";

    /**
     * Lines up entry by entry with SYS_INFO_NAMES, and both hold 13 entries. OID_BH_TIMING_MODE at
     * index 11 sits opposite masterSlaveMode, and OID_REGISTERED_TO opposite registeredTo, so a
     * new OID needs its label at the same position.
     */
    public static final String SYS_INFO_OIDS[] = new String[] {
        OID_BOX_TYPE, OID_ESN, OID_RF_FREQBAND, OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION, OID_HW_PLATFORM, OID_SCH_MODE, OID_ENC_MODE, OID_PLD_VERSION, OID_SW_VERSION_DETAIL, OID_BH_TIMING_MODE, OID_REGISTERED_TO };

    public static final String SYS_INFO_NAMES[] = new String[] {
        "DeviceType", "ESN", "FrequencyBand", "SWVersion", "BootVersion", "FPGAVersion", "HWPlatform", "SchedulerMode", "EncryptionType", "PLDVersion", "SWVersionDetail", "masterSlaveMode","registeredTo" };

    /**
     * These are the labels reported by getSuppotedDeviceTypes. isDeviceSupported does not check
     * against this list; it relies on DeviceProperties.isCanopyRadio instead.
     */
    public static final String SUPPORTED_DEVICE_TYPES[] = new String[] {
        "AP", "APAS", "SM", "BH", "BH20", "ULAP", "OSU" };

    static {
        init();
    }

    /**
     * Every OID in SYS_INFO_OIDS has a registration here, so keep the two in step when adding a
     * field.
     */
    private static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_BOX_TYPE, "", 3,
                        3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ESN, "", 3,
                        3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_RF_FREQBAND, "", 3,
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
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_HW_PLATFORM, "",
                        2, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SCH_MODE, "", 2,
                        3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ENC_MODE, "", 3,
                        3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLD_VERSION, "", 3,
                        3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SW_VERSION_DETAIL, "",
                        3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_BH_TIMING_MODE, "",
                        2, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_REGISTERED_TO, "",
                        3, 3));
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
        	// A null or empty reply is reported as a timeout, and any exception from the request
        	// becomes its text in errMsg. Both paths return false before the reply is examined.
        	result = sendRequest(host, null);
        	if( result == null || result.isEmpty( )) {
              errMsg.append("SNMP request timeout");
        	  return false;
        	}
        } catch (Exception e) {
          errMsg.append(e.toString());
          return false;
        }

        // A reply without a DeviceType value is rejected with nothing appended to errMsg.
        if (result.containsKey("DeviceType")) {
			try {
				// If the String cast or stripMACAddress throws, the catch leaves the raw ESN in
				// the map.
				String tempMac = (String) result.get("ESN");
				result.put("ESN", VarbindValue.stripMACAddress(tempMac));
			} catch (Exception e) {
				// leave ESN as it is
			}
        	try {
				// Unlike ESN, registeredTo is only rewritten when it is present and non-empty, so
				// an empty value passes through unchanged.
				String tempMac = (String) result.get("registeredTo");
				if( tempMac != null && tempMac.length( ) > 0 )
					result.put("registeredTo", VarbindValue.stripMACAddress(tempMac));
			} catch (Exception e) {
				// leave registeredTo OID value as is
			}
			
            String deviceType = (String) result.get("DeviceType");
            // The reply, including the stripped MACs, is copied into device only when the type is
            // accepted. A rejected type leaves both device and errMsg unchanged.
            if (DeviceProperties.isCanopyRadio(deviceType)) {
                device.addAll(result);
                return true;
            }
        }
        return false;
    }

}
