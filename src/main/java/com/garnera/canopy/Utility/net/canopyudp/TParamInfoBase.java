package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This abstract class is meant to act as the base class for all parameter
 * information. That is, for all the different data types that we expect will
 * be seen.
 */
public abstract class TParamInfoBase
{
    /** The unique ID of this parameter */
    private UInt32 m_paramID = new UInt32(0);

    /**
     * The basic Constructor
     * @param paramID parameter ID used to identify the data type
     */
    public TParamInfoBase(UInt32 paramID)
    {
        // The passed ID replaces the default of zero; the reference is stored as given.
        super();
        this.m_paramID = paramID;
    }

    /**
     * Returns the ID as a long so the full unsigned 32-bit range fits without going negative.
     */
    public long getParamID()
    {
        return m_paramID.getValue();
    }

    /**
     * Read the data from the Data Input Stream
     * @param in Any Type of Data Input Stream
     * @exception IOException any IO Error that may occur
     * @exception ClassNotFoundException Any Data Type Mismatches
     */
    protected abstract void implUnpack(DataInputStream in) throws IOException,
            ClassNotFoundException;

    /**
     * This function is used to packed the information in the Base
     * Parameter type to the Data Output Stream.
     * Classes that inherit this base class are expected to add their
     * field specific information.
     * @param out Any Data Output Stream
     * @exception IOException Any error in the IO Process
     * @exception ClassNotFoundException Data Type Mismatch.
     */
    protected void implPack(final DataOutputStream out) throws IOException,
            ClassNotFoundException
    {
        // Subclasses call this first, so every packed parameter starts with its 32-bit ID,
        // followed by whatever length and value the subclass writes.
        m_paramID.writeValue(out);
    }

    /**
     * This function returns the length of the data necessary to store
     * the contents of this base class.
     * @return Length of data.
     */
    public abstract UInt32 packedLength();

    /**
     * This function return the value of this parameter as a string
     * @return String Representation of the Parameter's value
     */
    public abstract String getValue();
}
