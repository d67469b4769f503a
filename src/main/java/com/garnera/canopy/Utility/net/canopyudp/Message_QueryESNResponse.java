/*
 * Decodes a query response of type 29. Its body holds an address block, a MAC, a receive port, a
 * status and a parameter list. The constructor registers the parameter kinds the list should
 * recognise. implUnpack then fills every field from the stream in a fixed order. getValue
 * concatenates the header text with each field. No implPack override exists, so pack emits only
 * the header, and unpack needs the full body to follow it.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.IOException;

public class Message_QueryESNResponse extends Message_Base {

	/**
	 * ID 0 goes to the TParamInfoList constructor instead of being registered. IDs 1 through 14
	 * are each registered once in the constructor.
	 */
	public static final UInt32 UPQueryESNParamID_UPLAST_QUERYESNPARAMID      		= new UInt32(0L);
	public static final UInt32 UPQueryESNParamID_SWVER_QUERYESNOPCODE        		= new UInt32(1L);
	public static final UInt32 UPQueryESNParamID_HWVER_QUERYESNOPCODE        		= new UInt32(2L);
	public static final UInt32 UPQueryESNParamID_LUID_QUERYESNOPCODE         		= new UInt32(3L);
	public static final UInt32 UPQueryESNParamID_UPTIME_QUERYESNOPCODE       		= new UInt32(4L);
	public static final UInt32 UPQueryESNParamID_FATALS_QUERYESNOPCODE       		= new UInt32(5L);
	public static final UInt32 UPQueryESNParamID_ALIGN_QUERYESNOPCODE        		= new UInt32(6L);
	public static final UInt32 UPQueryESNParamID_ETHSTAT_QUERYESNOPCODE      		= new UInt32(7L);
	public static final UInt32	UPQueryESNParamID_LAN1IP_QUERYESNOPCODE 			= new UInt32(8L);
	public static final UInt32	UPQueryESNParamID_LAN1MASK_QUERYESNOPCODE           = new UInt32(9L);
	public static final UInt32	UPQueryESNParamID_LAN1GTWY_QUERYESNOPCODE           = new UInt32(10L);
	public static final UInt32	UPQueryESNParamID_UPBITCREDITRATE_QUERYESNOPCODE    = new UInt32(11L);
	public static final UInt32	UPQueryESNParamID_UPBITCREDITLIMIT_QUERYESNOPCODE   = new UInt32(12L);
	public static final UInt32	UPQueryESNParamID_DWNBITCREDITRATE_QUERYESNOPCODE  	= new UInt32(13L);
	public static final UInt32	UPQueryESNParamID_DWNBITCREDITLIMIT_QUERYESNOPCODE  = new UInt32(14L);

	
	public static final UInt8	PacketType_StructQueryESNResponse =  new UInt8(29);
	
	
	/**
	 * Status defaults to 3 and the receive port to 0 until implUnpack overwrites them. A failed or
	 * absent unpack leaves these values visible through getStatus and getValue.
	 */
	private int					m_status = 3;
	private int					m_RcvPort = 0;
	private TMac				m_MAC = new TMac();
	private TMessageIPInfo		m_PortInfo = new TMessageIPInfo();
	
	/**
	 * The list is built here with ID 0 and is populated only by the constructor body, so each
	 * instance already has its parameter set before unpack runs.
	 */
	private TParamInfoList		m_ParamInfoList = new TParamInfoList(UPQueryESNParamID_UPLAST_QUERYESNPARAMID); 
	
	public Message_QueryESNResponse() {
		super(PacketType_StructQueryESNResponse);
		
		//Add all supported parameters to the parameter list
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPQueryESNParamID_SWVER_QUERYESNOPCODE));
		// IDs are registered in ascending order from 1 to 14, each paired with one value class:
		// strings for IDs 1, 2 and 4, an integer for 3, bytes for 5 and 6, a UInt8 for 7 and
		// UInt32 for 8 through 14. Adding an ID constant without registering it here leaves it out
		// of the list.
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPQueryESNParamID_HWVER_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_Integer(UPQueryESNParamID_LUID_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_String(UPQueryESNParamID_UPTIME_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_Byte(UPQueryESNParamID_FATALS_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_Byte(UPQueryESNParamID_ALIGN_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt8(UPQueryESNParamID_ETHSTAT_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_LAN1IP_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_LAN1MASK_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_LAN1GTWY_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_UPBITCREDITRATE_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_UPBITCREDITLIMIT_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_DWNBITCREDITRATE_QUERYESNOPCODE));
		m_ParamInfoList.addSupportedParameter(new TParamInfo_UInt32(UPQueryESNParamID_DWNBITCREDITLIMIT_QUERYESNOPCODE));
		
	}

	/**
	 * Reads up to the status follow the same order as the drop-session response. The parameter
	 * list is consumed last, from whatever bytes remain after the status. Reordering any read
	 * shifts every later field.
	 */
	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{
		super.implUnpack(p_objStream);
		m_PortInfo.implUnpack(p_objStream);
		m_MAC.implUnpack(p_objStream);
		m_RcvPort = p_objStream.readInt();
		m_status = p_objStream.readInt();
		m_ParamInfoList.implUnpack(p_objStream);
		
	}
	
	public int getStatus() {
		return m_status;
	}
	
	public TMac getMAC() {
		return m_MAC;
	}
	
	/**
	 * The receive port and the address block appear only in this text. The class exposes getters
	 * for status and MAC alone.
	 */
	public String getValue() {
		
		return super.getValue() + " " + m_PortInfo.getValue() + " " + m_MAC.getValue() + " RcvPort: " + Integer.toString(m_RcvPort) + 
		" Status: " + Integer.toString(m_status) + " " + m_ParamInfoList.toString();
	}
		
	
}
