/*
 * Discovers a device's properties and decides whether it is supported. SNMP is tried first unless
 * the properties mark SNMP as unsupported, Telnet is the fallback, and the resulting DeviceType is
 * remapped for 3.x GHz bands before the supported-device check. Results go into the caller's
 * DeviceProperties, and the reason for a false result is left in m_errMessage for getErrorMessage.
 * Other methods list slave devices registered to a master through the two slave scanners, read
 * system info over SNMP, and test reachability over TCP.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.scanner.CanopySlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.scanner.PLVSlaveDeviceScanner;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Vector;

public class DeviceInfo 
{
	private String m_errMessage = "";
    
	/**
	 * Runs once when the class loads, so both scanners are initialized before any scanner below is
	 * created.
	 */
	static
	{
	    PLVSlaveDeviceScanner.init();
	    CanopySlaveDeviceScanner.init();
	}
	
	public void setErrorMessage(String p_newErrMessage)
	{
		m_errMessage = p_newErrMessage;
	}
	public String getErrorMessage()
	{
		return m_errMessage;
	}
    /**
     * Reads the connection values stored by an earlier discovery and fills the same properties
     * object again.
     */
    public boolean getDeviceInfo(DeviceProperties p_properties)
    {
        boolean bDevSupported                       =  false;
        String  p_hostAddress                       =  "";
        String  p_password							=  "";
        String  p_SNMPCommunity						=  "";
       
        p_hostAddress   =  p_properties.getProperty("HostAddress");
        p_password      =  p_properties.getProperty("Password");
        p_SNMPCommunity =  p_properties.getProperty("SNMPCommunityString");
        
        bDevSupported   =  getDeviceInfo(p_hostAddress, p_SNMPCommunity, p_password, p_properties);

        return  bDevSupported;
    }
    
    
    public boolean getDeviceInfo(String p_hostAddress, String p_SNMPCommunity, String p_password, DeviceProperties p_properties)
    {
        DeviceInfo_SNMP snmpDiscMode    =   null;
        DeviceInfo_Telnet TelnetdiscMode    =   null;
        boolean bDevSupported                       =  false;
        
        try
        {
            setErrorMessage("");
        	String snmpError = "";
            // When an earlier run marked SNMP unsupported, SNMP is skipped and Telnet is used
            // directly.
            boolean tryTelnet = !(p_properties.getSNMPSupport());
            if(!tryTelnet)
            {
            	// try SNMP to discover the device
            	snmpDiscMode = new DeviceInfo_SNMP();
            	boolean success = snmpDiscMode.getDeviceInfo(p_hostAddress, p_SNMPCommunity, p_properties);
            	if(success){
            		// Storing the connection values lets the one-argument overload repeat
            		// discovery later from the properties alone.
            		p_properties.setSNMPsupport(true);
            		p_properties.setProperty("HostAddress", p_hostAddress);
                    p_properties.setProperty("Password", p_password);
                    p_properties.setProperty("SNMPCommunityString", p_SNMPCommunity);
            	}else{
            		snmpError = "SNMP Err: "+snmpDiscMode.getErrorMessage();
            		tryTelnet = true;
            	}
            }
          	// try using Telnet to discover the device
            if(tryTelnet){
            	// Clearing the SNMP flag makes later calls for these properties go straight to
            	// Telnet.
            	p_properties.setSNMPsupport(false);
            	TelnetdiscMode = new DeviceInfo_Telnet();
            	boolean success = TelnetdiscMode.getDeviceInfo(p_hostAddress, p_password, p_properties);
            	if(!success){
            		// Combines both failures; when SNMP was skipped, snmpError is empty and only
            		// the Telnet part carries detail.
            		setErrorMessage(snmpError + ". Telenet Err: "+TelnetdiscMode.getErrorMessage());
            		return false;
            	}
        		p_properties.setProperty("HostAddress", p_hostAddress);
                p_properties.setProperty("Password", p_password);
            }
            // An AP/SM in a 3.x GHz band is reported as ULAP/OSU
            String devType = p_properties.getProperty("DeviceType");
            if(devType != null && (devType.equals("AP") || devType.equals("SM")) ){
            	String freq = p_properties.getProperty("FrequencyBand");
            	// matches needs the whole string to start with 3 and end with Hz, so "3.5 GHz"
            	// turns AP into ULAP and SM into OSU, while "5.4 GHz" leaves the type unchanged.
            	if(freq != null && freq.matches("3.*Hz")){
	            	if(devType.equals("AP"))
	            		p_properties.setProperty("DeviceType", "ULAP");
	            	else if(devType.equals("SM"))
	            		p_properties.setProperty("DeviceType", "OSU");
            	}
            }
        	// finally, check whether the device type is supported
    		if(p_properties.isSupportedDevice()){
    		    // Reached after the remap, so a ULAP or OSU type is what passed the support check.
    		    bDevSupported = true;
    		}
    		else{
    			setErrorMessage("Device type: "+ p_properties.getProperty("DeviceType") + " not supported.");
    			return false;
    		}
    		
            return  true;
        }
        catch (java.lang.Throwable t)
        {
        	// Any Throwable, Errors included, becomes a false result with its text as the error
        	// message.
        	setErrorMessage(LoggingUtils.getThrowableString("Exception Retrieving Device Information", t));
            return false;
        }
        
    }
    
    
    public boolean  isDeviceUp(String p_hostAddress, String deviceType )
    {
        ClientSocketUtilities   socketUtil      =  new ClientSocketUtilities();
        boolean                 bRet            =  false;
          
        // deviceType must not be null. A PLV-M1 is probed on the standard port set, everything
        // else on port 80, both with a timeout of 1000.
        if (deviceType.equals("PLV-M1"))
            bRet    =  socketUtil.testServerAddress(p_hostAddress,ClientSocketUtilities.STANDARD_PORTS, 1000);
        else
            bRet    =  socketUtil.testServerAddress(p_hostAddress,80, 1000);
        
        return bRet;
    }
    
    public DeviceProperties_LUID[] getAPRegisteredSMList(SNMPHost host) {
         setErrorMessage("");
        CanopySlaveDeviceScanner scanner = new CanopySlaveDeviceScanner();

        // Returns null when the scan finds nothing. Each found map becomes the entry at the same
        // index; entries with no LinkLUID stay null.
        Vector devices = scanner.scanForElements(host);
        DeviceProperties_LUID[] devproperties = null;
        if(devices != null && !devices.isEmpty()){
        	devproperties = new DeviceProperties_LUID[devices.size()];
        	for(int i =0; i<devices.size(); i++){
        		HashMap device = (HashMap)devices.get(i);
        		// Removing LinkLUID keeps it out of the copied properties; it is held separately
        		// through setLUID.
        		Integer luid = (Integer)device.remove("LinkLUID");
        		if(luid != null){
        			devproperties[i] =  new DeviceProperties_LUID();
        			devproperties[i].setLUID(luid);
        			devproperties[i].addAll(device);
        		}       	
        	}
        }
        return devproperties;
      
    }
    
    public DeviceProperties_LUID[] getAPRegisteredSMList(String p_hostAddress, String p_SNMPCommString) {
    	SNMPHost host = new SNMPHost(p_hostAddress, p_SNMPCommString, 1);
        return getAPRegisteredSMList(host);
 
    }
    
    public DeviceProperties_LUID[] getModemList(SNMPHost host){
         setErrorMessage("");

        PLVSlaveDeviceScanner scanner = new PLVSlaveDeviceScanner();

        Vector devices = scanner.scanForElements(host);
        DeviceProperties_LUID[] devproperties = null;
        if (devices != null && !devices.isEmpty()) {
            devproperties = new DeviceProperties_LUID[devices.size()];
            for (int i = 0; i < devices.size(); i++) {
                HashMap device = (HashMap) devices.get(i);
                Integer luid = (Integer) device.remove("LinkLUID");
                if (luid != null) {
                    // OperStatus is copied as text, e.g. Integer 1 is stored as "1".
                    Integer opStatus = (Integer) device.remove("OperStatus");
                    if (opStatus != null) {
                        device.put("OperStatus", opStatus.toString());
                    }

                    devproperties[i] = new DeviceProperties_LUID();
                    devproperties[i].setLUID(luid);
                    devproperties[i].addAll(device);
                }
            }
        }
        return devproperties;
    }
    
    public DeviceProperties getSysInfo(SNMPHost host) {
        DeviceInfo_SNMP snmpAccess = new DeviceInfo_SNMP();
        DeviceProperties sysInfo = new DeviceProperties();
        // Only the generic SNMP probe runs; null means that probe failed.
        if (snmpAccess.getSysInfo(host, sysInfo)) {
            return sysInfo;
        } else {
            return null;
        }
    }
}
