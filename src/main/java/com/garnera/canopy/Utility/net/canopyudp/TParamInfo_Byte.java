/*
 * Carries one signed byte parameter. It is packed as the base class output, a length field of 1
 * and the raw byte, and unpacked as a length that must be 1 followed by the byte.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_Byte extends TParamInfoBase
{
    private byte m_Value = (byte)0;

    public TParamInfo_Byte(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        super.implPack( p_objStream );
        
        (new UInt32(1)).writeValue( p_objStream );
        p_objStream.write( m_Value );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();

        paramLength.readValue( p_objStream );
        
        // Any other length throws IOException, which ends TParamInfoList.implUnpack for the whole
        // list.
        if( paramLength.getValue() != 1 )
            throw new IOException("Invalid Byte Length, Expected 1, received: " + paramLength.getValue());
        
        m_Value = p_objStream.readByte();
    }

    public UInt32 packedLength()
    {
        return new UInt32( 1 );
    }

    public  String getValue()
    {
        // toHexString sign-extends the byte, so (byte)0x7F shows "7f" but (byte)0x80 shows
        // "ffffff80".
        return "Byte Value: " + Integer.toHexString(m_Value);
    }

}
