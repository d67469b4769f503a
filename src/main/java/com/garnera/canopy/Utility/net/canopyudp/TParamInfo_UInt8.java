/*
 * Carries an unsigned 8-bit parameter in a UInt8. Its packed form is the base class output, a
 * length field of 1 and the value through UInt8.writeValue. Unpacking rejects any length other
 * than 1 with an IOException, then reads into the existing UInt8.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_UInt8 extends TParamInfoBase
{
    private UInt8 m_Value = new UInt8( 0 );

    public TParamInfo_UInt8(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        super.implPack( p_objStream );
        
        (new UInt32(1)).writeValue( p_objStream );
        m_Value.writeValue( p_objStream );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();

        paramLength.readValue( p_objStream );

        // A mismatch throws IOException before the value is touched, so m_Value keeps its previous
        // contents.
        if( paramLength.getValue() != 1 )
            throw new IOException("Invalid Integer Length, Expected 1, received: " + paramLength.getValue());

        m_Value.readValue( p_objStream );
    }

    public UInt32 packedLength()
    {
        // Taken from the held UInt8's getSize.
        return new UInt32( m_Value.getSize() );
    }

    public  String getValue()
    {
        // Hex text without leading zeros, produced by Integer.toHexString.
        return "Char Value: " + Integer.toHexString(m_Value.getValue());
    }
}
