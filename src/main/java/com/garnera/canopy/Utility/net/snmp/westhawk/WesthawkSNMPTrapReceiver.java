package com.garnera.canopy.Utility.net.snmp.westhawk;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPTrap;
import com.garnera.canopy.Utility.net.snmp.SNMPTrapReceiver;
import com.garnera.canopy.Utility.net.snmp.Varbind;

import java.io.IOException;
import java.util.Vector;

import uk.co.westhawk.snmp.event.TrapEvent;
import uk.co.westhawk.snmp.event.TrapListener;
import uk.co.westhawk.snmp.stack.DecodingException;
import uk.co.westhawk.snmp.stack.DefaultTrapContext;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.TrapPduv1;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Utility class which listens for, and receives, SNMP critical notifications, also
 * known as SNMP traps (see RFCs 1155, 1157, 1212, 1213, 1215) from remote SNMP agents.
 * Use the addSNMPTrapListener method in the SNMPTrapReceiver class to listen for
 * SNMP critical notifications from remote SNMP agents. <br>
 * This is the Java<B>&#153;</B> SNMP&reg; implementation of the
 * SNMPTrapReceiver class, for the Westhawk Limited*
 * &copy;SNMP 2.0 Library.  Use this class whenever
 * the Westhawk Limited* &copy;SNMP 2.0 Library
 * is used. <br>
 * @see SNMPTrap
 * @see SNMPTrapListener
 * @see SNMPTrapAdapter
 * @see SNMPTrapEvent
 */
public class WesthawkSNMPTrapReceiver extends SNMPTrapReceiver implements TrapListener
{
    /** Class constructor. */
    public WesthawkSNMPTrapReceiver() throws IOException
    {
        super();
    }

    /** Class constructor. */
    public WesthawkSNMPTrapReceiver(SNMPHost host) throws IOException
    {
        super(host);
    }    

    /** 
     * Initializes a trap receiver.
     * @param host trap host properties
     * @exception IOException generic I/O exception
     */
    protected void initialize(SNMPHost host) throws IOException
    {
        // A second call returns here even with a different host, keeping the first host, port and
        // community.
        if (m_initialized)
        {
            return;
        }
        
        m_trapHost = host;
        community = m_trapHost.getCommunity();
        port = m_trapHost.getPort();
        try
        {
            contextDefault = DefaultTrapContext.getInstance(port);
        }
        catch (Exception e)
        {
            // Library failures are rethrown as IOException with only their message. m_initialized
            // stays false, so a later call can try again.
            throw new IOException(e.getMessage());
        }
        // The flag is set only after this listener is registered, so an initialized receiver has
        // contextDefault set.
        contextDefault.addUnhandledTrapListener(this);
        m_initialized = true;
    }

    /** Destroys a trap receiver. */
    public void destroy()
    {
        super.destroy();
        if (contextDefault != null)
        {
            contextDefault.destroy();
        }
    }    
    
    /* from Westhawk */
    public void trapReceived(TrapEvent evt)
    {
        SnmpContext tmpcont = null;
        Pdu got = null;
        String host = evt.getHostAddress();
        
        SNMPTrap trap = null;
        
        // Decoded events already carry a PDU. Undecoded ones carry raw bytes, which are parsed
        // below with a temporary context for the sending host.
        if (evt.isDecoded())
        {
            Pdu trapPdu = evt.getPdu();
            trap = createTrap(trapPdu);
            if (trap != null)
            {
                addToTrapQueue(trap);
            }
        }
        else
        {
            // Version 1 is parsed with a v2c context and version 0 with a plain SnmpContext. Any
            // other version is dropped without a trap.
            if (evt.getVersion() == 1)
            {
                try
                {
                    tmpcont = new SnmpContextv2c(host, port);
                    tmpcont.setCommunity(community);
                }
                catch (IOException e)
                {
                    // tmpcont is still null when the constructor itself threw.
                    if (tmpcont != null)
                    {
                        tmpcont.destroy();
                    }
                    return;
                }
            }
            else if (evt.getVersion() == 0)
            {
                try
                {
                    tmpcont = new SnmpContext(host, port);
                    tmpcont.setCommunity(community);
                }
                catch (IOException e)
                {
                    if (tmpcont != null)
                    {
                        tmpcont.destroy();
                    }
                    return;
                }
            }
            else
            {
                return;
            }
            
            byte[] mess = evt.getMessage();
            try
            {
                got = tmpcont.processIncomingTrap(mess);
            }
            catch (DecodingException de)
            {
                // On a community mismatch the received community is cut out of the library's
                // message after voodoo, and decoding is retried once with it. Example: "Wrong
                // community: expected public, received private" puts sloc at ", received "; adding
                // its 11 characters leaves comm as "private".
                String dm = de.getMessage();
                /* did it fail because of wrong community? */
                
                if (dm.startsWith("Wrong community: expected"))
                {
                    int sloc = dm.lastIndexOf(voodoo);
                    // lastIndexOf returns -1 when the marker is absent, and then no retry is made.
                    if (sloc > 0)
                    {
                        sloc += voodoo.length();
                        String comm = dm.substring(sloc);
                        tmpcont.setCommunity(comm);                        
                        try
                        {
                            got = tmpcont.processIncomingTrap(mess); /* now this should work */
                        }
                        catch (Exception ex)
                        {
                            // OK, we tried, but there are bigger fish to fry
                            got = null;
                        }
                    }
                }
                
                // got is still null if the error was not a community mismatch or if the retry
                // failed too.
                if (got == null)
                {
                    // OK, we tried everything ...
                    tmpcont.destroy();
                    return;
                }
            }
            catch (IOException ioe)
            {
                tmpcont.destroy();
                return;
            }
            
            if (got != null)
            {
                trap = createTrap(got);
                if (trap != null)
                {
                    addToTrapQueue(trap);
                }
            }
            // A new context is built for each undecoded trap, and every return after that destroys
            // it first.
            tmpcont.destroy();
        }
    }
    
