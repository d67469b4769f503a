package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt32;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Outgoing request: header, enable flag, address info, then the action list as raw bytes with no
 * length prefix.
 */
public class Message_RawUpdateSMRequest extends Message_Base {

	public static final UInt8 PacketType_StructRawUpdateSMRequest			= new UInt8(25);
	
	private UInt32				m_enable = new UInt32(2L);
	private TMessageIPInfo		m_PortInfo = new TMessageIPInfo();
	private String              m_actionList = "";
	
	public Message_RawUpdateSMRequest(){
		super(PacketType_StructRawUpdateSMRequest);
	}
	
	
	protected void implPack(DataOutputStream p_objStream) throws IOException, ClassNotFoundException {
		super.implPack(p_objStream);
		m_enable.writeValue(p_objStream);
		m_PortInfo.implPack(p_objStream);
		// An empty list writes nothing, so the packet ends after the address info.
		if( m_actionList.length() > 0 ) {
		    // writeBytes keeps only the low byte of each char, so the text is carried as one byte
		    // per character.
		    p_objStream.writeBytes(m_actionList);
		}
	}
	
	public long getAutUpdateStatus() {
		return m_enable.getValue();
	}

	/**
	 * Packed size of this message, including the current action list.
	 */
    public int packedLength() {
        // The 20 is the 4-byte enable value plus the 16-byte address info. Example: a 5-char list
        // gives the header size + 20 + 5.
        return super.packedLength() + 20 + m_actionList.length();
    }
	
	public String getValue() {
		return super.getValue() + " Enable: " + m_enable.toString() + " " + m_PortInfo.toString() + " Parameters: " + m_actionList.toString();
	}


    /**
     * Sets the action list and updates the message length to match.
     * @param p_actionList the action list written after the fixed fields.
     */
    public void setActionList(String p_actionList) {
        m_actionList = p_actionList;
        // The length is recomputed here only; changing the enable value or address info later does
        // not update it.
        setLength(packedLength());
    }


	public void setEnable(long p_enable) {
		m_enable.setValue(p_enable);
	}
}
