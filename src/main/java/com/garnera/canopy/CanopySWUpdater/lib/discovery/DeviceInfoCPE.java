/*
 * Recognises a CPE radio over SNMP and stores its identity, versions and frequency band in a
 * DeviceProperties record. The static block registers seven OIDs in the shared MIBDatabase when
 * the class loads. isDeviceSupported then uses the base class's sendRequest with the arrays from
 * getRequestOIDs and getRequestNames. It checks the reply and, on a match, rewrites the type and
 * copies everything into the device.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 *
 * Implements device discovery through SNMP and holds device specific information.
 *
 */
public class DeviceInfoCPE extends DeviceTypeInfo
{
    /**
     * UUT SNMP OIDs to retrieve
     */
    final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
    final static String OID_ESN = "1.3.6.1.4.1.10529.300.1.2.6.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.10529.300.1.3.1.0";
    final static String OID_PRODUCT_VERSION = "1.3.6.1.4.1.10529.300.1.3.12.0";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.10529.300.1.3.2.0";
    final static String OID_RF_FREQBAND = "1.3.6.1.4.1.10529.300.1.1.16.0";
    final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";

    /**
     * Index-aligned with SYS_INFO_NAMES: sysObjectID is read as "DeviceType", OID_PRODUCT_VERSION
     * as "HWPlatform" and OID_RF_FREQBAND as "FrequencyBand". The literals repeat the constants
     * above and must be changed with them.
     */
    public final static String[] SYS_INFO_OIDS =
    { "1.3.6.1.2.1.1.2.0", "1.3.6.1.4.1.10529.300.1.2.6.0", "1.3.6.1.4.1.10529.300.1.3.1.0",
            "1.3.6.1.4.1.10529.300.1.3.12.0", "1.3.6.1.4.1.10529.300.1.3.2.0",
            "1.3.6.1.4.1.10529.300.1.1.16.0", "1.3.6.1.2.1.1.1.0" };

    public final static String[] SYS_INFO_NAMES =
    { "DeviceType", "ESN", "FPGAVersion", "HWPlatform", "SWVersion", "FrequencyBand",
            "SysDesc" };

    public final static String[] SUPPORTED_DEVICE_TYPES =
    { "CPE" };

    static
    {
        init();
    }

    /**
     * Initialize this Class
     */
    private static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SYS_DESC, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SW_VERSION, "", 1, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ESN, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_RF_FREQBAND, "", 2, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SYS_OID, "", 6, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PRODUCT_VERSION, "", 3, 3));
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
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg) {
        HashMap result = null;
        try
        {
            result = sendRequest(host, null);
            // A null or empty map is reported in errMsg as a timeout.
            if (result == null || result.isEmpty())
            {
                errMsg.append("SNMP request timeout");
                return false;
            }
        }
        catch (Exception e)
        {
            errMsg.append(e.toString());
            return false;
        }

        // A reply lacking ESN is rejected before the object ID is looked at.
        if (result.containsKey("ESN"))
        {
            try
            {
                // Normalize the ESN into a plain MAC address
                String tempMac = (String) result.get("ESN");
                result.put("ESN", VarbindValue.stripMACAddress(tempMac));
            }
            catch (Exception e)
            {}

            // The "DeviceType" entry holds the sysObjectID value; a value containing "10529", the
            // same arc as this class's own private OIDs, marks a CPE.
            String desc = (String) result.get("DeviceType");
            if (desc != null && desc.contains("10529"))
            {
                // The raw object ID is overwritten, so the device records the type name that
                // SUPPORTED_DEVICE_TYPES lists.
                result.put("DeviceType", "CPE");

                device.addAll(result);

                return true;
            }
        }
        return false;
    }
}
