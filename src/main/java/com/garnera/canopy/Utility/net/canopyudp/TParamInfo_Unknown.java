/*
 * Stands in for IDs not registered with TParamInfoList. Unpacking reads the length field and skips
 * that many bytes, while packing writes nothing and packedLength and getValue return null.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TParamInfo_Unknown extends TParamInfoBase
{
    public TParamInfo_Unknown(UInt32 p_paramID)
    {
        super( p_paramID );
    }

    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        return;
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        UInt32 paramLength = new UInt32();
        paramLength.readValue( p_objStream );
        
        long paramLengthValue = paramLength.getValue();

        // The long length is cast to int, and skipBytes may skip fewer bytes if the stream ends
        // first.
        p_objStream.skipBytes( (int)paramLengthValue );
    }

    public UInt32 packedLength()
    {
        return null;
    }

    public  String getValue()
    {
        return null;
    }
}
