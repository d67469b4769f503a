package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

/**
 * Query ESN Request message, a session request with its own packet type value.
 */
public class Message_QueryESNRequest extends Message_SessionRequest
{
	/**
	 * The type of this message.
	 */
	public static final UInt8 PacketType_StructQueryESNRequest = new UInt8(0x1C);

	/**
	 * Creates a new message query ESN request. It basically uses the one from its upper level class to add this packet type to it.
	 */
	public Message_QueryESNRequest()
	{
		// Shares the session request layout; only the type value 0x1C differs.
		super(Message_QueryESNRequest.PacketType_StructQueryESNRequest );
	}

}
