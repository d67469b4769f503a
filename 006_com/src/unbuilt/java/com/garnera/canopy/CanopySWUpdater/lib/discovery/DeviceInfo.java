/*
 * Discovers a device over SNMP and lists the devices attached to it. The public getDeviceInfo
 * overload builds a DeviceProperties from an address, accounts and a type, then passes it to the
 * boolean overload. That overload hands the query to DeviceInfo_SNMP, copies its message, folds
 * some types into one per the "IT" detail and marks unknown types "Generic". The two list methods
 * turn scanner results into DeviceProperties_LUID arrays. Failures end up in m_errMessage, which
 * callers read through getErrorMessage after a false or null result.
 */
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

public class DeviceInfo
{
    /**
     * Holds the last failure or warning; the boolean getDeviceInfo and both list-by-host methods
     * clear it first, so it only describes the most recent of those calls.
     */
    private String m_errMessage = "";

	static {
		// Runs once when the class first loads, so both scanner classes are set up before
		// getAPRegisteredSMList or getModemList builds a scanner.
		PLVSlaveDeviceScanner.init();
		CanopySlaveDeviceScanner.init();
	}
	
    public DeviceInfo()
    {
    }

    public void setErrorMessage(String p_newErrMessage) {
        m_errMessage = p_newErrMessage;
    }

    public String getErrorMessage() {
        return m_errMessage;
    }

    /**
     * Returns null on any failure, with the reason left in getErrorMessage; a null or empty
     * deviceType falls back to "AP", which the IT check below may still turn into "ULAP".
     */
    public DeviceProperties getDeviceInfo(String ipAddress, 
									SNMPSecurityAccount snmpAccount, 
									UserLoginAccount userAccount, String deviceType) 
    {
    	if(deviceType == null || deviceType.length() == 0)
    		deviceType = "AP";    //default device type

        DeviceProperties device = new DeviceProperties();
        device.setProperty( "DeviceType", deviceType );
        device.setProperty( "HostAddress", ipAddress );
        device.setSNMPAccount( snmpAccount );
    	// With no login account, telnet support is switched off, so the device is described only
    	// by what SNMP returns.
    	if( userAccount != null )
    		device.setUserAccount( userAccount );
    	else
    		device.setTelnetSupport( false );
    	
    	if( !getDeviceInfo( device ) )
    		return null;
    	
    	return device;
    }
    
    /**
     * @param p_properties -- This must contain valid SNMP security information and IP address for the connection.
     * @return true if the device information was retrieved
     */
    public boolean getDeviceInfo(DeviceProperties p_properties) {
        setErrorMessage("");

    	try{
	        //first try SNMP
	        boolean r = false;
	        // Rejects the device before any network traffic if the properties say SNMP is off.
	        if( !p_properties.getSNMPSupport() )
	        {
	        	setErrorMessage( "Device does not support SNMP." );
	        	return false;
	        }
	
	        //try SNMP
	        DeviceInfo_SNMP snmpDiscMode = new DeviceInfo_SNMP( );
	        // DeviceInfo_SNMP also returns true when no specific type matched: it sets the type to
	        // "Generic" and leaves NO_TYPE_MATCH_FOUND as its message.
	        r = snmpDiscMode.getDeviceInfo( p_properties );
	        if( r == false )
	        {
	        	String snmpError = snmpDiscMode.getErrorMessage();
	        	if(snmpError != null && snmpError.length() > 0)
	                setErrorMessage( snmpError );
	        	else
	        		setErrorMessage("Unknow Error");

                return false;
            }

            //if we reached here just check to see what flagship type is the device
            p_properties.setSNMPsupport(true);
            // A message after success is kept as a warning while true is still returned, e.g. the
            // no-type-match note from the SNMP layer.
            String snmpError = snmpDiscMode.getErrorMessage();
            if( snmpError != null && snmpError.length() > 0 )
                setErrorMessage( snmpError );

            //correct the device type according to IT settings
            String deviceType = p_properties.getProperty( "DeviceType" );
            // Example: type "APAS" with IT detail "OFDM" becomes "ULAP", and "SM" with "CANVAS"
            // becomes "OSU"; any other IT value, or a null one, leaves the type unchanged.
            if( deviceType != null && (deviceType.equals( "AP" ) || deviceType.equals( "APAS" ) || deviceType.equals( "SM" ) ) ) {
                String typeDetail = p_properties.getSWVersionDetailValue( "IT" );
                if( typeDetail != null && (typeDetail.equals( "CANVAS" ) || typeDetail.equals( "OFDM" ) ) ) {
                    if( deviceType.equals( "AP" ) || deviceType.equals( "APAS" ) ) {
                        p_properties.setProperty( "DeviceType", "ULAP" ); //use one canopy type
                    } else
                    if( deviceType.equals( "SM" ) ) {
                        p_properties.setProperty( "DeviceType", "OSU" ); //use one canopy type
                    }
                }
            }
            
            //tag is unsupported device type
            if( !p_properties.isSupportedDevice() ) {
                // An unsupported type still yields true: the message names the type as reported,
                // and only then is the type overwritten with "Generic".
                setErrorMessage( "Device type: " + p_properties.getProperty( "DeviceType" ) + " not supported." );
                p_properties.setProperty( "DeviceType", "Generic" );
            }

            return true;
        }catch(Throwable t){
        	// Catches every Throwable from the SNMP layer and turns it into a false result whose
        	// message carries the exception text.
        	setErrorMessage(LoggingUtils.getThrowableString("Exception Retrieving Device Information", t));
        	return false;
        }
    }

