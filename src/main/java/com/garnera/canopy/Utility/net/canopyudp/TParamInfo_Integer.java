/*
 * Carries one signed 32-bit int parameter. It is packed after the base class output as a length
 * field of 4 and the int in DataOutputStream's big-endian order. Unpacking checks that the length
 * is 4 before reading the int.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_Integer extends TParamInfoBase
{
    private int m_Value = 0;

    public TParamInfo_Integer(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        super.implPack( p_objStream );
        
        (new UInt32( 4 )).writeValue( p_objStream );

        p_objStream.writeInt( m_Value );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();

        paramLength.readValue( p_objStream );
        
        // Any other length throws IOException, so nothing more of the surrounding list is
        // unpacked.
        if( paramLength.getValue() != 4 )
            throw new IOException("Invalid Integer Length, Expected 4, received: " + paramLength.getValue());

        
        m_Value = p_objStream.readInt();
    }

    public UInt32 packedLength()
    {
        return new UInt32( 4 );
    }

    public  String getValue()
    {
        // Decimal text, so -1 shows "Integer Value: -1".
        return "Integer Value: " + Integer.toString(m_Value);
    }

}
