/*
 * Converts variable bindings decoded by the Westhawk SNMP stack into this API's Varbind objects.
 * convertWesthawkVarbinds loops over an array and hands each element to convertWesthawkVarbind.
 * That method optionally rewrites the OID for a proxied host, then asks the shared MIBDatabase
 * singleton for the closest name entry and its OBJECT-TYPE entry. The MIB data type it finds
 * decides how octet strings are rendered and which type codes the Varbind receives. Values that
 * are only error primitives become SNMPIOException values, with codes taken from
 * getVarbindErrorCode. All methods are static and keep no state of their own.
 */
package com.garnera.canopy.Utility.net.snmp.westhawk;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.Varbind;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;
import com.garnera.canopy.Utility.net.snmp.util.SNMPUtil;

import java.util.Vector;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnPrimitive;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Utility methods for converting Westhawk SNMP library values into SNMP API
 * values, used by SNMP sessions and trap receivers.
 * @see com.garnera.canopy.Utility.net.snmp.SNMPTrapReceiver
 */
public class WesthawkSNMPUtil extends SNMPUtil
{
    /**
     * Converts a Westhawk SNMP API array of varbinds to a vector of SNMP API varbinds.
     * @param varbs a Westhawk array of varbinds
     * @param host the SNMP host
     * @return a vector of varbinds
     */
    protected static Vector convertWesthawkVarbinds(varbind[] varbs, SNMPHost host)
    {
        // The vector is presized to the input length; each element is appended in input order, so
        // index i of the result matches index i of varbs. varbs must not be null, because its
        // length is read before any check.
        Vector convertedVarbindVector = new Vector(varbs.length);
        
        for (int i = 0; i < varbs.length; i++)
        {
            // The result is added even when it is null (the MIB data type matched no branch), so
            // callers must expect null entries; createTrap in the trap receiver instead drops
            // nulls when it converts one varbind at a time.
            Varbind convertedVarb = convertWesthawkVarbind(varbs[i], host);
            convertedVarbindVector.add(convertedVarb);
        }
        
        // An empty input array yields an empty vector.
        return convertedVarbindVector;
    }
    
    /**
     * Method used to map a Westhawk SNMP API hashcode to an SNMP exception error code.
     * <br>
     * <strong>PRECONDITION:</strong> none.<br>
     * <strong>POSTCONDITION:</strong> none.<br>
     * @param prim this is how the Westhawk SNMP API signals errors
     * @return an integer error code
     */
    protected static int getVarbindErrorCode(AsnPrimitive prim)
    {
        // The initial 0 is never returned, since every branch below assigns a code.
        int result = 0;
        
        // The primitive's hashCode is the only input: -128 maps to 1, -127 to 2, and -126 to 3.
        // For example, a primitive whose hashCode is -127 yields 2.
        if (prim.hashCode() == -128)
        {
            result = 1;
        }
        else if (prim.hashCode() == -127)
        {
            result = 2;
        }
        else if (prim.hashCode() == -126)
        {
            result = 3;
        }
        else
        {
            // Every hashCode outside -128 to -126 falls back to 3, the same code that -126 gets,
            // so the caller always receives 1, 2 or 3.
            result = 3;
        }
        
        return result;         
    }
    
