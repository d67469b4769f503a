/*
 * Lists six SNMP OIDs alongside the DeviceProperties keys their values belong under, and registers
 * those OIDs with the shared MIBDatabase. SYS_INFO_OIDS and SYS_INFO_NAMES are parallel arrays:
 * index i of one pairs with index i of the other, so both must keep the same length and order.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;

/**
 * The Canopy Subscriber Registered
 */
public class SNMP_OID_Canopy_REG_SM {
    static final String OID_ESN = "1.3.6.1.4.1.161.19.3.1.4.1.3";
    static final String OID_SW_VERSION = "1.3.6.1.4.1.161.19.3.1.4.1.30";
    static final String OID_BOOT_VERSION = "1.3.6.1.4.1.161.19.3.1.4.1.31";
    static final String OID_FPGA_VERSION = "1.3.6.1.4.1.161.19.3.1.4.1.32";
    static final String OID_SITE_NAME = "1.3.6.1.4.1.161.19.3.1.4.1.33";
    static final String OID_SITE_UP = "1.3.6.1.4.1.161.19.3.1.4.1.19";
    
    
    /**
     * Example: index 1 here, OID_SW_VERSION, pairs with PROP_SW_VERSION at index 1 of
     * SYS_INFO_NAMES, so adding or removing an OID means doing the same at that index there.
     */
    public final static String[] SYS_INFO_OIDS = {
        OID_ESN, OID_SW_VERSION, OID_BOOT_VERSION, OID_FPGA_VERSION, OID_SITE_NAME, OID_SITE_UP
    };


    /**
     * The last entry pairs OID_SITE_UP with the literal key "SiteUp" rather than PROP_SYS_UPTIME.
     */
    public final static String[] SYS_INFO_NAMES = {
        DeviceProperties.PROP_ESN, 
        DeviceProperties.PROP_SW_VERSION, 
        DeviceProperties.PROP_BOOT_VERSION, 
        DeviceProperties.PROP_FPGA_VERSION, 
        DeviceProperties.PROP_SYS_NAME,
        "SiteUp"
    };
    
    /**
     * Adds one OIDProperties entry per OID to the MIBDatabase singleton, each with an empty second
     * argument; the OIDs match SYS_INFO_OIDS one for one.
     */
    public static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_ESN, "", 1,3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SW_VERSION,"", 3,3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_BOOT_VERSION, "", 3,3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_FPGA_VERSION,"", 3,3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SITE_NAME,"", 3,3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_SITE_UP,"", 2,3));
    }
}
