package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

/**
 * Query Drop Session Request message. It extends the session request with its own packet type value.
 */
public class Message_QueryDropSessionRequest extends Message_SessionRequest
{
	/**
	 * The type of this message.
	 */
	public static final UInt8 PacketType_StructQueryDropSessionRequest = new UInt8(0x20);
	
	/**
	 * Creates a new message query drop session request. It basically uses the one from its upper level class to add this packet type to it.
	 */
	public Message_QueryDropSessionRequest()
	{
		// Shares the session request layout; only the type value 0x20 differs.
		super(Message_QueryDropSessionRequest.PacketType_StructQueryDropSessionRequest);
	}
}
