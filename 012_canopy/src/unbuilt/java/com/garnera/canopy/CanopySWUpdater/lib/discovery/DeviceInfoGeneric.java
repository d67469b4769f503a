/*
 * Accepts any host that answers a request for five standard MIB-2 system values (name, location,
 * contact, description and uptime) and stores them under readable labels. The static initializer
 * registers the five OIDs with MIBDatabase when the class loads. isDeviceSupported sends one
 * request through the inherited sendRequest, rewrites the uptime as formatted text and copies the
 * whole reply into the DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.system.SpecializedDate;

import java.util.HashMap;

/**
 * The class for generic devices
 *
 */
public class DeviceInfoGeneric extends DeviceTypeInfo {

    static final String SYS_OID_SYS_NAME = "1.3.6.1.2.1.1.5.0";
    static final String SYS_OID_SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
    static final String SYS_OID_SYS_CONTACT = "1.3.6.1.2.1.1.4.0";
    static final String SYS_OID_SYS_DESCRIPTION = "1.3.6.1.2.1.1.1.0";
    static final String SYS_OID_SYS_UPTIME = "1.3.6.1.2.1.1.3.0";

    public static final String SYS_INFO_OIDS[] = new String[] {
        SYS_OID_SYS_NAME, SYS_OID_SYS_LOCATION, SYS_OID_SYS_CONTACT, SYS_OID_SYS_DESCRIPTION, SYS_OID_SYS_UPTIME };

    public static final String SYS_INFO_NAMES[] = new String[] {
        "Site Name", "Site Location", "Site Contact", "Description", "SysUpTime"};

    /**
     * This is the only label returned by getSuppotedDeviceTypes; isDeviceSupported never inspects
     * a device type.
     */
    public static final String SUPPORTED_DEVICE_TYPES[] = new String[] {
        "SNMP"};

    static {
        init();
    }

    /**
     * Registers all five request OIDs with the shared MIBDatabase singleton.
     */
    private static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_NAME, "",
                        3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_LOCATION, "",
                        3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_CONTACT, "",
                        3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_DESCRIPTION, "",
                        3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(SYS_OID_SYS_UPTIME, "", 7,
                        3));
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
        	// A null or empty reply counts as a timeout, and an exception is recorded by its text;
        	// either way the host is rejected.
        	result = sendRequest(host, null);
        	if( result == null || result.isEmpty( )) {
              errMsg.append("SNMP request timeout");
        	  return false;
        	}
        } catch (Exception e) {
          errMsg.append(e.toString());
          return false;
        }

        // Device responded to SNMP Request. Consider this a valid device.

        // Convert SysUpTime to readable format

		try {
			// SNMP TimeTicks count hundredths of a second, and the value is multiplied by 10
			// before formatting, so a reply of 360000 (one hour) is passed on as 3600000. If the
			// value is not a plain integer, parseLong throws and the empty catch keeps the raw
			// string.
			String upTime = (String) result.get("SysUpTime");
			if ((upTime != null) && (upTime.length( ) > 0 )) {
			   long lUpTime = Long.parseLong(upTime);
			   upTime = SpecializedDate.formatUpTimeString(lUpTime*10L);
			   result.put("SysUpTime",upTime);
			}
		} catch (Exception e) {
		}
        // Any non-empty reply succeeds, so every host that answered is accepted whatever it is.
        device.addAll( result );
        return true;
    }
}
