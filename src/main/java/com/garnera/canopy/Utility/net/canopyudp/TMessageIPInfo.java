/*
 * Models a socket-address block: a 2-byte family, a port, an address and 8 padding bytes. implPack
 * and implUnpack handle these in the same order. It is embedded in several message bodies.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt16;
import com.garnera.canopy.Utility.lang.UInt32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TMessageIPInfo {

	/**
	 * Only implUnpack assigns family, port and address. A freshly built block therefore packs as
	 * all zeros.
	 */
	private short   		m_sin_family;
	private UInt16 			m_sin_port 	= new UInt16(0);
	private UInt32 			m_S_addr 	= new UInt32((long)0);
	private byte			m_sin_zero[] = new byte[8];

	public TMessageIPInfo(){
	
		for (int i = 0;i < m_sin_zero.length;i++){
			m_sin_zero[i]=0;
		}
	}

	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{

		m_sin_family = p_objStream.readShort();
		m_sin_port.readValue(p_objStream);
		m_S_addr.readValue(p_objStream);
		p_objStream.read(m_sin_zero, 0, m_sin_zero.length);

	}

	protected void implPack(DataOutputStream p_objStream) throws IOException{

		p_objStream.writeShort(m_sin_family);
		m_sin_port.writeValue(p_objStream);
		m_S_addr.writeValue(p_objStream);
		p_objStream.write(m_sin_zero, 0, m_sin_zero.length);
	}

	public String getValue() {
		// The padding bytes are turned into text with new String, using the default charset, so
		// zero padding shows as control characters.
		return " MessageIPInfo: " + Short.toString(m_sin_family) + " " + m_sin_port.toString() + " " + m_S_addr.toString() + " " + new String(m_sin_zero);
	}
}
