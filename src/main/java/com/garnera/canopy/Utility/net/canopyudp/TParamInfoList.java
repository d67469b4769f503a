/*
 * Holds a set of typed parameters that are read as a run of entries ended by a configurable marker
 * ID. Parameters are registered first with addSupportedParameter. Unpacking then reads each ID,
 * looks it up and lets that object read its own length and value. Packing, packedLength and
 * getParameters walk the parameters in registration order.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TParamInfoList
{
    ArrayList m_ParamInfoList = new ArrayList();

    private UInt32    m_EndOfListMarker = new UInt32(0);
    /**
     * Keyed by the ID as a Long. A duplicate ID leaves the last registered object here while the
     * list keeps both.
     */
    private HashMap   m_ParameterMap      = new HashMap();

    public TParamInfoList(UInt32 p_EndOfListMarker)
    {
        m_EndOfListMarker = p_EndOfListMarker;
    }

    public void addSupportedParameter(TParamInfoBase paramInfo)
    {
        m_ParamInfoList.add(paramInfo);
        m_ParameterMap.put( new Long(paramInfo.getParamID()), paramInfo );
    }

    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException
    {
        m_ParamInfoList.clear();

        while (true)
        {
            UInt32 paramID = new UInt32();
            paramID.readValue( p_objStream );
            
            // When the ID equals the marker value the list is over, and nothing more is read for
            // it.
            if( m_EndOfListMarker.getValue() == paramID.getValue() )
                break;

            TParamInfoBase param = (TParamInfoBase)m_ParameterMap.get( new Long(paramID.getValue()) );
            
            if( param == null )
                param = new TParamInfo_Unknown(paramID);

            param.implUnpack( p_objStream );
        }
    }


    protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException
    {
        for( int iLoop=0; iLoop < m_ParamInfoList.size(); iLoop++ )
        {
            TParamInfoBase param = (TParamInfoBase)m_ParamInfoList.get(iLoop);

            param.implPack( p_objStream );
        }
    }

    public UInt32 packedLength()
    {
        UInt32 paramInfoSize = new UInt32();
        long   temp          = 0;

        for( int iLoop=0; iLoop < m_ParamInfoList.size(); iLoop++ )
        {
            TParamInfoBase param = (TParamInfoBase)m_ParamInfoList.get(iLoop);

            temp += param.packedLength().getValue();
        }

        paramInfoSize.setValue( temp );

        return paramInfoSize;
    }

    public String getParameters()
    {
        String paramValue = "";

        for( int iLoop=0; iLoop < m_ParamInfoList.size(); iLoop++ )
        {
            TParamInfoBase param = (TParamInfoBase)m_ParamInfoList.get(iLoop);

            // Each value is preceded by a space, so an empty list gives "" and a Byte of 5 with an
            // Integer of 7 gives " Byte Value: 5 Integer Value: 7".
            paramValue += " " + param.getValue();
        }

        return paramValue;
    }

}
