/*
 * Decodes a status message of type 27. Its body is a UInt32 status, a six-byte MAC, the address
 * block and a parameter list, in that order. It matches the handshake layout except for the MAC
 * inserted between status and address. The constructor registers five parameter kinds up front. No
 * implPack override exists, so pack emits only the header.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.IOException;

public class Message_RawUpdateSMStatus extends Message_Base {

	public static final UInt32 UPUDHSParamID_UPLAST_UDHSPARAMID            = new UInt32(0L);
	public static final UInt32 UPUDHSParamID_SWVER_UDHSOPCODE              = new UInt32(1L);
	public static final UInt32 UPUDHSParamID_HWVER_UDHSOPCODE              = new UInt32(2L);
	public static final UInt32 UPUDHSParamID_SITENAME_UDHSOPCODE           = new UInt32(3L);
	public static final UInt32 UPUDHSParamID_SITELOCATION_UDHSOPCODE       = new UInt32(4L);
	public static final UInt32 UPUDHSParamID_ALIGNSTARTUPSTATUS_UDHSOPCODE = new UInt32(5L);

	
	public static final UInt8 PacketType_StructRawUpdateSMStatus = new UInt8(27);
	
	/**
	 * Status defaults to 3 until implUnpack reads it. A message that never decoded reports 3 from
	 * getStatus.
	 */
	private UInt32				m_status = new UInt32(3L);
	private TMac				m_MAC = new TMac();
	private TMessageIPInfo		m_PortInfo = new TMessageIPInfo();
	private TParamInfoList		m_ParamInfoList = new TParamInfoList(UPUDHSParamID_UPLAST_UDHSPARAMID);
	
	public Message_RawUpdateSMStatus(){
		super(PacketType_StructRawUpdateSMStatus);
		
		// IDs 1 through 4 are registered as strings and ID 5 as a byte. Registration runs once per
		// instance, before implUnpack consumes the list.
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPUDHSParamID_SWVER_UDHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPUDHSParamID_HWVER_UDHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPUDHSParamID_SITENAME_UDHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPUDHSParamID_SITELOCATION_UDHSOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_Byte(UPUDHSParamID_ALIGNSTARTUPSTATUS_UDHSOPCODE));
		
	}
	
	/**
	 * The MAC is read before the address block here, the reverse of the query responses, which
	 * read the address block first.
	 */
	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException {
		super.implUnpack(p_objStream);
		m_status.readValue(p_objStream);
		m_MAC.implUnpack(p_objStream);
		m_PortInfo.implUnpack(p_objStream);
		m_ParamInfoList.implUnpack(p_objStream);
		
	}
	
	public long getStatus() {
		return m_status.getValue();
	}
	
	public TMac getMAC() {
		return m_MAC;
	}
	
	public String getValue() {
		// The status is concatenated directly, so its text comes from UInt32's own string
		// conversion.
		return super.getValue() + " Status: " + m_status + " " + m_MAC.toString() + " " + m_PortInfo.toString() + " " + m_ParamInfoList.toString();
	}
}
