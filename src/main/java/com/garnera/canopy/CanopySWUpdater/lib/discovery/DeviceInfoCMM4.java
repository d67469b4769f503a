/*
 * Recognises a CMM4 unit over SNMP and copies its system values into a DeviceProperties record.
 * Loading the class registers its seven OIDs with the shared MIBDatabase. isDeviceSupported calls
 * the base class's sendRequest, which works from the arrays returned by getRequestOIDs and
 * getRequestNames. The reply map, keyed by those names, has its ESN, DeviceType and gpsTimingPuls
 * entries normalized in place, and it reaches the device only when the box type contains CMM4.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

/**
 * A concrete implementation of DeviceTypeInfo for CMM4.
 *
 */
public class DeviceInfoCMM4 extends DeviceTypeInfo
{

    /*
     * SNMP
     */
    final static String OID_BOX_TYPE = "1.3.6.1.4.1.161.19.3.6.3.2.0";
    final static String OID_ESN = "1.3.6.1.4.1.161.19.3.6.3.14.0";
    final static String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.6.3.4.0";
    final static String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.6.3.16.0";
    final static String OID_FPGA_PLATFORM = "1.3.6.1.4.1.161.19.3.6.3.17.0";
    final static String OID_GPS_TIMING_PULS = "1.3.6.1.4.1.161.19.3.6.2.1.0";
    final static String OID_PLD_VERSION = "1.3.6.1.4.1.161.19.3.6.3.3.0";

    /**
     * Index-aligned with SYS_INFO_NAMES, so reordering one array without the other would read
     * values under the wrong names; OID_BOX_TYPE at position 0 becomes "DeviceType".
     */
    public final static String[] SYS_INFO_OIDS =
    { OID_BOX_TYPE, OID_ESN, OID_SW_VERSION, OID_FPGA_VERSION, OID_FPGA_PLATFORM, OID_GPS_TIMING_PULS, OID_PLD_VERSION };

    public final static String[] SYS_INFO_NAMES =
    { "DeviceType", "ESN", "SWVersion", "FPGAVersion", "HWPlatform", "gpsTimingPuls", "PLDVersion" };

    public final static String[] SUPPORTED_DEVICE_TYPES =
    { "CMM4" };

    static
    {
        // Runs once, when the class is initialized, so the OIDs are in the MIBDatabase before any
        // instance can send a request.
        init();
    }

	/**
     * Initialize this Class
     */
    private static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_BOX_TYPE, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_ESN, "", 1, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_SW_VERSION, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_FPGA_VERSION, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_FPGA_PLATFORM, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_GPS_TIMING_PULS, "", 2, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLD_VERSION, "", 3, 3));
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
            // A null or empty reply counts as no answer and, unlike the other device classes here,
            // leaves errMsg unchanged.
            result = sendRequest(host, null);

            if (result == null || result.isEmpty())
            {
                return false;
            }
        }
        catch (Exception e)
        {
            errMsg.append(e.toString());
            return false;
        }

        // Detection keys on the box type alone; a reply without it returns false and the device is
        // not touched.
        if (result.containsKey("DeviceType"))
        {
            // Any failure while stripping leaves the ESN entry as the agent returned it and does
            // not stop detection.
            try
            {
                /**
                 * Normalize the ESN into a plain MAC address
                 */
                String tempMac = (String) result.get("ESN");
                result.put("ESN", VarbindValue.stripMACAddress(tempMac));
            }
            catch (Exception e)
            {

            }

            String deviceType = (String) result.get("DeviceType");

            // matches() tests the whole string, so the leading and trailing .* make this a
            // substring test: "CMM4 Rev B" passes and is stored as plain "CMM4".
            if (deviceType.matches(".*CMM4.*"))
            {
                deviceType = "CMM4";
                result.put("DeviceType", deviceType);

                try
                {
                    String syncSource = (String) result.get("gpsTimingPuls");

                    // "0" becomes "Slave" and "1" becomes "Master"; any other value, an empty
                    // string or a missing entry becomes "Unknown", and the label replaces the raw
                    // code in the map.
                    if ((syncSource != null) && (syncSource.length() > 0))
                    {
                        if (syncSource.equals("0"))
                        {
                            syncSource = "Slave";
                        }
                        else if (syncSource.equals("1"))
                        {
                            syncSource = "Master";
                        }
                        else
                        {
                            syncSource = "Unknown";
                        }
                    }
                    else
                    {
                        syncSource = "Unknown";
                    }
                    result.put("gpsTimingPuls", syncSource);
                }
                catch (Exception e)
                {
                }

                // Add the new devices SNMP data.
                device.addAll(result);

                return true;
            }

        }
        // Reached when the box type is absent or lacks CMM4; nothing is added to the device.
        return false;
    }

}
