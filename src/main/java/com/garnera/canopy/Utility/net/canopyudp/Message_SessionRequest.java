/*
 * Packs and unpacks a session request body: header, address block, MAC and receive port. Both
 * directions use the same order, so bytes written by pack decode with unpack. Callers supply the
 * packet type through the one-argument constructor, and the header check in unpack compares
 * against it. The fields are protected for subclasses.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Message_SessionRequest  extends Message_Base {
	
	protected int m_RcvPort = 0;
	protected TMac m_MAC = new TMac();

	protected TMessageIPInfo m_PortInfo = new TMessageIPInfo();
	
	public Message_SessionRequest(){	}
	
	public Message_SessionRequest(UInt8 p_PacketType){
		super(p_PacketType);
	}
	
	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException {
		super.implUnpack(p_objStream);
		m_PortInfo.implUnpack(p_objStream);
		m_MAC.implUnpack(p_objStream);
		m_RcvPort = p_objStream.readInt();
		
	}
	
	protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException {
		super.implPack(p_objStream);
		m_PortInfo.implPack(p_objStream);
		m_MAC.implPack(p_objStream);
		p_objStream.writeInt(m_RcvPort);
	}

	public int getRcvPort() {
		return m_RcvPort;
	}
	public TMac getMAC() {
		return m_MAC;
	}

    public TMessageIPInfo getMessageIPInfo() {
        return m_PortInfo;
    }
	
	/**
	 * 26 covers the body: the 16-byte address block (2-byte family, 2-byte port, 4-byte address, 8
	 * padding bytes), 6 MAC bytes and the 4-byte port int. The call also stores that total as the
	 * header length, so calling it before pack puts the full size in the header.
	 */
	public int packedLength(){
		setLength(super.packedLength()+26);
		
		return super.packedLength()+26;
	}
	
	public String getValue() {
		return super.getValue() + " " + m_PortInfo.getValue()
				+ " " + m_MAC.getValue() + " RcvPort: " + Integer.toString(m_RcvPort);
	}
}
