/*
 * Receives SNMP traps on the trap host's UDP port through its own SNMP4J session, whose dispatcher
 * accepts v1, v2c and v3 messages. initialize builds the session once, guarded by m_initialized.
 * For an SNMPv3 host it registers the host's USM user through SNMP4JUsmUserManager and may set the
 * local engine ID. It then registers this object as command responder and starts listening. Each
 * incoming PDU reaches processPdu, which converts it to an SNMPTrap and queues it through the
 * superclass. destroy closes the session before the superclass teardown.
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

public class SNMP4JTrapReceiver extends SNMPTrapReceiver implements CommandResponder {
    private Snmp m_trapSession = null;
    private String m_address = null;

    public SNMP4JTrapReceiver(SNMPHost trapHost) throws IOException {
        super(trapHost);
    }

    public SNMP4JTrapReceiver() throws IOException {
        super();
    }

    protected void initialize(SNMPHost trapHost) throws IOException {
        if (m_initialized) {
            return;
        }

        m_trapHost = trapHost;

        UdpAddress udpAddress = new UdpAddress(m_trapHost.getPort());
        m_address = udpAddress.toString();
        AbstractTransportMapping transport = new DefaultUdpTransportMapping(udpAddress);

        MessageDispatcher mtDispatcher = new MessageDispatcherImpl();

        mtDispatcher.addMessageProcessingModel(new MPv1());
        mtDispatcher.addMessageProcessingModel(new MPv2c());
        mtDispatcher.addMessageProcessingModel(new MPv3());

        // Adds SNMP4J's default security protocols to the shared SecurityProtocols instance before
        // the session is built.
        SecurityProtocols.getInstance().addDefaultProtocols();

        m_trapSession = new Snmp(mtDispatcher, transport);

        // version 2 is SNMPv3
        if (m_trapHost.getVersion() == 2) {
            try {
                USMUser ue = m_trapHost.getUsmUser();
                SNMP4JUsmUserManager.getInstance().addUsmUser(ue);
                // A configured hex engine ID becomes the session's local engine ID with boot count
                // and time both 0. Without one, the session keeps its own engine ID.
                if (ue.getEngineID() != null && ue.getEngineID().length() > 0) {
                    OctetString engine_id = OctetString.fromHexString(ue.getEngineID());
                    m_trapSession.setLocalEngine(engine_id.getValue(), 0, 0);
                }
            } catch (Exception e) {
                // Any USM setup failure aborts initialization as an IOException, so m_initialized
                // stays false.
                throw new IOException(e.toString());
            }
        } else {
            @SuppressWarnings("unused")
            CommunityTarget target = new CommunityTarget();
            if (m_trapHost.getCommunity() != null) {
                target.setCommunity(new OctetString(m_trapHost.getCommunity()));
            }

        }

        // The responder is registered before listen so no incoming PDU arrives without a handler.
        m_trapSession.addCommandResponder(this);

        transport.listen();

        LoggingUtils.getLogger().info("SNMP Trap Listener Listening on " + m_address);
        m_initialized = true;
    }

    public void addUsmUser(USMUser ue) throws Exception {
        SNMP4JUsmUserManager.getInstance().addUsmUser(ue);
    }

    /**
     * The event is marked processed even when conversion yields null, so SNMP4J does not treat it
     * as unhandled. Types other than 7 and 5 are logged as a warning but still queued.
     */
    public void processPdu(CommandResponderEvent crevent) {
        SNMPTrap trap = SNMP4JUtil.processEvent(crevent);
        crevent.setProcessed(true);

        if (trap == null) {
            return;
        }

        if (trap.getType() != 7 && trap.getType() != 5) {
            LoggingUtils.getLogger().warn("Wrong pdu type for trap :" + trap.getType());
        }

        addToTrapQueue(trap);
    }

    public void destroy() {
        try {
            // Close failures are ignored so the superclass teardown and the exit log always run.
            m_trapSession.close();
        } catch (Exception e) {
        }
        super.destroy();
        LoggingUtils.getLogger().info("SNMP Trap Listener on " + m_address + " exit.");
    }

}