    /* convert Westhawk generic trap notification to 
            SNMPTrap generic trap notification code */
    private int getGenericTrap(TrapPduv1 pv1)
    {
        // Codes 0 to 6 map to the named generic traps, and any other value stays NOT_APPLICABLE.
        int genTrap = SNMPTrap.NOT_APPLICABLE;
        if (pv1.getGenericTrap() == 0)
            genTrap = SNMPTrap.COLDSTART;
        else if (pv1.getGenericTrap() == 1)
            genTrap = SNMPTrap.WARMSTART;
        else if (pv1.getGenericTrap() == 2)
            genTrap = SNMPTrap.LINKDOWN;
        else if (pv1.getGenericTrap() == 3)
            genTrap = SNMPTrap.LINKUP;
        else if (pv1.getGenericTrap() == 4)
            genTrap = SNMPTrap.AUTHFAIL;
        else if (pv1.getGenericTrap() == 5)
            genTrap = SNMPTrap.EGPNEIGHBORLOSS;
        else if (pv1.getGenericTrap() == 6)
            genTrap = SNMPTrap.ENTERPRISESPECIFIC;
        
        return genTrap;
    }
    
    /**
     * Creates a trap through a given PDU.
     * @param p a Westhawk PDU
     * @return an SNMP trap or null, if an error occurs
     */
    private SNMPTrap createTrap(Pdu p)
    {
        SNMPTrap result = null;
        SNMPHost host = null;
        
        // A host is built only when version and context class agree: 0 with SnmpContext, 1 with
        // SnmpContextv2c.
        if (p.getContext().getVersion() == 0 && p.getContext() instanceof SnmpContext)
        {
            host = SNMPHost.createSNMPHost(p.getContext().getHost(), 
                                       p.getContext().getPort(), 0, ((SnmpContext)p.getContext()).getCommunity());
        }
        else if (p.getContext().getVersion() == 1 && p.getContext() instanceof SnmpContextv2c)
        {
            host = SNMPHost.createSNMPHost(p.getContext().getHost(), 
                                       p.getContext().getPort(), 1, ((SnmpContextv2c)p.getContext()).getCommunity());            
        }        
        
        // Null here means the caller queues nothing for this PDU.
        if (host == null || !(p.getContext().getVersion() == 0 || p.getContext().getVersion() == 1))
        {
            // NOTE: if it is SNMPv3, then we don't support it, 
            // set the result to null and return!
            result = null;
        }
        else
        {
            Vector varbVector = new Vector();
            /*
             * Plug in varbinds
             */
            varbind[] pduVarbinds = null;                    
            // A failure reading varbinds still yields a trap, with an empty varbind vector.
            try
            {
                 pduVarbinds = p.getResponseVarbinds();
            }
            catch (Exception e)
            {
                // There was no GetResponse; skip it ...
                pduVarbinds = null;
            }
            
            if (pduVarbinds != null)
            {            
                for (int i = 0; i < pduVarbinds.length; i++)
                {
                    // A null host means no proxy OID rewriting. Varbinds that convert to null are
                    // left out.
                    Varbind varb = WesthawkSNMPUtil.convertWesthawkVarbind(pduVarbinds[i], null);
                    if (varb != null)
                    {
                        varbVector.add(varb);
                    }
                }
            }
            
            // Only v1 trap PDUs supply enterprise, generic and specific codes and time ticks.
            // Other PDUs give a trap with host and varbinds only.
            if (p instanceof TrapPduv1)
            {
                TrapPduv1 pv1 = (TrapPduv1)p;
                int genTrap = getGenericTrap(pv1);
                result = new SNMPTrap(host, varbVector, pv1.getEnterprise(), genTrap, 
                                pv1.getGenericTrapString(), pv1.getSpecificTrap(), pv1.getTimeTicks());
            }
            else
            {
                result = new SNMPTrap(host, varbVector);
            }
        }

        return result;
    }
    
    /**
     * Copied from the host in initialize and used to build the temporary contexts for undecoded
     * traps.
     */
    private int port = DEFAULT_TRAP_PORT; /* we save these two 
                                                   for convenience */
    private String community = DEFAULT_COMMUNITY;
    
    /**
     * Marker before the received community in the library's wrong-community message. Its length of
     * 11 is skipped to reach the value.
     */
    private static String voodoo = ", received ";    
    private DefaultTrapContext contextDefault = null;    
        
    private static int DEFAULT_TRAP_PORT          = 162;
    private static String DEFAULT_COMMUNITY       = "public";
}
