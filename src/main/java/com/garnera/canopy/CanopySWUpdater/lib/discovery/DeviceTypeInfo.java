package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;

import java.util.HashMap;

/**
 * This class is the base class for all defined device type. An object of this class represent a device type.
*/
public abstract class DeviceTypeInfo
{
    /**
     * Creates an instance of this class. Default constructor.
     */
    protected DeviceTypeInfo() {}

    /**
     * Retrieves the list of supported device types. Must overridden in sub class based on its
     * supported device types.
     *
     * @return _______ Returns string array of supported device types
     */
    public abstract String[] getSuppotedDeviceTypes();

    /**
     * Retrieves the list of SNMP OIDs. Must overridden in sub class based on its
     * definition in MIB.
     *
     * @return _______ Returns string array of SNMP OID
     */
    protected abstract String[] getRequestOIDs();

    /**
     * Retrieves the list of request names. Based on the definition in MIB.
     *
     * @return _______ Returns string array of attribute names
     */
    protected abstract String[] getRequestNames();
    /**
     * Retrieves the requested device information.
     *
     * @param properties    _______ A DeviceProperties instance which contains a firmware version and IP address
     * @param host          _______ A SNMPHost instance which represent the device at IP address
     * @param errMessage    _______ A Error message string buffer
     * @return _______ True: Retrieve the necessary device info from MIB, otherwise false.
     */
    public abstract boolean isDeviceSupported( DeviceProperties properties, SNMPHost host, StringBuffer errMessage);
    /**
     * Checks to see if the specified device Type is supported by calling
     * getSupportedDeviceTypes() function to retrieve a list of supported device types
     * from it's sub classes.
     *
     * @param deviceType _______ The String with specified device type name
     * @return _______ True: if specified device type name is in list of supported device types, otherwise false;
     */
    public boolean isDeviceTypeSupported(String deviceType)
    {
        // Matching is exact and case-sensitive. A null deviceType throws.
        String[]  supportedTypes = getSuppotedDeviceTypes();

        for( int i=0; i < supportedTypes.length; i++ )
        {
            if( deviceType.equals(supportedTypes[i]) == true )
            {
                return true;
            }
        }

        return false;
    }
    /**
     * sendRequest function call sendRequest to send the request to device.
     *
     * @param host    _______ A SNMPHost instance which represent the device
     * @param errMsg    _______ A Error message string buffer
     * @return _______ Returns a HashMap table of Variable Bindings
     * @exception Exception
     */
    protected HashMap sendRequest(SNMPHost host, StringBuffer errMsg) throws Exception
    {
        String[] p_snmp_RequestOids = getRequestOIDs();
        String[] p_snmp_RequestNames = getRequestNames();
        return sendRequest(host, p_snmp_RequestOids, p_snmp_RequestNames, errMsg);
    }

    /**
     * sendRequest function to send request the device and strore the retrieved
     * Variable Bindings into a HashMap table.
     *
     * @param p_snmpHost    _______ A SNMPHost instance which represent the device
     * @param p_snmp_RequestOids    _______ A String array used to provide requested SNMP OID
     * @param p_snmp_RequestNames   _______ A String array used to provide requested SNMP OID names
     * @param errMsg    _______ A Error message string buffer
     * @return _______ Returns a HashMap table of Variable Bindings
     * @exception Exception
     */
    protected HashMap sendRequest(
            SNMPHost p_snmpHost,
            String[] p_snmp_RequestOids,
            String[] p_snmp_RequestNames,
            StringBuffer errMsg)
    throws Exception
    {
        // Varbinds are read by position, so the OID array and name array must be parallel and in
        // the same order.
        HashMap p_QueryResults = new HashMap();

        SNMPRequest     snmp_Request;
        SNMPSession    snmp_Session = null;
        SNMPResponse    response;

        // The request is built once with every OID and sent in a single synchronous exchange.
        snmp_Request = new SNMPRequest(0);

        for( int iLoop=0; iLoop < p_snmp_RequestOids.length; iLoop++ )
            snmp_Request.addVarbindByNumericalOID(p_snmp_RequestOids[iLoop]);

        String  value = null;

        snmp_Session = SNMPBuilder.createSNMPSession();
        snmp_Session.setRequest(snmp_Request);
        response = snmp_Session.sendSync(p_snmpHost);
        // The session is destroyed right after the send; if sendSync throws, destroy is skipped.
        snmp_Session.destroy();

        if( !response.isSuccessfulResponse() )
        {
        	SNMPIOException eIOException = response.getException();
            if( errMsg != null && eIOException != null )
                errMsg.append(eIOException.getErrorMessage());
            // A failed response returns null, not an empty map, so callers must check for it.
            return null;
        }
        for( int iLoop=0; iLoop < p_snmp_RequestNames.length; iLoop++ )
        {
            // An empty name leaves that OID's value out of the map, while keeping positions
            // aligned.
            if( p_snmp_RequestNames[iLoop].length() != 0 )
            {
                value = null;
                try
                {
                    // Error varbinds such as noSuchObject are skipped, so that name is missing
                    // from the map.
                    if( response.getVarbind(iLoop).getValue().isError() )
                        continue;
                    if( response.getVarbind(iLoop).getValue().isNumerical() )
                        value = String.valueOf(response.getVarbind(iLoop).getValue().getNumericalValue());
                    else
                        value = response.getVarbind(iLoop).getValue().getStringValue();
                }
                catch( Exception e )
                {
                    // Most likely a numeric value
                    try
                    {
                        value = String.valueOf(response.getVarbind(iLoop).getValue().getNumericalValue());
                    }
                    catch( Exception e1 )
                    {
                    }
                }
                if( value != null )
                {
                    p_QueryResults.put(p_snmp_RequestNames[iLoop], value);
                }
            }
        }// End FOR Loop

        return p_QueryResults;
    }

    /**
     * hexStringToString converts a hex string into String.
     *
     * @param hexs _______ Input hex string
     * @param delimitor _______ Input delimitor
     * @return _______ hex string is returned in a ASCII string format
     */
    public static String hexStringToString(String hexs, String delimitor)
    {
        // With delimiter ":" this accepts "41:42:43" and returns "ABC". Input that does not match
        // is returned unchanged.
        String pattern = "[0-9a-fA-F]{2}(?:" + delimitor + "[0-9a-fA-F]{2})*(?:" + delimitor + ")?";

        if(hexs.matches(pattern) == false)
        {
            return hexs;
        }

        StringBuffer sb = new StringBuffer();
        String[] sa = hexs.split(delimitor);
        for(String s:sa)
        {
            // Each pair becomes one char 0-255, read as Latin-1 and not decoded as UTF-8.
            char c = (char) Integer.parseInt(s, 16);
            sb.append(c);
        }

        //remove the trailing null character
        if( sb.length() > 1 && sb.charAt(sb.length()-1) == '\0' )
            sb = sb.deleteCharAt(sb.length()-1);

        return sb.toString();
    }

}
