/*
 * Decodes a drop-session query response of type 33. After the shared header, it reads the address
 * block, the six-byte MAC, the receive port and the status, in that order. getValue then renders
 * them as text. No implPack override exists, so pack emits only the base header.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.IOException;

public class Message_QueryDropSessionResponse	extends Message_Base {

	public static final UInt8	PacketType_StructQueryDropSessionResponse =  new UInt8(33);
	
	private int					m_RcvPort = 0;
	private TMac				m_MAC = new TMac();
	private TMessageIPInfo		m_PortInfo = new TMessageIPInfo();
	
	/**
	 * Status stays 3 until implUnpack reaches it, so getStatus returns 3 for a message that was
	 * never decoded or was cut short.
	 */
	private int				    m_status = 3;
	
	public Message_QueryDropSessionResponse() {
		super(PacketType_StructQueryDropSessionResponse);
	}

	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{
		super.implUnpack(p_objStream);
		m_PortInfo.implUnpack(p_objStream);
		m_MAC.implUnpack(p_objStream);
		m_RcvPort = p_objStream.readInt();
		m_status = p_objStream.readInt();
	}
	
	public int getRcvPort() {
		return m_RcvPort;
	}
	
	public TMac getMAC() {
		return m_MAC;
	}
	
	public int getStatus() {
		return m_status;
	}
	
	public TMessageIPInfo getMessageIPInfo() {
		return m_PortInfo;
	}
	
	public String getValue() {
		return super.getValue() + " " + m_PortInfo.getValue() + " " + m_MAC.getValue() + " RcvPort: " + m_RcvPort + " Status: " + m_status;
	}
		
	
}
