package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;

public class DeviceInfo_SNMP {
    private String m_errMessage = "";

    /**
     * Order matters: getDeviceInfo tries these in turn and stops at the first match, so a broader
     * type listed early can hide a narrower one after it.
     */
    private static final ArrayList<DeviceTypeInfo> m_deviceTypeInfoList = new ArrayList<DeviceTypeInfo>(
            ); // A list of device types supported

    private static DeviceTypeInfo m_genericTypeInfo = new DeviceInfoGeneric();

    public static String NO_TYPE_MATCH_FOUND = "No device type match found by SNMP.";

    /*
     * Initialize the list of device types by SNMP. New types should be inserted in the m_deviceTypeInfoList list.
     */
    static {
        m_deviceTypeInfoList.add(new DeviceInfoEPMP());

        m_deviceTypeInfoList.add(new DeviceInfoCanopy());
        m_deviceTypeInfoList.add(new DeviceInfoCMM4());
        m_deviceTypeInfoList.add(new DeviceInfoCMM());
        m_deviceTypeInfoList.add(new DeviceInfoPMP());
        m_deviceTypeInfoList.add(new DeviceInfoCPE());
        m_deviceTypeInfoList.add(new DeviceInfoPMPAPFed());
        m_deviceTypeInfoList.add(new DeviceInfoPMPRMFed());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH500());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH600());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH650());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH_800());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH700());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH670());
        m_deviceTypeInfoList.add(new DeviceInfoHSBH());
        m_deviceTypeInfoList.add(new DeviceInfoCMM4Switch());
        m_deviceTypeInfoList.add(new DeviceInfoCMM4ES8());
        m_deviceTypeInfoList.add(new DeviceInfoPTP810());
    }

    // make sure the given device type is at the first of the list. If not,
    // move that type as first

    private boolean getDeviceTypeInfoList(String p_deviceType, ArrayList<DeviceTypeInfo> p_typeInfoList) {
        boolean bFound = false;
        p_typeInfoList.clear();
        p_typeInfoList.addAll(m_deviceTypeInfoList);

        // move device type to be the first of the list
        int count = p_typeInfoList.size();

        for (int index = 0; index < count; ++index) {
            DeviceTypeInfo typeInfo = p_typeInfoList.get(index);

            if (!typeInfo.isDeviceTypeSupported(p_deviceType)) {
                continue;
            }

            if (index != 0) {
                // Removing and re-adding keeps the other types in their original order. The loop
                // breaks right away, so the shifted indexes are never visited.
                p_typeInfoList.remove(index);
                p_typeInfoList.add(0, typeInfo);
            }

            bFound = true;

            break;
        }

        return bFound;
    }

    /**
     * Set the error message.
     *
     * @param p_newErrMessage The new error message
     */
    public void setErrorMessage(String p_newErrMessage) {
        this.m_errMessage = p_newErrMessage;
    }

    /**
     * Return the error message.
     *
     * @return The error message
     */
    public String getErrorMessage() {
        return this.m_errMessage;
    }

    /**
     * Get the device information via SNMP.
     *
     * @param p_snmpHost SNMPHost to get SNMP info from
     *
     * @return true if success, false on failure. In case of failure, a error message can be retrieved.
     */
    public boolean getSysInfo(SNMPHost p_snmpHost, DeviceProperties p_properties) {
        setErrorMessage("");

        StringBuffer tempErrMessage = new StringBuffer();
        // Only the generic probe runs here, so the specific device type is never found on this
        // path.
        boolean bSuccess = m_genericTypeInfo.isDeviceSupported(p_properties, p_snmpHost, tempErrMessage);

        if (!bSuccess) {
            setErrorMessage("Connection Failed");

            LoggingUtils.getLogger().warn(tempErrMessage.toString());

            return false;
        }

        return true;
    }

    /**
     * Get the device information via SNMP.
     *
     * @param p_properties Device properties holding the SNMP account
     *
     * @return true if success, false on failure. In case of failure, a error message can be retrieved.
     */
    public boolean getDeviceInfo(DeviceProperties p_properties) {
        setErrorMessage("");

        SNMPSecurityAccount account = p_properties.getSNMPAccount();

        if (account == null) {
            setErrorMessage("No SNMP security information available.");

            return false;
        }

        return getDeviceInfo(account, p_properties);
    }

    /**
     * Get the device information via SNMP.
     *
     * @param account Account to get SNMP info from
     *
     * @return true if success, false on failure. In case of failure, a error message can be retrieved.
     */
    public boolean getDeviceInfo(SNMPSecurityAccount account, DeviceProperties p_properties) {
        setErrorMessage("");

        SNMPHost snmpHost = null;

        try {
            snmpHost = p_properties.createSNMPHost();
        } catch (Exception ex) {
            setErrorMessage(ex.toString());

            return false;
        }

        StringBuffer tempErrMessage = new StringBuffer();
        // The generic probe runs first as a reachability check; if it fails, no type-specific
        // probe is tried.
        boolean bSuccess = m_genericTypeInfo.isDeviceSupported(p_properties, snmpHost, tempErrMessage);

        if (!bSuccess) {
            setErrorMessage("No SNMP response");

            LoggingUtils.getLogger().warn(tempErrMessage.toString());

            return false;
        }

        // get the device type info list based on cached device type
        ArrayList<DeviceTypeInfo> typeInfoList = new ArrayList<DeviceTypeInfo>();
        // A cached DeviceType is tried first, so a re-scan of a known device normally needs only
        // one type-specific probe.
        getDeviceTypeInfoList(p_properties.getProperty("DeviceType"), typeInfoList);

        // Now the device type, if known, is on the top of the list

        int count = typeInfoList.size();

        for (int index = 0; index < count; ++index) {
            // scan the list using device types to see if one matches
            DeviceTypeInfo typeInfo = typeInfoList.get(index);

            // tempErrMessage keeps growing across probes and is never copied into m_errMessage.
            if (typeInfo.isDeviceSupported(p_properties, snmpHost, tempErrMessage)) {
                return true;
            }
        }

        // Falling back to Generic still returns true; only the error message tells callers that no
        // type matched.
        p_properties.setProperty("DeviceType", "Generic");

        // The fallback message is set only when nothing earlier set one, and on this path it is
        // always empty.
        if ((m_errMessage == null) || (m_errMessage.length() == 0)) {
            m_errMessage = NO_TYPE_MATCH_FOUND;
        }

        return true;
    }
}
