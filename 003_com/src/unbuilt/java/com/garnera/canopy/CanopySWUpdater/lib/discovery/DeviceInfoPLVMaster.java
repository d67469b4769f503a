/*
 * Describes PLV devices handled on the master side for SNMP discovery. It registers five OIDs with
 * the shared MIB database when the class loads and hands the parallel name and OID arrays to
 * DeviceTypeInfo for sendRequest. isDeviceSupported reads the reply by those names, normalizes the
 * ESN, translates the description text into a short type code and copies the reply into the
 * caller's properties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPLVMaster extends DeviceTypeInfo {
    static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.1.0";
    static final String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.5.7.11.0";
    static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.5.7.12.0";
    static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.5.7.13.0";

    /**
     * Parallel to SYS_INFO_NAMES: the OID at each index is reported under the name at the same
     * index, e.g. index 2 gives SWVersion.
     */
    public static final String[] SYS_INFO_OIDS = { OID_BOX_TYPE, OID_ESN,
            OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION };

    public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN",
            "SWVersion", "BootVersion", "FPGAVersion" };

    public static final String[] SUPPORTED_DEVICE_TYPES = { "PLV-B", "PLV-B1",
            "PLV-G" };

    static {
        // Registers the OIDs once per class load, before any request is built from them.
        init();
    }

    private static void init() {
        MIBDatabase db = MIBDatabase.getInstance();
        db.addOidToLookupDatabase(new OIDProperties(OID_BOX_TYPE, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 1, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION, "", 3, 3));
        db.addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

    }

    /**
     * Get list of request names
     */
    protected String[] getRequestNames() {
        return SYS_INFO_NAMES;
    }

    /**
     * Get list of SNMP OIDs
     */
    protected String[] getRequestOIDs() {
        return SYS_INFO_OIDS;
    }

    /**
     * Get list of supported Device Types
     */
    public String[] getSuppotedDeviceTypes() {
        return SUPPORTED_DEVICE_TYPES;
    }

    /**
     * check capability of SNMP host by querying appropriate OID values and
     * returns true if all match normally false
     */
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost host,
            StringBuffer errMsg) {
        HashMap result = null;

        try {
            result = sendRequest(host, null);
            // A null or empty reply is reported as a timeout.
            if (result == null || result.isEmpty()) {
                errMsg.append("SNMP request timeout");
                return false;
            }
        } catch (Exception e) {
            errMsg.append(e.toString());
            return false;
        }

        if (result.containsKey("DeviceType")) {
            try {
                // Any failure here, such as a missing ESN, is ignored and the raw value is kept.
                String tempMac = (String) result.get("ESN");
                result.put("ESN", VarbindValue.stripMACAddress(tempMac));

            } catch (Exception e) {
            }

            String deviceType = (String) result.get("DeviceType");
            // matches covers the whole string, so the order decides: a description ending in
            // "Bridge" or "Bridge Device" gives PLV-B, one ending in "Gateway" gives PLV-G, one
            // with "LV Bridge Device," followed by more text fails the first two tests and gives
            // PLV-B1, and one ending in "Repeater" gives PLV-R.
            if (deviceType.matches("Motorola Powerline.*Bridge")
                    || deviceType.matches("Motorola Powerline.*Bridge Device")) {
                deviceType = "PLV-B";
            } else if (deviceType.matches("Motorola Powerline.*Gateway")) {
                deviceType = "PLV-G";
            } else if (deviceType
                    .matches("Motorola Powerline LV Bridge Device,.*")) {
                deviceType = "PLV-B1";
            } else if (deviceType.matches("Motorola Powerline.*Repeater")) {
                deviceType = "PLV-R";
            } else {
                errMsg.append("Unknown device: " + deviceType);
                return false;
            }

            // translate the device type into something that will help us with
            // other device
            result.put("DeviceType", deviceType);
            // The translated code replaces the description text before all reply values are copied
            // into device.
            device.addAll(result);

            return true;
        }

        // With no DeviceType in the reply, false is returned with nothing added to errMsg.
        return false;
    }

}
