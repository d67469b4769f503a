/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only): the SNMP v1/v2c
 * agent on <address>:161, answering GET, GETNEXT, GETBULK and SET from the device file's OID
 * values, written over snmp4j as a command responder.
 */
package stubs.device;

import java.io.IOException;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP agent of one stand-in device. A wrong community gets no answer, as on a real agent.
 */
public class SnmpAgent implements CommandResponder
{
	protected StandInDevice m_device;
	protected Snmp m_snmp;

	public SnmpAgent(StandInDevice p_device, int p_port) throws IOException
	{
		m_device = p_device;
		m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(p_device.getAddress() + "/" + p_port)));
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
	}

	public void stop()
	{
		try
		{
			m_snmp.close();
		}
		catch (IOException e)
		{
		}
	}

	public void processPdu(CommandResponderEvent p_event)
	{
		PDU request = p_event.getPDU();
		int model = p_event.getMessageProcessingModel();
		if (request == null || model == 3 /* v3 */ || request.getType() == PDU.RESPONSE
				|| !m_device.checkCommunity(new String(p_event.getSecurityName())))
			return;

		boolean v1 = model == 0;
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
		response.setErrorIndex(0);
		Vector in = request.getVariableBindings();

		if (request.getType() == PDU.GETBULK)
		{
			while (response.size() > 0)
				response.remove(0);
			int nonRepeaters = Math.max(0, Math.min(request.getNonRepeaters(), in.size()));
			int repetitions = Math.max(0, request.getMaxRepetitions());
			for (int i = 0; i < nonRepeaters; i++)
				response.add(nextBinding(((VariableBinding) in.get(i)).getOid()));
			OID[] last = new OID[in.size() - nonRepeaters];
			for (int i = 0; i < last.length; i++)
				last[i] = ((VariableBinding) in.get(nonRepeaters + i)).getOid();
			for (int r = 0; r < repetitions && last.length > 0 && response.size() < 100; r++)
			{
				for (int i = 0; i < last.length; i++)
				{
					VariableBinding vb = nextBinding(last[i]);
					response.add(vb);
					last[i] = vb.getOid();
				}
			}
		}
		else
		{
			for (int i = 0; i < in.size(); i++)
			{
				OID oid = ((VariableBinding) in.get(i)).getOid();
				VariableBinding vb;
				if (request.getType() == PDU.GET)
				{
					Variable value = m_device.get(oid);
					vb = new VariableBinding(oid, value == null ? Null.noSuchObject : value);
				}
				else if (request.getType() == PDU.GETNEXT)
				{
					vb = nextBinding(oid);
				}
				else if (request.getType() == PDU.SET)
				{
					vb = (VariableBinding) in.get(i);
					m_device.set(oid, vb.getVariable());
				}
				else
				{
					return;
				}
				if (v1 && vb.getVariable().isException())
				{
					// v1 has no exception values: the whole request fails with noSuchName
					response = (PDU) request.clone();
					response.setType(PDU.RESPONSE);
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(i + 1);
					break;
				}
				response.set(i, vb);
			}
		}

		try
		{
			p_event.getMessageDispatcher().returnResponsePdu(model, p_event.getSecurityModel(),
					p_event.getSecurityName(), p_event.getSecurityLevel(), response,
					p_event.getMaxSizeResponsePDU(), p_event.getStateReference(), new StatusInformation());
		}
		catch (Exception e)
		{
			m_device.log("SNMP answer failed: " + e);
		}
		p_event.setProcessed(true);
	}

	protected VariableBinding nextBinding(OID p_oid)
	{
		OID next = m_device.next(p_oid);
		if (next == null)
			return new VariableBinding(p_oid, Null.endOfMibView);
		return new VariableBinding(next, m_device.get(next));
	}
}
