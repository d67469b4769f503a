/*
 * Carries a text parameter whose length field counts characters, and whose value follows as
 * two-byte chars, high byte first. Unpacking reads exactly that many chars, so a length of 3
 * consumes 6 payload bytes.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_String extends TParamInfoBase
{
    private String m_Value = "";

    public TParamInfo_String(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        super.implPack( p_objStream );

        // The length field is always written, followed by each char as two bytes.
        (new UInt32(m_Value.length())).writeValue( p_objStream );
        p_objStream.writeChars( m_Value );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();

        paramLength.readValue( p_objStream );
        
        long paramLengthValue = paramLength.getValue();

        StringBuffer sb = new StringBuffer();

        // If the stream ends before the announced count is reached, readChar throws EOFException
        // and m_Value keeps its old text.
        for( int iLoop=0; iLoop < paramLengthValue; iLoop++ )
            sb.append( p_objStream.readChar() );

        m_Value = sb.toString();
    }

    public UInt32 packedLength()
    {
        // Returns the character count, for example 3 for "abc".
        return new UInt32( m_Value.length() );
    }

    public  String getValue()
    {
        return m_Value;
    }

}
