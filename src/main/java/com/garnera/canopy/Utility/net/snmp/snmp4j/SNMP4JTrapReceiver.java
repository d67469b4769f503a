/*
 * Listens on a UDP port for SNMP traps and hands each decoded trap to the base class queue through
 * addToTrapQueue. initialize builds a UDP transport, a dispatcher that knows the v1, v2c and v3
 * message models, and an Snmp session. When the host's version value is 2, it registers the host's
 * USM user with the shared user manager. It then registers this object as the command responder
 * and starts listening. processPdu converts each incoming event with SNMP4JUtil, and destroy
 * closes the session before running the base cleanup.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPTrap;
import com.garnera.canopy.Utility.net.snmp.SNMPTrapReceiver;
import com.garnera.canopy.Utility.net.snmp.security.USMUser;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SNMP4JTrapReceiver extends SNMPTrapReceiver implements
		CommandResponder {

	/**
	 * Created in initialize and closed in destroy; if destroy runs before initialize, close throws
	 * on null and the empty catch swallows it.
	 */
	private Snmp m_trapSession = null;
	private String m_address = null;

	public SNMP4JTrapReceiver(SNMPHost trapHost) throws IOException {
		super(trapHost);

	}

	public SNMP4JTrapReceiver() throws IOException {
		super();
	}

	protected void initialize(SNMPHost trapHost) throws IOException {
		// m_initialized is set only as the last step, so an exception anywhere above leaves it
		// false and a later call rebuilds everything.
		if (m_initialized) {
			return;
		}
		m_trapHost = trapHost;

		// Built from the port alone; no host part is taken from trapHost.
		UdpAddress address = new UdpAddress(m_trapHost.getPort());

		m_address = address.toString();

		AbstractTransportMapping transport = new DefaultUdpTransportMapping(
				address);

		MessageDispatcher mtDispatcher = new MessageDispatcherImpl();
		// add message processing models
		mtDispatcher.addMessageProcessingModel(new MPv1());
		mtDispatcher.addMessageProcessingModel(new MPv2c());
		// All three models are registered whatever version the host is set to, so v1, v2c and v3
		// PDUs can all be decoded by this session.
		mtDispatcher.addMessageProcessingModel(new MPv3());

		// add all security protocols
		SecurityProtocols.getInstance().addDefaultProtocols();

		m_trapSession = new Snmp(mtDispatcher, transport);

		// version 2 means SNMPv3 here
		if (m_trapHost.getVersion() == 2) {
			try {
				USMUser usmUser = trapHost.getUsmUser();
				SNMP4JUsmUserManager.getInstance().addUsmUser(usmUser);
				if (usmUser.getEngineID() != null
						&& usmUser.getEngineID().length() > 0) {
					// The engine ID text is parsed as hex and installed with boots 0 and time 0.
					OctetString engineID = OctetString.fromHexString(usmUser
							.getEngineID());
					m_trapSession.setLocalEngine(engineID.getValue(), 0, 0);
				}
			} catch (Exception e) {
				// Any failure, including a rejected user setup from the manager, surfaces as an
				// IOException, so the listener never starts.
				throw new IOException(e.toString());
			}
		} else {
			// v1,2
			CommunityTarget target = new CommunityTarget();
			if (m_trapHost.getCommunity() != null) {
				target.setCommunity(new OctetString(m_trapHost.getCommunity()));
			}
		}

		// The responder is registered before listen so no arriving PDU goes unhandled.
		m_trapSession.addCommandResponder(this);

		transport.listen();

		LoggingUtils.getLogger().info("SNMP Trap Listener Listening on "
				+ m_address);
		m_initialized = true;
	}

	public void addUsmUser(USMUser usmUser) throws Exception {
		SNMP4JUsmUserManager.getInstance().addUsmUser(usmUser);
	}

	public void processPdu(CommandResponderEvent event) {
		SNMPTrap trap = SNMP4JUtil.processEvent(event);
		// The event is marked processed before the null check, so even an event that cannot be
		// converted counts as handled.
		event.setProcessed(true);

		if (trap == null) {
			return;
		}

		// Types 7 and 5 pass silently; any other type is logged as a warning but still queued.
		if ((trap.getType() != 7)
				&& (trap.getType() != 5)) {
			LoggingUtils.getLogger().warn(
					"Wrong pdu type for trap :" + trap.getType());
		}
		addToTrapQueue(trap);
	}

	public void destroy() {

		try {
			// Close errors are ignored so that super.destroy and the exit log still run.
			m_trapSession.close();
		} catch (Exception e) {
		}
		super.destroy();
		LoggingUtils.getLogger().info(
				"SNMP Trap Listener on " + m_address + " exit.");
	}
}
