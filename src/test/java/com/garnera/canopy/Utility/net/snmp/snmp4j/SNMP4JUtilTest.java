package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPTrap;

import junit.framework.TestCase;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.smi.BitString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP4J responses and traps as the library's own types. An SNMP4J response converts OCTET STRING
 * values to text (type 1) and BIT STRING values to the list of set bit positions (type 15); the two
 * syntaxes must not share a case.
 */
public class SNMP4JUtilTest extends TestCase {

	public void testOctetAndBitStringsConvert() {
		BitString bits = new BitString();
		bits.setValue(new byte[] {(byte) 0x80, 0x40});
		PDU pdu = new PDU();
		pdu.setType(PDU.RESPONSE);
		pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("AP-1")));
		pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.161.19.3.3.1.1.0"), bits));
		SNMPHost host = SNMPHost.createSNMPHost("127.0.0.2", 161, 1, "Canopy");

		SNMPResponse response = SNMP4JUtil.convertResponse(host,
				new ResponseEvent(this, null, null, pdu, null));

		assertTrue(response.isSuccessfulResponse());
		assertEquals("AP-1", response.getVarbind(0).getValue().getStringValue());
		assertEquals(1, response.getVarbind(0).getType());
		assertEquals("0,9", response.getVarbind(1).getValue().getStringValue());
		assertEquals(15, response.getVarbind(1).getType());
	}

	/** An SNMPv1 linkDown trap keeps its generic trap type. */
	public void testV1LinkDownTrap() {
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setGenericTrap(PDUv1.LINKDOWN);
		pdu.setEnterprise(new OID("1.3.6.1.4.1.161"));
		CommandResponderEvent event = new CommandResponderEvent(new MessageDispatcherImpl(), null, new UdpAddress("127.0.0.2/162"),
				0, SecurityModel.SECURITY_MODEL_SNMPv1, "Canopy".getBytes(), SecurityLevel.NOAUTH_NOPRIV,
				null, pdu, 0, null);

		SNMPTrap trap = SNMP4JUtil.processEvent(event);
		assertEquals(SNMPTrap.LINKDOWN, trap.getGenericTrap());
		assertEquals("linkDown", trap.getGenericTrapString());
	}
}
