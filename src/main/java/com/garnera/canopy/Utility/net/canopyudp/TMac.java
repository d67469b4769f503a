/*
 * Holds a MAC address as six UInt8 octets. They are written and read in index order, formatted as
 * twelve upper-case hex digits and set from the same twelve-digit form. Every slot is filled in
 * the constructor, so packing a new TMac emits six zero bytes.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TMac {

	UInt8 m_Mac[] = new UInt8[6];
	
	public TMac() {
		for (int i = 0;i < m_Mac.length;i++) {
			m_Mac[i] = new UInt8(0);
		}
	}
	
	//===============================
	//	Implementation Functions
	//===============================
	
	protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{

		for(int i = 0; i < m_Mac.length; i++){
			m_Mac[i].readValue(p_objStream);
		}
		
	}

	protected void implPack(DataOutputStream p_objStream) throws IOException{
		
		for(int i = 0; i < m_Mac.length; i++){
			m_Mac[i].writeValue(p_objStream);
		}
	}

	public String getValue() {
		String mac = "";
		for(int i = 0; i < m_Mac.length; i++){
			// Values 0 to 15 get a leading zero so each octet always adds two digits. For example,
			// 10 becomes "0a", and after upper-casing the whole string is twelve characters.
			if( m_Mac[i].getValue() <= 15 ) {
                mac += "0" + Integer.toHexString(m_Mac[i].getValue());
			}else {
			    mac += Integer.toHexString(m_Mac[i].getValue());
			}
		}
		return mac.toUpperCase();
	}

	/**
	 * Sets the current MAC address using a hex formatted MAC address string.
	 * @param p_MAC A MAC address expressed as a hex formatted string.
	 */
	public void setMAC (String p_MAC){
		// Only a twelve-character string is used; any other length leaves the MAC unchanged. A
		// colon-separated form has seventeen characters and is ignored. Each character pair is
		// parsed in base 16, so a non-hex pair throws from parseInt after earlier octets have been
		// replaced.
		if (p_MAC.length() == 12){
			int j = 0;
			for(int i=0; i < m_Mac.length; i++){
				m_Mac[i] = new UInt8(Integer.parseInt(p_MAC.substring(j,j+2),16));
				j+=2;
			}
		}
	}

}
