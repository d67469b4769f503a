/*
 * Discovers a device over SNMP in two stages: a generic probe first, then an ordered list of
 * type-specific handlers. The handler list is static and shared by every instance; the first
 * constructor fills it, and each lookup works on a per-call copy reordered so the handler claiming
 * the device's reported type is tried first. The first handler that returns true ends the search.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Retrieves device information over SNMP.
 */


public class DeviceInfo_SNMP
{
    private String  m_errMessage    =   "";
    
    /**
     * Static, so the order set in the constructor is the default probing order for every instance.
     */
    private static Vector m_deviceTypeInfoList = new Vector();
    private static DeviceTypeInfo m_genericTypeInfo = new DeviceInfoGeneric();
    
    /**
     * Copies the shared list into typeInfoList and moves the first handler supporting deviceType
     * to index 0. E.g. if only DeviceInfoPLVSlave, last of the six, claims the type, it moves to
     * the front and the other five keep their order. With no match the copy keeps construction
     * order and false is returned.
     */
    private boolean  getDeviceTypeInfoList(String deviceType, Vector typeInfoList){
    	typeInfoList.clear();
    	typeInfoList.addAll(m_deviceTypeInfoList);
    	DeviceTypeInfo typeInfo = null;
    	DeviceTypeInfo lookupType=null;
    	boolean found = false;
    	// move the type info supporting the device type to the front of the list
    	for(int i=0; i<typeInfoList.size(); i++){
    		typeInfo = (DeviceTypeInfo)typeInfoList.get(i);
    		if(typeInfo.isDeviceTypeSupported(deviceType)){
    			if(i != 0){
    				// Removing then inserting at 0 shifts the earlier handlers right, keeping
    				// their relative order.
    				typeInfoList.remove(i);
    				typeInfoList.add(0,typeInfo);
    			}
    			found = true;
    			break;
    		}
    	}
    	return found;
    }
    
    
    public DeviceInfo_SNMP(){
    	super();
    	// Only the first construction fills the shared list, so later instances do not add
    	// duplicates.
    	if(m_deviceTypeInfoList.isEmpty()){
	   		m_deviceTypeInfoList.add(new DeviceInfoCanopy());
	   		m_deviceTypeInfoList.add(new DeviceInfoCMM4());
	   		m_deviceTypeInfoList.add(new DeviceInfoCMM());
	   		m_deviceTypeInfoList.add(new DeviceInfoHSBH());
	   		m_deviceTypeInfoList.add(new DeviceInfoPLVMaster());
	   		m_deviceTypeInfoList.add(new DeviceInfoPLVSlave());
    	}
    }
    
	 public void setErrorMessage(String p_newErrMessage)
	 {
		 m_errMessage = p_newErrMessage;
	 }
	 public String getErrorMessage()
	 {
		 return m_errMessage;
	 }
    
    public boolean getDeviceInfo(DeviceProperties p_properties)
    {
        
        SNMPHost host = SNMPHostFactory.createSNMPHost(p_properties);
        return getDeviceInfo(host,p_properties);
    }
    
    public boolean getDeviceInfo(String p_hostAddress, String p_SNMPCommunity, DeviceProperties p_properties)
    {
        SNMPHost host = SNMPHostFactory.createSNMPHost(p_hostAddress, 
													p_SNMPCommunity, 
													p_properties);
        return  getDeviceInfo(host,p_properties);
    }
    
    public boolean getSysInfo(SNMPHost host, DeviceProperties p_properties) {
        StringBuffer msg = new StringBuffer();
        setErrorMessage("");
        if (!m_genericTypeInfo.isDeviceSupported(p_properties, host, msg)) {
            setErrorMessage("Connection Failed");
            // The detailed probe text goes to the log while callers see only "Connection Failed".
            LoggingUtils.getLogger().warn(msg.toString());
            return false;
        }
        return true;
    }
    
	/**
     *  Get Device Info.
	 * Queries the generic type info first, then each specific type info until one supports the device.
     */
    public boolean   getDeviceInfo(SNMPHost host, DeviceProperties p_properties)
   	{
    	HashMap result = new HashMap();
        StringBuffer msg = new StringBuffer();
        setErrorMessage("");
        
        if(!m_genericTypeInfo.isDeviceSupported(p_properties, host, msg)){
        	setErrorMessage("Connection Failed");
        	LoggingUtils.getLogger().warn(msg.toString());
        	return false;
        }
        
        Vector typeInfoList = new Vector();
        // Whatever DeviceType p_properties holds after the generic probe decides which handler
        // goes first.
        getDeviceTypeInfoList(p_properties.getProperty("DeviceType"),typeInfoList);
	
        for(int i=0;i<typeInfoList.size(); i++){
	   		DeviceTypeInfo typeInfo = (DeviceTypeInfo)typeInfoList.get(i);
	    	if(typeInfo.isDeviceSupported(p_properties, host, msg)){
	    		return true;
	    	};
   		}
        return false;
    }
}
