/*
 * Recognises a switch whose sysObjectID contains 2217.1 and records it as CMM4-ES8. The static
 * block registers five OIDs with the shared MIBDatabase. The base class's sendRequest then reads
 * them through the arrays returned by getRequestOIDs and getRequestNames. isDeviceSupported checks
 * the reply, normalizes the ESN and, on a match, copies the map into the device.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 * Class to discover an CMM4ES8 network switch.
 *
 */
public class DeviceInfoCMM4ES8 extends DeviceTypeInfo
{
    /**
     * UUT SNMP OIDs to retrieve
     */
    final static String OID_SYS_DESC = "1.3.6.1.2.1.1.1.0";
    final static String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";
    final static String OID_ESN = "1.3.6.1.2.1.2.2.1.6.1";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.2217.1.1.3.10.0";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.2217.1.1.3.11.0";

    /**
     * The literals repeat the OID constants above, so a changed constant must be changed here too;
     * position 0, the standard sysObjectID, is read as "DeviceType".
     */
    public final static String[] SYS_INFO_OIDS =
    { "1.3.6.1.2.1.1.2.0", "1.3.6.1.2.1.2.2.1.6.1", "1.3.6.1.4.1.2217.1.1.3.10.0",
            "1.3.6.1.4.1.2217.1.1.3.11.0", "1.3.6.1.2.1.1.1.0" };

    public final static String[] SYS_INFO_NAMES =
    { "DeviceType", "ESN", "FPGAVersion", "SWVersion", "sysDesc" };

    /**
     * This lists "CMM4-ES8" as supported, the same type that a match in isDeviceSupported stores.
     */
    public final static String[] SUPPORTED_DEVICE_TYPES =
    { "CMM4-ES8" };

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
            // A null or empty reply is reported as a timeout in errMsg.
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

        // The ESN entry must be present; without it the reply is rejected even if the object ID
        // would match.
        if (result.containsKey("ESN"))
        {
            /**
             * Normalize the ESN into a plain MAC address
             */
            try
            {
                String tempMac = (String) result.get("ESN");
                result.put("ESN", VarbindValue.stripMACAddress(tempMac));
            }
            catch (Exception e)
            {

            }

            // Despite the name, this holds the sysObjectID value, not the system description,
            // which is kept under "sysDesc". An ID such as "1.3.6.1.4.1.2217.1..." passes the
            // substring test, and the raw ID is then replaced by "CMM4-ES8" before the map is
            // copied into the device.
            String desc = (String) result.get("DeviceType");
            if (desc != null && desc.contains("2217.1"))
            {
                result.put("DeviceType", "CMM4-ES8");
                device.addAll(result);
                return true;
            }
        }
        return false;
    }

}
