/*
 * Recognises a switch as CMM4-ES14 from its sysObjectID and copies its SNMP values into the
 * device. The static block registers five OIDs in the shared MIBDatabase before any instance
 * exists. isDeviceSupported asks the base class's sendRequest for the OIDs from getRequestOIDs,
 * named by getRequestNames, and checks the resulting map.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 * Class to discover an CMM4ES14 network switch.
 *
 */
public class DeviceInfoCMM4Switch extends DeviceTypeInfo
{

    /**
     * UUT SNMP OIDs to retrieve
     */
    final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
    final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";
    final static String OID_ESN = "1.3.6.1.4.1.2736.1.1.1.9.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.2736.1.1.1.7.0";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.2736.1.1.1.1.0";

    /**
     * These are literal copies of the constants above, index-aligned with SYS_INFO_NAMES, so the
     * sysObjectID at position 0 is read as "DeviceType" and OID_ESN as "ESN".
     */
    public final static String[] SYS_INFO_OIDS =
    { "1.3.6.1.2.1.1.2.0", "1.3.6.1.4.1.2736.1.1.1.9.0", "1.3.6.1.4.1.2736.1.1.1.7.0",
            "1.3.6.1.4.1.2736.1.1.1.1.0", "1.3.6.1.2.1.1.1.0" };

    public final static String[] SYS_INFO_NAMES =
    { "DeviceType", "ESN", "FPGAVersion", "SWVersion", "sysDesc" };

    public final static String[] SUPPORTED_DEVICE_TYPES =
    { "CMM4-ES14" };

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
            new OIDProperties(OID_SYS_OID, "", 6, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
            new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

    }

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
    public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg)
    {
        HashMap result = null;
        try
        {
            result = sendRequest(host, null);
            if (result == null || result.isEmpty())
            {
                errMsg.append("SNMP request timeout");
                return false;
            }
        }
        catch (Exception e)
        {
            // A request failure becomes a false return with the exception text in errMsg; nothing
            // is thrown to the caller.
            errMsg.append(e.toString());
            return false;
        }

        // No ESN entry means no match, whatever the object ID.
        if (result.containsKey("ESN"))
        {
            /**
             * Normalize the ESN into a plain MAC address
             */
            try
            {
                // A failure while stripping keeps the raw ESN and does not block detection.
                String tempMac = (String) result.get("ESN");
                result.put("ESN", VarbindValue.stripMACAddress(tempMac));
            }
            catch (Exception e)
            {

            }

            String desc = (String) result.get("DeviceType");
            // Either substring is enough: an ID containing "2736", the same arc as this class's
            // ESN, FPGA and SW OIDs, or the text "sw72000" passes, and the stored type becomes
            // "CMM4-ES14".
            if (desc != null && (desc.contains("sw72000") || desc.contains("2736")))
            {
                result.put("DeviceType", "CMM4-ES14");
                device.addAll(result);
                return true;
            }
        }
        return false;
    }

}