    public boolean isDeviceUp( String p_hostAddress, String deviceType )
    {
    	//try HTTP
    	ClientSocketUtilities socketUtil = new ClientSocketUtilities();
    	// True only if a connection to port 80 on the host opens within 1000 ms.
    	return socketUtil.testServerAddress( p_hostAddress, 80, 1000 );	//wait a max of 1 sec
    }
    
    public DeviceProperties_LUID[] getAPRegisteredSMList( DeviceProperties p_devProperties )
    {
    	//Get the SNMP host object
    	SNMPHost host = null;
    	try{
    		// Errors from building the host are reported as a null result with the exception text;
    		// the message is not cleared first on this path.
    		host = p_devProperties.createSNMPHost();
	    	if( host == null ){
	        	setErrorMessage( "Failed to create SNMP host." );
	        	return null;
	        }
    	}catch(Exception e){
    		setErrorMessage(e.toString());
    		return null;
    	}
    	
    	return getAPRegisteredSMList( host );
    }

	public DeviceProperties_LUID[] getAPRegisteredSMList( SNMPHost host ) {
        setErrorMessage("");
		CanopySlaveDeviceScanner scanner = new CanopySlaveDeviceScanner();
		// Each scanned entry is a HashMap; a null or empty result gives null rather than an empty
		// array.
		Vector devices = scanner.scanForElements( host );
		if( devices == null || devices.isEmpty() )
			return null;

		// The array has one slot per scanned entry, and entries without a "LinkLUID" leave a null
		// slot. Example: three entries where the second has no LUID give [object, null, object],
		// so callers must check each element.
		DeviceProperties_LUID[] devproperties = new DeviceProperties_LUID[devices.size()];
		for( int i=0; i<devices.size(); i++ )
		{
			HashMap device = (HashMap)devices.get( i );
			
			//remove the LUID from the device entry.
			Integer luid = (Integer)device.remove( "LinkLUID" );
			if( luid != null )
			{
				devproperties[i] = new DeviceProperties_LUID();
				devproperties[i].setLUID( luid );
				
				//make a new device and return it.
				devproperties[i].addAll( device );
			}
		}
		return devproperties;
    }
	
	public DeviceProperties_LUID[] getModemList( SNMPHost host, String deviceType ) {
        setErrorMessage("");
		// Same conversion as getAPRegisteredSMList, but entries come from the PLV slave scanner.
		SlaveDeviceScanner scanner = new PLVSlaveDeviceScanner();
		Vector devices = scanner.scanForElements( host );
		if( devices == null || devices.isEmpty() )
			return null;

		DeviceProperties_LUID[] devproperties = new DeviceProperties_LUID[devices.size()];
		for( int i=0; i<devices.size(); i++ )
		{
			HashMap device = (HashMap)devices.get( i );
			
			//remove the LUID from the device entry.
			Integer luid = (Integer)device.remove( "LinkLUID" );
			if( luid != null )
			{
				devproperties[i] = new DeviceProperties_LUID();
				devproperties[i].setLUID( luid );
				
				//make a new device and return it.
				devproperties[i].addAll( device );
			}
		}
		return devproperties;
    }
    
	public DeviceProperties getSysInfo( SNMPHost host )
	{
		DeviceInfo_SNMP snmpAccess = new DeviceInfo_SNMP();
		DeviceProperties sysInfo = new DeviceProperties();
		// Fetches only the generic system properties; the SNMP helper's message is dropped and
		// this object's message is left untouched.
		if( snmpAccess.getSysInfo( host, sysInfo ) )
			return sysInfo;
		return null;
	}
}
