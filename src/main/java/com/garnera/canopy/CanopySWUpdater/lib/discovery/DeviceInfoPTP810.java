/*
 * Identifies a device as a PTP 810 over SNMP and collects its system and firmware details. When
 * the class loads, its static block registers each system OID with the shared MIBDatabase.
 * isDeviceSupported sends one request through the inherited sendRequest and reads the returned map
 * by the names in SYS_INFO_NAMES. When the device type value contains the enterprise number 18489,
 * it opens a PTP810Utility session, reads each active image version and merges everything into the
 * DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoPTP810 extends DeviceTypeInfo {

    static final String SYS_OID_SYS_NAME = "1.3.6.1.4.1.18489.1.2.1.4.2.3.0";// ptp810-001-x.ptpLinkSysPersistent.ptpLinkSysName
    static final String SYS_OID_SYS_LOCATION = "1.3.6.1.4.1.18489.1.2.1.4.2.6.0";// ptp810-001-x.ptpLinkSysPersistent.ptpLinkSysLocation
    static final String SYS_OID_SYS_CONTACT = "1.3.6.1.4.1.18489.1.2.1.4.2.4.0";// ptp810-001-x.ptpLinkSysPersistent.ptpLinkSysContact
    static final String SYS_OID_SYS_DESCRIPTION = "1.3.6.1.4.1.18489.1.2.1.4.2.5.0";// ptp810-001-x.ptpLinkSysPersistent.ptpLinkSysDescription
    static final String OID_BOX_TYPE = "1.3.6.1.2.1.1.2.0";// snmpMIBObjects.System.SysObjectId
    static final String OID_ESN = "1.3.6.1.4.1.18489.1.2.1.1.1.4.0";// ptp810-001-x.ptpLinkSysNonPersistent.
    // ptpLinkSysSerialNumber
    static final String OID_SW_VERSION = "1.3.6.1.4.1.18489.1.2.1.4.1.3.0";
    static final String OID_ODU_OPERATION_MODE = "1.3.6.1.4.1.18489.1.2.2.2.3.2.0";// ptp810-001-x.ptpLinkLinkConfigPersistent.ptpLinkLinkNorm

    /**
     * SYS_INFO_OIDS and SYS_INFO_NAMES are parallel arrays, so both must be reordered together.
     * For example, position 4 pairs OID_BOX_TYPE with "DeviceType" and position 5 pairs OID_ESN
     * with "ESN"; isDeviceSupported reads those names back.
     */
    public static final String[] SYS_INFO_OIDS = {
        SYS_OID_SYS_NAME, SYS_OID_SYS_LOCATION, SYS_OID_SYS_CONTACT,
        SYS_OID_SYS_DESCRIPTION, OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_ODU_OPERATION_MODE };


    public static final String[] SYS_INFO_NAMES = { "Site Name", "Site Location", "Site Contact", "Description", "DeviceType", "ESN", "SWVersion", "ODUOperationMode" };


    /*
     * Image table indexes queried for active image versions; each entry matches the property name at the same
     * position in IMAGE_VERSION_PROPS.
     */
    public static final String[] IMAGE_VERSION_INDEX = {
        "4", "10", "1", "3", "5", "11", "12", "13", "14", "15", "6", "7", "8", "9"
    };



    /**
     * Read by the same loop index as IMAGE_VERSION_INDEX, so both arrays must keep equal length
     * (14 each) and matching order. For example, position 1 maps index "10" to "BootVersion".
     */
    public static final String[] IMAGE_VERSION_PROPS = {
        "FPGAVersion", "BootVersion", "KernelImageVersion", "ControllerFPGAVersion",
        "ODUImageVersion", "ModemEastFirmwareImageVersion", "ModemWestFirmwareImageVersion",
        "EXIOFPGAImageVersion", "ModemEastFPGAImageVersion", "ModemWestFPGAImageVersion",
        "ModesVersion", "ChannelsVersion", "ODUEastFWImageVersion", "ODUWestFWImageVersion"
    };


    public static final String[] SUPPORTED_DEVICE_TYPES = { "PTP 810" };

    /**
     * Every OID uses the same numeric pair 3, 3 except the ODU operation mode, which uses 2, 4.
     */
    private static void init() {
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_NAME, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_LOCATION, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_CONTACT, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_DESCRIPTION, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_BOX_TYPE, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ESN, "", 3,
                                  3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SW_VERSION, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ODU_OPERATION_MODE, "", 2, 4));
    }

    static {
        // Runs once, when the class is first loaded, so the OIDs are registered before any
        // instance sends a request.
        init();
    }

    @Override
    protected String[] getRequestNames() {
        return SYS_INFO_NAMES;
    }

    @Override
    protected String[] getRequestOIDs() {
        return SYS_INFO_OIDS;
    }

    /**
     * Return the array of device types
     *
     * @return Array of device types
     */
    @Override
    public String[] getSuppotedDeviceTypes() {
        return SUPPORTED_DEVICE_TYPES;
    }

    @Override
    public boolean isDeviceSupported(DeviceProperties p_properties, SNMPHost p_snmpHost, StringBuffer p_errMsg) {
        HashMap result = null;

        try {
            // An empty map is treated the same as a null one and reported as a timeout.
            result = sendRequest(p_snmpHost, null);

            if ((result == null) || result.isEmpty()) {
                p_errMsg.append("SNMP request timeout");

                return false;
            }
        } catch (Exception ex) {
            p_errMsg.append(ex.toString());

            return false;
        }

        try {
            // A missing ESN, or one that is not a String, throws inside this block and is silently
            // ignored. The raw value is then kept and detection continues.
            String tempMac = (String) result.get("ESN");

            result.put("ESN", VarbindValue.stripMACAddress(tempMac));
        } catch (Exception ex) {}

        String desc;

        if (result.containsKey("DeviceType")) {
            desc = (String) result.get("DeviceType");

            // Any sysObjectID containing 18489 matches, such as one beginning
            // "1.3.6.1.4.1.18489.". The raw OID is then replaced by the display name "PTP 810".
            if ((desc != null) && desc.matches(".*18489.*")) {
                result.put("DeviceType", "PTP 810");
                // If no session can be obtained, the image versions are skipped but the device is
                // still accepted.
                SNMPSession session = PTP810Utility.getSNMPSession(p_errMsg);

                if (session != null) {
                    for (int index = 0; index < IMAGE_VERSION_INDEX.length; index++) {
                        String componentImageVersion = PTP810Utility
                                .getActiveImageVersion(session, p_properties, p_snmpHost, p_errMsg,
                                                       IMAGE_VERSION_INDEX[index]);

                        // Components without an active version add no key, so those properties
                        // stay absent instead of being null.
                        if (componentImageVersion != null) {
                            result.put(IMAGE_VERSION_PROPS[index], componentImageVersion);
                        }
                    }

                    session.destroy();
                }

                // The properties are only changed on a match. A non-matching device returns false
                // and leaves p_properties untouched.
                p_properties.addAll(result);

                return true;
            }
        }

        return false;
    }

}
