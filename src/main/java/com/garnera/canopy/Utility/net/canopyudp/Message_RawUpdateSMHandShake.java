/*
 * Decodes a handshake message of type 26. Unlike the MAC-bearing responses, it reads a UInt32
 * status straight after the header, then the address block, then a parameter list. It has no MAC
 * field. The constructor registers four string parameters before any unpack. Without an implPack
 * override, pack emits only the header.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.IOException;

public class Message_RawUpdateSMHandShake extends Message_Base {
	
	public static final UInt32 UPRAWHSParamID_UPLAST_RAWHSPARAMID			= new UInt32(0L);
	public static final UInt32 UPRAWHSParamID_SWVER_RAWHSOPCODE            	= new UInt32(1L);
	public static final UInt32 UPRAWHSParamID_HWVER_RAWHSOPCODE            	= new UInt32(2L);
	public static final UInt32 UPRAWHSParamID_SITENAME_RAWHSOPCODE        	= new UInt32(3L);
	public static final UInt32 UPRAWHSParamID_SITELOCATION_RAWHSOPCODE   	= new UInt32(4L); 

	public static final UInt8 PacketType_StructRawUpdateSMHandShake			= new UInt8(26);
	
	/**
	 * Status defaults to 9 until implUnpack reads it. getStatus returns that value widened to a
	 * long.
	 */
	private UInt32				m_status = new UInt32((long)9);
	private TMessageIPInfo		m_PortInfo = new TMessageIPInfo();
	private TParamInfoList		m_ParamInfoList = new TParamInfoList(UPRAWHSParamID_UPLAST_RAWHSPARAMID);
	
	public Message_RawUpdateSMHandShake(){
		super(PacketType_StructRawUpdateSMHandShake);
		
		// All four registered IDs, 1 through 4, use the string parameter class. ID 0 goes only to
		// the list constructor.
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPRAWHSParamID_SWVER_RAWHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPRAWHSParamID_HWVER_RAWHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPRAWHSParamID_SITENAME_RAWHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPRAWHSParamID_SITELOCATION_RAWHSOPCODE));
	}
	
	/**
	 * The status must be read before the address block, because the status comes first in this
	 * message's body.
	 */
	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{
		super.implUnpack(p_objStream);
		m_status.readValue(p_objStream);
		m_PortInfo.implUnpack(p_objStream);
		m_ParamInfoList.implUnpack(p_objStream);
		
	}
	
	public long getStatus() {
		return m_status.getValue();
	}
	
	public String getValue() {
		return super.getValue() + " Status: " + m_status.toString() + " " + m_PortInfo.toString() + " " + m_ParamInfoList.toString();
	}
}
