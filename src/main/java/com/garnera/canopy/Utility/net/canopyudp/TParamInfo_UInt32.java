/*
 * Carries an unsigned 32-bit parameter held in a UInt32. Packing writes the base class output, a
 * length field of 4 and the value through UInt32.writeValue. Unpacking requires that length to be
 * 4 before reading into the same UInt32 instance.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_UInt32 extends TParamInfoBase
{
    private UInt32 m_Value = new UInt32( 0 );

    public TParamInfo_UInt32(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        super.implPack( p_objStream );
        
        (new UInt32(4)).writeValue( p_objStream );
        m_Value.writeValue( p_objStream );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();

        paramLength.readValue( p_objStream );

        // A mismatch throws IOException and leaves m_Value unchanged.
        if( paramLength.getValue() != 4 )
            throw new IOException("Invalid Integer Length, Expected 4, received: " + paramLength.getValue());

        m_Value.readValue( p_objStream );
    }

    public UInt32 packedLength()
    {
        // Taken from the held UInt32's getSize rather than the literal 4 written by implPack.
        return new UInt32( m_Value.getSize() );
    }

    public  String getValue()
    {
        return "Long Value: " + m_Value.toString();
    }

}
