package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPTrap;
import com.garnera.canopy.Utility.net.snmp.SNMPTrapReceiver;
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
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP trap receiver. This trap receiver is able to handle v1 as well as
 * v2c and v3 SNMP messages.
 */
public class SNMP4JTrapReceiver extends SNMPTrapReceiver implements CommandResponder
{
    //SNMP trap session listener
    private Snmp m_trapSession = null;

    /**
     * Holds the listen address text for log messages.
     */
    private String m_address = null;

    /**
     * Constructor for the receiver on the given host.
     * 
     * @param host
     *          the host to listen to.
     */
    public SNMP4JTrapReceiver(SNMPHost host) throws IOException
    {
        // Initialize the host to listen on
        super(host);
    }

    /**
     * Empty constructor for the receiver.
     */
    public SNMP4JTrapReceiver() throws IOException
    {}

    /**
     * Initialize the host to listen to, as well as the session to the SNMP traps.
     * 
     * @param host
     *         the host to listen for trap at
     * @throws IOException
     */
    protected void initialize(SNMPHost host) throws IOException
    {
        // Repeated calls keep the first host and transport.
        if (m_initialized)
            return;

        m_trapHost = host;

        //create listener (Port)
        UdpAddress address = new UdpAddress(m_trapHost.getPort());
        m_address = address.toString();

        // Binds the UDP port given by the host, so two receivers on the same port cannot both
        // listen.
        AbstractTransportMapping transport = new DefaultUdpTransportMapping(address);

        //Attach protocol dispatchers
        MessageDispatcher mtDispatcher = new MessageDispatcherImpl();

        //create different version handlers
        mtDispatcher.addMessageProcessingModel(new MPv1());
        mtDispatcher.addMessageProcessingModel(new MPv2c());
        mtDispatcher.addMessageProcessingModel(new MPv3());

        // add all security protocols
        SecurityProtocols.getInstance().addDefaultProtocols();

        //create SNMP session
        m_trapSession = new Snmp(mtDispatcher, transport);

        // For version value 2 the USM is registered globally and the host's user is added. A
        // failure surfaces as an IOException before anything listens.
        if (m_trapHost.getVersion() == 2)
        {

            USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(usm);

            try
            {
                //create profile structure for host
                UsmUser user = SNMP4JUtil.createUsmUser(m_trapHost);

                //Add user to session
                m_trapSession.getUSM().addUser(new OctetString(m_trapHost.getSecurityName()), user);
            }
            catch (Exception e)
            {
                throw new IOException(e.toString());
            }
        }
        else
        {
            // Creating an address to where the response must be sent
            CommunityTarget target = new CommunityTarget();
            // This target is built but not used afterwards. Community checking happens in
            // hasExpectedCommunity.
            if (m_trapHost.getCommunity() != null)
            {
                target.setCommunity(new OctetString(m_trapHost.getCommunity()));
            }
        }

        //start listening
        m_trapSession.addCommandResponder(this);
        // The responder is added before listen() so that no trap arrives without a handler.
        transport.listen();
        LoggingUtils.getLogger().info("SNMP Trap Listener Listening on " + m_address);            
        // Set only after listening succeeds, so a failed initialize can be tried again.
        m_initialized  = true;
    }

    /**
     * Process traps coming into the trap receiver.
     * 
     * @param event
     *         the trap event to process
     */
    public void processPdu(CommandResponderEvent event)
    {
        // Traps that fail the check are not marked processed and are only logged.
        if (!hasExpectedCommunity(event))
        {
            LoggingUtils.getLogger().warn("Trap with unexpected community ignored from " + event.getPeerAddress());
            return;
        }

        SNMPTrap trap = SNMP4JUtil.processEvent(event);
        // Marked processed even when conversion yields null, so those traps are dropped.
        event.setProcessed(true);

        if (trap == null)
        {
            return;
        }

        // Types other than 7 and 5 are logged but still queued.
        if (trap.getType() != 7 && trap.getType() != 5)
        {
            LoggingUtils.getLogger().warn("Wrong pdu type for trap :" + trap.getType());
        }
        // Place the trap on the trap queue
        addToTrapQueue(trap);
    }

    /**
     * Checks the community of a v1/v2c trap against the configured community.
     * 
     * @param event
     *         the trap event to check
     * @return true if the trap may be processed
     */
    private boolean hasExpectedCommunity(CommandResponderEvent event)
    {
        // The check applies only when a community is configured and the host version is not 2.
        // Otherwise every trap passes.
        if (m_trapHost == null || m_trapHost.getVersion() == 2 || m_trapHost.getCommunity() == null)
            return true;
        int model = event.getSecurityModel();
        // v3 messages carry a user, not a community, and so are not compared here.
        if (model != SecurityModel.SECURITY_MODEL_SNMPv1 && model != SecurityModel.SECURITY_MODEL_SNMPv2c)
            return true;
        byte[] name = event.getSecurityName();
        // For v1 and v2c the security name holds the community, and it must match the configured
        // one byte for byte.
        return name != null && new OctetString(name).equals(new OctetString(m_trapHost.getCommunity()));
    }

    /**
     * Clean up and exit trap receiving functionality.
     */
    public void destroy()
    {
        try
        {
            // If initialize never ran, the session is null, and the resulting exception is
            // swallowed here.
            m_trapSession.close();
            
        }
        catch (Exception ignore)
        {
        }
        
        //clean base class sessions
        super.destroy();
        
        
        LoggingUtils.getLogger().info("SNMP Trap Listener on " + m_address + " exit.");
    }
}
