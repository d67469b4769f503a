package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;

/**
 * This class defines the properties of an OID (data type, access level,
 * etc).  This class allows that information to be stored with the OID
 * and retrieved from a MIB when the file is loaded.
 */
public class OIDProperties implements Serializable
{
    /**
     * These data type codes are plain ints stored in each instance, so changing a value changes
     * the meaning of stored or serialized objects.
     */
    public static final int UNKNOWN_SYNTAX     = 0;
    public static final int OCTET_STRING       = 1;
    public static final int INTEGER            = 2;
    public static final int DISPLAY_STRING     = 3;
    public static final int COUNTER            = 4;
    public static final int GAUGE              = 5;
    public static final int OBJECT_IDENTIFIER  = 6;
    public static final int TIMETICKS          = 7;
    public static final int TIMESTAMP          = 8;
    public static final int IP_ADDRESS         = 9;
    public static final int SEQUENCE           = 10;
    public static final int SEQUENCEOF         = 11;
    public static final int NO_SYNTAX_OID      = 12;
    public static final int ERROR              = 13;
    public static final int SYNTAX_NULL        = 14;
    public static final int SYNTAX_BITS        = 15;
    public static final int SYNTAX_OPAQUE      = 16;

    /**
     * The access codes are not in order of privilege (READ_ONLY is 3, READ_WRITE is 4). Compare
     * them only for equality.
     */
    public static final int NOT_IMPLEMENTED    = 0;
    public static final int NOT_ACCESSIBLE     = 1;
    public static final int ACCESSIBLE_FOR_NOTIFY = 2;
    public static final int READ_WRITE         = 4;
    public static final int READ_ONLY          = 3;
    public static final int READ_CREATE        = 5;
    public static final int WRITE_ONLY         = 6;
    
    private String nameOID;
    private String numericalOID;
    private int dataType;
    private int access;
    private OIDConstraint constraint;

    /**
     * Constructor - create OIDProperties with constraints.
     *
     * @param  numericalOID    A <code>String</code> Object containing
     *                         the numerical OID.
     * @param  nameOID         A <code>String</code> Object containing
     *                         the name of the OID.
     * @param  dataType        An <code>int</code> containing the
     *                         data type of the OID.
     * @param  access          An <code>int</code> containing the
     *                         access level of the OID.
     * @param  constraint      An <code>OIDConstraint</code> Object
     *                         containing information about the data
     *                         type constraint.
     *
     */
    public OIDProperties(String numericalOID,
                         String nameOID,
                         int dataType,
                         int access,
                         OIDConstraint constraint)
    {
        // The constraint may be null; MibbleMIBDatabase passes null for types with no constraint.
        this.numericalOID = numericalOID;
        this.nameOID = nameOID;
        this.dataType = dataType;
        this.access = access;
        this.constraint = constraint;
    }

    /**
     * Constructor - create OIDProperties without constraints.
     *
     * @param  numericalOID    A <code>String</code> Object containing
     *                         the numerical OID.
     * @param  nameOID         A <code>String</code> Object containing
     *                         the name of the OID.
     * @param  dataType        A <code>int</code> containing the
     *                         data type of the OID.
     * @param  access          A <code>int</code> containing the
     *                         access level of the OID.
     *
     */
    public OIDProperties(String numericalOID, String nameOID,
        int dataType, int access)
    {
        this.numericalOID = numericalOID;
        this.nameOID = nameOID;
        this.dataType = dataType;
        this.access = access;
        this.constraint = null;
    }

    /**
     * Return the fully qualified name of the OID
     * (e.g., "iso.org.dod.internet.mgmt.mib-2.system.sysDescr").
     *
     * @return A <code>String</code> Object containing the fully
     *               qualified name of the OID.
     */
    public String getNameOID()
    {
        return nameOID;
    }

    /**
     * Return the dot notational format of the OID
     * (e.g., "1.3.6.1.2.1.1.1.0").
     *
     * @return A <code>String</code> Object containing the numerical
     *               value of the OID.
     */
    public String getNumericalOID()
    {
        return numericalOID;
    }

