package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.scanner.CanopySlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.scanner.PLVSlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.scanner.SlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Utility class for discovery the information that we want to know about a device
 * on the network
 */
public class DeviceInfo {
    static {
        // enforce the loading of Slave Device table scanners so that they load their SNMP table mapping
        PLVSlaveDeviceScanner.init();
        // Run once at class load, before any scan in this class uses the scanners' table mappings.
        CanopySlaveDeviceScanner.init();
    }

    private String m_errMessage = "";

    /**
     * Constructor
     */
    public DeviceInfo() {
    }

    public void setErrorMessage(String p_newErrMessage) {
        m_errMessage = p_newErrMessage;
    }

    public String getErrorMessage() {
        return m_errMessage;
    }

    /**
     * get the removeable and system informaton that we want to collect for a device.
     *
     * @param ipAddress   device address
     * @param snmpAccount   the SNMP security account
     * @param userAccount   the user account to login to
     * @param deviceType   device type
     * @return  the DeviceProperties object that contains the removeable and system informations
     */
    public DeviceProperties getDeviceInfo(String ipAddress, SNMPSecurityAccount snmpAccount, UserLoginAccount userAccount, String deviceType) {

        // if we don't have a device type, assume we are talking to an AP device
        // do it here just once instead of in multiple places
        if (deviceType == null || deviceType.length() == 0)
            deviceType = "AP";

        DeviceProperties device = new DeviceProperties();
        //The following three parameters are required by the function getDeviceInfo
        device.setProperty("DeviceType", deviceType);
        device.setProperty("HostAddress", ipAddress);
        device.setSNMPAccount(snmpAccount);
        // Without a login account, telnet support is switched off for this device.
        if (userAccount != null)
            device.setUserAccount(userAccount);
        else
            device.setTelnetSupport(false);

        // Returns null on any failure; the reason is left in getErrorMessage().
        if (getDeviceInfo(device)) {
            return device;
        }

        return null;
    }

    /**
     * get the device information and fill into the p_properties object
     *
     * @param p_properties  device properties
     */
    public boolean getDeviceInfo(DeviceProperties p_properties) {
        // Clear the previous error so a successful call leaves "" behind.
        setErrorMessage("");

        p_properties.getProperty("HostAddress");

        try {
            String snmpError = "";
            // SNMP is the only discovery path; a device without SNMP support fails at once.
            if (p_properties.getSNMPSupport()) {
                //Trying to discover the device
                DeviceInfo_SNMP snmpDiscMode = new DeviceInfo_SNMP();
                if (snmpDiscMode.getDeviceInfo(p_properties) == false) {
                    snmpError = snmpDiscMode.getErrorMessage();
                    if (snmpError != null) {
                        setErrorMessage(snmpError);
                    } else {
                        // Used when SNMP discovery failed but gave no message.
                        setErrorMessage("Unknow Error");
                    }
                    return false;
                }
            }
            else {
                setErrorMessage("Device does not support SNMP.");
                return false;
            }

            // the device answered over SNMP, so mark SNMP as supported
            p_properties.setSNMPsupport(true);

            String deviceType = p_properties.getProperty("DeviceType");
            // Only AP, APAS and SM types are refined. An "IT" detail of CANVAS or OFDM turns
            // AP/APAS into ULAP and SM into OSU. This must run before isSupportedDevice, which
            // checks the refined type.
            if (deviceType != null && (deviceType.equals("AP") || deviceType.equals("APAS") || deviceType.equals("SM"))) {
                //Setting the right type of radio device if DeviceType is CANVAS or OFDM
                String typeDetail = p_properties.getSWVersionDetailValue("IT");
                if (typeDetail != null && (typeDetail.equals("CANVAS") || typeDetail.equals("OFDM"))) {
                    if (deviceType.equals("AP") || deviceType.equals("APAS"))
                        p_properties.setProperty("DeviceType", "ULAP");
                    else if (deviceType.equals("SM"))
                        p_properties.setProperty("DeviceType", "OSU");
                }

            }
            //Checking is the device is supported by the application
            if (p_properties.isSupportedDevice() == false) {
                setErrorMessage("Device type: " + p_properties.getProperty("DeviceType") + " not supported.");
                return false;
            }
        } catch (Throwable t) {
            setErrorMessage(LoggingUtils.getThrowableString("Exception Retrieving Device Information", t));
            return false;
        }

        return true;
    }




