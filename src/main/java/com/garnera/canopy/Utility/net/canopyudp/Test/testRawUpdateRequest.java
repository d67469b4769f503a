/*
 * Drives an SM software update over the Canopy UDP protocol: a raw update request carrying a text
 * action list is sent through WhispBox, then incoming packets are read in a loop and dispatched on
 * their type byte. Drop-session, ESN, handshake and unknown packets are only logged; the loop ends
 * once a raw-update status packet reports status 2. main separately shows TMac holding a
 * twelve-digit hex MAC string.
 */
package com.garnera.canopy.Utility.net.canopyudp.Test;

import com.garnera.canopy.Utility.lang.UInt16;
import com.garnera.canopy.Utility.lang.UInt8;
import com.garnera.canopy.Utility.net.canopyudp.Message_Base;
import com.garnera.canopy.Utility.net.canopyudp.Message_QueryDropSessionResponse;
import com.garnera.canopy.Utility.net.canopyudp.Message_QueryESNResponse;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMHandShake;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMRequest;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMStatus;
import com.garnera.canopy.Utility.net.canopyudp.TMac;
import com.garnera.canopy.Utility.net.canopyudp.WhispBox;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class testRawUpdateRequest extends TestCase
{

	public testRawUpdateRequest(String testName)
	{
		super(testName);
	};

	public static Test suite()
	{
		TestSuite suite = new TestSuite(testRawUpdateRequest.class);
		return suite;
	}

	public void testQueryRawSMUpdate()
	{
	      Message_RawUpdateSMRequest RawUpdateSMRequest = new Message_RawUpdateSMRequest();
	      
	      RawUpdateSMRequest.setTID(new UInt16(10));
	      RawUpdateSMRequest.setEnable(1L);
	      
	      // Each directive is an @ tag with a two-letter code, a space and a value, and every
	      // line, the last included, ends in CRLF.
	      String updateScript = "@BS SMboot.bin\r\n@BB block.bin\r\n@BH DES_P8_71305_S40D.jbi\r\n@SW CANOPY 7.3.6 Oct 24 2005 12:06:56\r\n@SB CANOPYBOOT 3.0\r\n@HW 07-13-05\r\n@HR NOP\r\n@PR NOP\r\n@XX NOP\r\n";
	      
	      RawUpdateSMRequest.setActionList(updateScript);
	      
	      WhispBox whp = new WhispBox();
	      whp.sendPacket("169.254.1.1",RawUpdateSMRequest);
	      
	      System.out.print("Receiving\n");
	      boolean notUpdated = true;
	      
	      while(notUpdated)
	      {
	      	// 600000 ms is 10 minutes for each receive call; the loop itself sets no overall
	      	// limit.
	      	Message_Base status = whp.recvPacket(600000); // 10 minutes
	        UInt8 type = status.getType();
	      	
	      	// Packet kinds are told apart by comparing the type byte with each message class's
	      	// PacketType constant; the branches are tried in order and the first match wins.
	      	if(type.getValue() == Message_QueryDropSessionResponse.PacketType_StructQueryDropSessionResponse.getValue())
	      	{
	      		System.out.println("Drop Session Response received.");
	      		continue;
	      	}
	      	else if(type.getValue() == Message_QueryESNResponse.PacketType_StructQueryESNResponse.getValue())
	      	{
	      		System.out.println("ESN Response received.");
	      		continue;
	      	}
	      	else if(type.getValue() == Message_RawUpdateSMStatus.PacketType_StructRawUpdateSMStatus.getValue())
	      	{
	      		System.out.println("SM Update Status received.");
	      		Message_RawUpdateSMStatus SMstat = (Message_RawUpdateSMStatus)status;
	      		
	      		// Status 1 only logs the start with the SM's MAC; any status other than 1 or 2 is
	      		// ignored and the loop keeps waiting.
	      		if(SMstat.getStatus() == 1L)
	      			System.out.println("Update Started. " + SMstat.getMAC().getValue());
	      		else if(SMstat.getStatus() == 2L)
	      		{
	      			System.out.println("Update Completed: " + SMstat.getMAC().getValue());
	      			// Clearing the flag is the loop's only exit, so the test returns only after a
	      			// completed-update status arrives.
	      			notUpdated = false;
	      		}
	      		
	      		continue;
	      	}
	      	else if(type.getValue() == Message_RawUpdateSMHandShake.PacketType_StructRawUpdateSMHandShake.getValue())
	      	{
	      		System.out.println("SM Update HandShake received!");
	      		continue;
	      	}
	      	else
	      	{
	      		System.out.println("Unknown message Received. Type: " + type.getValue());
	      		continue;
	      	}
	      }
	}
	
	public static void main(String[] args)
	{
		new testRawUpdateRequest("testQueryRawSMUpdate");
		
		// Builds a TMac from a twelve-hex-digit string with no separators and prints the value it
		// holds.
		TMac mac = new TMac();
		
		mac.setMAC("0A003E200064");
		
		System.out.println(mac.getValue());
	}
}
