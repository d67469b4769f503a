package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.Vector;

public class DeviceInfo_SNMP
{
    /**
     * The list is static and filled by the first constructor call. The filling is unsynchronized,
     * so concurrent first constructions could add the types twice.
     */
    private static Vector m_deviceTypeInfoList = new Vector();
    private static DeviceTypeInfo m_genericTypeInfo = new DeviceInfoGeneric();
    public static String NO_TYPE_MATCH_FOUND = "No device type match found by SNMP.";
    private String m_errMessage = "";

    public DeviceInfo_SNMP()
    {
        if( m_deviceTypeInfoList.isEmpty() )
        {
            // Order matters: when the device type is unknown, each type is tried in this order and
            // the first that accepts the device wins.
            m_deviceTypeInfoList.add( new DeviceInfoCanopy() );
            m_deviceTypeInfoList.add( new DeviceInfoCMM4() );
            m_deviceTypeInfoList.add( new DeviceInfoCMM() );
            m_deviceTypeInfoList.add( new DeviceInfoHSBH() );
            m_deviceTypeInfoList.add( new DeviceInfoPMP() );
            m_deviceTypeInfoList.add( new DeviceInfoCPE() );
            m_deviceTypeInfoList.add( new DeviceInfoPLVMaster() );
            m_deviceTypeInfoList.add( new DeviceInfoPLVSlave() );
        }
    }

    /**
     * Get a list of DeviceTypeInfo objects for the correct device type.
     * The matching type info object will be first in the list.
     * If nothing is found then all types will be in the list.
     * @return - true if a matching type info object was found; it will always be at position 0
     */
    private boolean getDeviceTypeInfoList(String deviceType, Vector typeInfoList)
    {
        // Works on a copy so reordering never changes the shared static list.
        typeInfoList.clear();
        typeInfoList.addAll( m_deviceTypeInfoList );

        DeviceTypeInfo lookupType = null;
        boolean found = false;
        for( int i=0; i<typeInfoList.size(); i++ )
        {
            DeviceTypeInfo typeInfo = (DeviceTypeInfo)typeInfoList.get( i );
            if( typeInfo.isDeviceTypeSupported( deviceType ) )
            {
                //move this type info to the first position
                if( i != 0 )
                {
                    // Moves only the first matching type to the front; the rest keep their order,
                    // for example [A,B,C] with C matching becomes [C,A,B].
                    typeInfoList.remove( i );
                    typeInfoList.add( 0, typeInfo );
                }
                found = true;
                break;
            }
        }
        return found;
    }

    public void setErrorMessage(String p_newErrMessage) {
        m_errMessage = p_newErrMessage;
    }

    public String getErrorMessage() {
        return m_errMessage;
    }

    public boolean getSysInfo(SNMPHost host, DeviceProperties p_properties)
    {
    	setErrorMessage( "" );
        StringBuffer msg = new StringBuffer();
        if( !m_genericTypeInfo.isDeviceSupported( p_properties, host, msg ) )
        {
        	setErrorMessage( "Connection Failed" );
        	LoggingUtils.getLogger().warn( msg.toString() );
        	return false;
        }
        return true;
    }
    
    public boolean getDeviceInfo( DeviceProperties p_properties )
    {
    	setErrorMessage( "" );
        SNMPSecurityAccount account = p_properties.getSNMPAccount();
        if( account == null )
        {
        	setErrorMessage(  "No SNMP security information available." );
        	return false;
        }
        return getDeviceInfo( account, p_properties );
    }
    
	/**
	 * @param p_properties
	 *            - This must contain valid SNMP security information and IP
	 *            address for the connection. Upon success, all properties of the
	 *            device are set into the properties object.
	 * @return true if at least generic SNMP properties were retrieved and set.
	 */
	public boolean getDeviceInfo( SNMPSecurityAccount account, DeviceProperties p_properties )
	{
    	setErrorMessage( "" );
        SNMPHost host = null;
        try {
            host = p_properties.createSNMPHost();
        } catch(Exception e)
        {
            setErrorMessage( e.toString() );
            return false;
        }

        StringBuffer msg = new StringBuffer();
        // The generic probe must answer before any specific type is tried; failure here means no
        // SNMP response.
        if( !m_genericTypeInfo.isDeviceSupported( p_properties, host, msg ) )
        {
            setErrorMessage( "No SNMP response" );
            LoggingUtils.getLogger().warn( msg.toString() );
            return false;
        }

        //find the correct device type and set device properties in the object
        Vector typeInfoList = new Vector();
        // The result is ignored: on no match the full list is tried in its default order.
        getDeviceTypeInfoList( p_properties.getProperty( "DeviceType" ), typeInfoList );

        //check each device type to make sure this device is supported
        for( int i=0; i<typeInfoList.size(); i++ )
        {
            DeviceTypeInfo typeInfo = (DeviceTypeInfo)typeInfoList.get( i );
            // The same msg buffer collects errors from every type, but it is never reported on
            // this path.
            if( typeInfo.isDeviceSupported( p_properties, host, msg ) )
                return true;    //found matching device type
        }

        //no match found, flag as generic device
        p_properties.setProperty( "DeviceType", "Generic" );
        // Returning true with Generic signals that SNMP answered but no type matched; the notice
        // is stored only if no other message was set.
        if( m_errMessage == null || m_errMessage.length() == 0 )
            m_errMessage = DeviceInfo_SNMP.NO_TYPE_MATCH_FOUND;

        return true;
    }
}