    /**
     * check if we can connect to the device
     *
     * @param  p_hostAddress   device address
     * @param  deviceType   device type
     */
    public boolean isDeviceUp(String p_hostAddress, String deviceType) {
        ClientSocketUtilities socketUtil = new ClientSocketUtilities();

        // Reachability is a TCP connect to port 80 with a 1000 ms timeout; deviceType is not used.
        return socketUtil.testServerAddress(p_hostAddress, 80, 1000);
    }

    /**
     * get the regeistered and authorize SM list connecting to the AP
     *
     * @param p_devProperties    device properties
     * @return  SMs with LUID list
     */
    public DeviceProperties_LUID[] getAPRegisteredSMList(DeviceProperties p_devProperties) {
        SNMPHost host = null;
        // create the host
        try {
            host = p_devProperties.createSNMPHost();
            if (host == null) {
                setErrorMessage("Failed to create SNMP host.");
                return null;
            }
        } catch (Exception e) {
            setErrorMessage(e.toString());
            return null;
        }

        // Errors from creating the host are reported here; the overload below clears the error
        // message first.
        return getAPRegisteredSMList(host);
    }


    /**
     * get the regeistered and authorize SM list connecting to the AP
     *
     * @param host    the SNMP host
     * @return  SMs with LUID list
     */
    public DeviceProperties_LUID[] getAPRegisteredSMList(SNMPHost host) {
        setErrorMessage("");

        // discover and get list of connected devices using our Connected Slave Scanner
        CanopySlaveDeviceScanner scanner = new CanopySlaveDeviceScanner();
        // Returns null both when nothing is found and when the scan fails, and sets no error
        // message either way.
        Vector devices = scanner.scanForElements(host);
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        // copy the information into a DeviceProperties_LUID to return
        DeviceProperties_LUID[] devproperties = new DeviceProperties_LUID[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            HashMap device = (HashMap) devices.get(i);
            // we expect the LUID to exist
            Integer luid = (Integer) device.remove("LinkLUID");
            if (luid != null) {
                devproperties[i] = new DeviceProperties_LUID();
                devproperties[i].setLUID(luid);
                devproperties[i].addAll(device);
            }
        }

        return devproperties;
    }


    /**
     * get the modem list from the device
     *
     * @param host    the SNMP host
     * @param deviceType    device type
     * @return  modems with LUID list
     */
    public DeviceProperties_LUID[] getModemList(SNMPHost host, String deviceType) {
        setErrorMessage("");

        // discover and get list of connected devices using our PLV Slave Scanner
        SlaveDeviceScanner scanner = new PLVSlaveDeviceScanner();
        Vector devices = scanner.scanForElements(host);
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        // copy the information into a DeviceProperties_LUID to return
        DeviceProperties_LUID[] devproperties = new DeviceProperties_LUID[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            HashMap device = (HashMap) devices.get(i);
            // we expect the LUID to exist
            Integer luid = (Integer) device.remove("LinkLUID");
            if (luid != null) {
                devproperties[i] = new DeviceProperties_LUID();
                devproperties[i].setLUID(luid);
                devproperties[i].addAll(device);
            }
        }

        return devproperties;
    }

    /**
     * get UNIT system information from a SNMP Host
     *
     * @param host    the SNMP host
     * @return  the system information, or null if it could not be read
     */
    public DeviceProperties getSysInfo(SNMPHost host) {
        // get system information
        DeviceInfo_SNMP snmpAccess = new DeviceInfo_SNMP();
        DeviceProperties sysInfo = new DeviceProperties();
        if (snmpAccess.getSysInfo(host, sysInfo) == false) {
            return null;
        }

        return sysInfo;
    }
}