    /**
     * Return the data type of the OID value.  Possible
     * datatypes are defined as class constants.
     *
     * @return An <code>int</code> containing the numeric value
     *         for the OID datatype.
     */
    public int getDataType()
    {
         return dataType;
    }

    /**
     * Return the access level of the OID value.  Possible
     * access levels are defined as class constants.
     *
     * @return An <code>int</code> containing the numeric value
     *         for the OID access level.
     */
    public int getAccess()
    {
         return access;
    }

    /**
     * Return the constraint for the OID.  This information
     * can be used in determining possible values for a REQUEST
     * using SNMP.
     *
     * @return An <code>OIDConstraint</code> containing the set
     *         of constraints that apply to the OID type.
     */
    public OIDConstraint getConstraint()
    {
        return constraint;
    }

    /**
     * Return a string format of the OID properties.
     *
     * @return A <code>String</code> containing the OID information
     *         in a string format.
     */
    public String toString()
    {
        String result = "NumericalOID: " + getNumericalOID()
                         + ", NameOID: " + getNameOID()
                         + ", DataType: ";
        // A data type code with no branch below adds nothing after "DataType: ".
        if (getDataType() == OIDProperties.UNKNOWN_SYNTAX)
        {
             result += "UNKNOWN";
        }
        else if (getDataType() == OIDProperties.OCTET_STRING)
        {
             result += "octet string";
        }
        else if (getDataType() == OIDProperties.INTEGER)
        {
             result += "integer";
        }
        else if (getDataType() == OIDProperties.COUNTER)
        {
             result += "counter";
        }
        else if (getDataType() == OIDProperties.GAUGE)
        {
             result += "gauge";
        }
        else if (getDataType() == OIDProperties.OBJECT_IDENTIFIER)
        {
             result += "object identifier";
        }
        else if (getDataType() == OIDProperties.DISPLAY_STRING)
        {
             result += "display string";
        }
        else if (getDataType() == OIDProperties.TIMETICKS)
        {
             result += "timeticks";
        }
        else if (getDataType() == OIDProperties.TIMESTAMP)
        {
             result += "timestamp";
        }
        else if (getDataType() == OIDProperties.IP_ADDRESS)
        {
             result += "IP address";
        }
        else if (getDataType() == OIDProperties.SEQUENCE)
        {
             result += "sequence";
        }
        else if (getDataType() == OIDProperties.SEQUENCEOF)
        {
             result += "sequenceOf";
        }
        else if (getDataType() == OIDProperties.NO_SYNTAX_OID)
        {
             result += "no syntax--object identifier";
        }
        result += ", Access: ";
        if (getAccess() == OIDProperties.NOT_IMPLEMENTED)
        {
             result += "not implemented";
        }
        else if (getAccess() == OIDProperties.NOT_ACCESSIBLE)
        {
             result += "not accessible";
        }
        else if (getAccess() == OIDProperties.ACCESSIBLE_FOR_NOTIFY)
        {
             result += "accessible for notify";
        }
        else if (getAccess() == OIDProperties.READ_ONLY)
        {
             result += "read only";
        }
        else if (getAccess() == OIDProperties.READ_WRITE)
        {
             result += "read/write";
        }
        else if (getAccess() == OIDProperties.READ_CREATE)
        {
             result += "read create";
        }
        else if (getAccess() == OIDProperties.WRITE_ONLY)
        {
             result += "write only";
        }
        // The constraint is printed only when present, so unconstrained OIDs end with the access
        // text.
        if (getConstraint() != null)
        {
            result += ", Constraint: " + getConstraint().toString();
        }
        return result;
     }

    /**
     * Return the hash code for the OIDProperties object.
     *
     * @return An <code>int</code> containing the OIDProperty hash code.
     */ 
    public int hashCode() 
    {
        // The hash depends only on the numerical OID, so objects with the same OID hash alike. A
        // null numerical OID throws here.
        return numericalOID.hashCode();
    }

}