    /**
     * Converts a Westhawk SNMP API varbind to a regular SNMP API varbind.
     * @param inputvarb the input Westhawk SNMP varbind
     * @param host the SNMP host
     * @return an SNMP API varbind
     */
    protected static Varbind convertWesthawkVarbind(varbind inputvarb, SNMPHost host)
    {
        Varbind varb = null;        
        // The OID's string form is the key for both the proxy rewrite and the MIB lookups, and it
        // is the name stored in the returned Varbind.
        String strOID = inputvarb.getOid().toString();
        
        if (host != null)
        {
            // Only when a host is supplied is the OID rewritten using that host's proxy offset and
            // offset mode; the trap receiver passes null, so trap OIDs are used as received.
            strOID = applyProxyToResponseOID(strOID, host.getProxyFormattedOffset(), host.getProxyOffsetMode());
        }
        
        // Get the properties for the object IDENTIFIER (name) object
        OIDProperties nameProps = MIBDatabase.getInstance().findClosestOIDPropertiesByNumericalOID(strOID);
        // Both lookups must succeed for MIB typing to be used: a name entry found by the closest
        // numerical match, then the OBJECT-TYPE entry reached from it.
        OIDProperties dataTypeProps = null;
        if (nameProps != null)
        {
            // use name tree's parent to find its corresponding OBJECT-TYPE
            // (data type object)
            dataTypeProps = MIBDatabase.getInstance().findClosestObjectTypeOIDProperties(nameProps); 
        }
        
        // Without MIB data, the value type comes only from the Java class of the Westhawk value,
        // and the four-argument constructor gets a trailing 0 in place of a MIB data type.
        if (nameProps == null || dataTypeProps == null)
        {
            // no MIB information: data type 0, octet strings shown as hex
            if (inputvarb.getValue() instanceof AsnInteger)
            {
                // Signed, unsigned and 64-bit unsigned integers all share value type 2 here, so
                // they can't be told apart by type code after conversion.
                varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                   2, 0);
            }
            else if (inputvarb.getValue() instanceof AsnUnsInteger)
            {
                varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                   2, 0);
            }
            else if (inputvarb.getValue() instanceof AsnUnsInteger64)
            {
                varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                   2, 0);
            }
            else if (inputvarb.getValue() instanceof AsnObjectId)
            {
                // Object identifiers get value type 6 in this branch and in most MIB branches
                // below.
                varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                    6, 0);
            }
            else if (inputvarb.getValue() instanceof AsnOctets)
            {
                // With no MIB hint, octet strings are rendered as hex rather than as text, since
                // nothing says whether the bytes are printable.
                varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toHex()),
                    1, 0);
            }
            else if (inputvarb.getValue() instanceof AsnPrimitive)
            {
                // principally used to signal errors
                AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                // The instanceof tests run in order and the first match wins; AsnPrimitive is
                // tested only after every concrete value type, so only values not matched above
                // reach this error path, which stores an SNMPIOException with value type 13.
                int errorCode = getVarbindErrorCode(prim);
                varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                    13, 0);
            }
            else
            {
                // Any other value class yields a Varbind with a null value and type 0 rather than
                // a null Varbind.
                varb = new Varbind(strOID, null, 0, 0);
            }
        }        
        else
        {
            // MIB data types 2, 4, 5, 7 and 8 share one rendering. Numeric values use the
            // three-argument constructor and pass only the MIB data type; for example, an
            // AsnInteger under MIB type 4 becomes Varbind(oid, value, 4).
            if (dataTypeProps.getDataType() == 2 ||
                dataTypeProps.getDataType() == 4 ||
                dataTypeProps.getDataType() == 5 ||
                dataTypeProps.getDataType() == 8 ||
                dataTypeProps.getDataType() == 7)
            {
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    // Unlike the other MIB branches, no explicit value type 2 is given here, only
                    // the MIB data type.
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    // An OID value under a numeric MIB type still gets value type 6, together with
                    // the MIB type, so the mismatch can be seen downstream.
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        6, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    // Octets under these types are rendered with toString, and value type 1 is
                    // passed along with the MIB data type.
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toString()),
                        1, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    // An unrecognised value class keeps the MIB data type and has a null value.
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }                
            }
            else if (dataTypeProps.getDataType() == 6)
            {
                // MIB data type 6 reaches this branch: numeric values get explicit value type 2,
                // while a matching OID value uses the three-argument form with the MIB type alone.
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    // In this branch, an OID value matching its MIB type is the one case without
                    // an explicit value type 6.
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toString()),
                        1, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }
            }
            else if (dataTypeProps.getDataType() == 1)
            {
                // octet strings shown as hex
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    // MIB data type 1 reaches this branch; non-octet values keep explicit value
                    // types (2 for integers, 6 for OIDs, 13 for errors) alongside the MIB type.
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        6, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    // For MIB type 1, octets are rendered as hex and passed with only the MIB data
                    // type, as in the no-MIB case but with a different constructor.
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toHex()),
                        dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }                
            }
            else if (dataTypeProps.getDataType() == 3)
            {
                // octet strings shown as display strings
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    // MIB data type 3 reaches this branch; only the octet-string rendering differs
                    // from the type-1 branch above.
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        6, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    // For MIB type 3, octets are converted with toDisplayString, so the value
                    // holds text rather than hex.
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toDisplayString()),
                        dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }                
            }
            else if (dataTypeProps.getDataType() == 9)
            {
                // octet strings shown as IP addresses
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    // MIB data type 9 reaches this branch; numeric, OID and error values are
                    // handled just as in the type-1 and type-3 branches.
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());                    
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        6, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    // For MIB type 9, octets are converted with toIpAddress, and the result is
                    // passed with the MIB data type only.
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toIpAddress()),
                        dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }   
            }
            else if (dataTypeProps.getDataType() == 0 ||
                dataTypeProps.getDataType() == 10 ||
                dataTypeProps.getDataType() == 11)
            {
                // MIB data types 0, 10 and 11 reach this branch, which matches the 2/4/5/7/8
                // branch except that numeric values carry explicit value type 2.
                if (inputvarb.getValue() instanceof AsnInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnUnsInteger64)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnUnsInteger64)inputvarb.getValue()).getValue()),
                       2, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnObjectId)
                {
                    varb = new Varbind(strOID, new VarbindValue(((AsnObjectId)inputvarb.getValue()).getValue()), 
                        6, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnOctets)
                {
                    // Octets here use toString with value type 1, as in the numeric-type branch.
                    varb = new Varbind(strOID, new VarbindValue(((AsnOctets)inputvarb.getValue()).toString()),
                        1, dataTypeProps.getDataType());
                }
                else if (inputvarb.getValue() instanceof AsnPrimitive)
                {
                    // principally used to signal errors
                    AsnPrimitive prim = (AsnPrimitive)inputvarb.getValue();
                    int errorCode = getVarbindErrorCode(prim);
                    varb = new Varbind(strOID, new VarbindValue(new SNMPIOException(errorCode)),
                        13, dataTypeProps.getDataType());
                }
                else
                {
                    varb = new Varbind(strOID, null, 0, dataTypeProps.getDataType());
                }             
            }               
            else
            {
                // A MIB data type outside 0 to 11 gives a null Varbind; callers must handle null,
                // as createTrap does by skipping it and convertWesthawkVarbinds does not.
                varb = null;
            }
        }
        
        // The result is null only through the unknown-MIB-type path above; every other path builds
        // a Varbind, even when its value is null.
        return varb;
    }    
}
