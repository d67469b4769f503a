package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Each session owns its own UDP transport and Snmp instance, which are released in closeSession.
 */
public class SNMP4JSession extends SNMPSession {

    private Snmp m_session = null;
    //My local address string
    private String m_address = null;        
    //flag for specifying to send synchronous requests
    private boolean m_forceSync = false;

    
    public SNMP4JSession() throws IOException {
        super();
        init();
    }

    /**
     * Constructor.
     * @param host
     *      The host to add to session with double ended initialization.
     */
    public SNMP4JSession(SNMPHost host) throws IOException {
        super(host);
        init();
    }
    
    /**
     * Initialize the transport layer.
     * @throws IOException
     */
    private void init() throws IOException {
        //create UDP transport on ephemeral port listener on all IP addresses
        TransportMapping m_transport = new DefaultUdpTransportMapping();
        m_session = new Snmp(m_transport);

        //register the USM security model
        MPv3 m_mpv3 = (MPv3) m_session.getMessageProcessingModel(MessageProcessingModel.MPv3);
        // The USM is created with zero engine boots and registered in the process-wide
        // SecurityModels only when none is registered yet, so later sessions share it.
        if (m_session.getUSM() == null) {
            USM m_usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(m_usm);
        }
        
        //open listener
        m_transport.listen();
        // Taken after listen() so the logged address carries the bound ephemeral port.
        m_address = m_transport.getListenAddress().toString();
        LoggingUtils.getLogger().info("SNMP session Listening on " + m_address);            
    }

    /**
     * Returns the address of thie session.
     * @return
     *      The address of thie session.
     */
    public String getAddress() {
        return m_address;
    }
    
    /**
     * Sets the flag for specifying to send synchronous requests.
     * @param b
     *      Synch request force flag.
     */
    public void setForceSync(boolean b) {
        m_forceSync = b;
    }
    
    /**
     * Adds a host to the agent list
     * @param host
     *          The agent host to add.
     * @return
     *          True if the agent was added sucessful
     */
    public boolean addHost(SNMPHost host) {
        //create Target
        Target target;
        try {
            target = createTarget(host);
        } catch (SNMPIOException e) {
            return false;
        }
            
        //Set the target in the host object
        host.setTarget(target);
        
        // The target is created before registration through createTarget, which also does the
        // v3 user registration.
        return super.addHost(host);
    }


    /**
     * Clean up all sessions.
     */
    public void destroy() {
        // Checking the session back in runs after base cleanup; a failure to return it to the
        // builder is ignored.
        super.destroy();
        try {
            SNMPBuilder.getInstance().checkinSession(this);
        } catch (Exception e) {

        }
    }

    /**
     * Close the connection to network for snmp traffic.
     */
    protected void closeSession() {
        try {
            // If close throws, the base destroy is skipped, while the exit message is logged
            // either way.
            m_session.close();
            super.destroy();
        } catch (Exception e) {
            
        }
        LoggingUtils.getLogger().info("SNMP session on " + m_address + " exit.");       
    }

    /**
     * Send get requests that is specificied in the host list.
     * @return
     *      Vector of responses.
     */
    public Vector sendSync() throws SNMPIOException {
        if (m_forceSync) {
            //send directly
            return sendSyncForce();
        }
        
        Vector responses = new Vector();
        
        //loop through list send
        Vector listenerList = sendAsync();
        // No hosts gives an empty result rather than an exception; sendSyncForce throws in that
        // case.
        if (listenerList == null)
            return responses;
        for(int i=0; i < listenerList.size(); i++)
        {
            Vector listeners = (Vector) listenerList.get(i);
            // Listeners for every host are already in flight before the first wait, so the hosts
            // are answered in parallel while the results are collected in host order.
            SNMPResponse resp = processAsyncReply(listeners);
            if(resp != null)
                responses.add(resp);
        }
        
        return responses;
    }
    

    /**
     * Send the get request to a host.
     * @return
     *      The response of the host.
     */
    public SNMPResponse sendSync(SNMPHost host) throws SNMPIOException {
        if (m_forceSync) {
            //send directly
            return sendSyncForce(host);
        }
        
        //send request and wait for reply
        Vector listeners = sendAsync(host);       
        return processAsyncReply(listeners);
    }


    
    /**
     * Waits for the replies of all listeners and merges them into one response.
     * @param listeners
     *      list of reply listeners
     * @return
     *      Null if there are no listeners
     * @throws SNMPIOException
     */
    private SNMPResponse processAsyncReply(Vector listeners) throws SNMPIOException {
        // A null listener list gives a null response, which callers skip.
        if(listeners == null)
            return null;
        
        SNMPResponse response = null;
        //wait for results for each request
        for(int i=0; i < listeners.size(); i++)
        {
            AsyncReplyListener listener = (AsyncReplyListener) listeners.get(i);
            
            //block for response
            SNMPResponse resp = listener.waitForResponse();
            
            // Replies are merged in PDU send order into the first one. For three PDUs the result
            // is r1 with r2 and then r3 merged in.
            if(response == null)
            {
                //assume first response is start of chain
                response = resp;
            } else 
            {
                //merge responses
                response.mergeResponse(resp);                                
            }
        }
        
       return response;
    }

    /**
     * Synchronous process to send get request.
     * @return
     *  Vector of responses.
     * @throws SNMPIOException
     */
    public Vector sendSyncForce() throws SNMPIOException {
        if(m_hosts.isEmpty())
            throw new SNMPIOException("No target host defined.");
        
        Vector responses = new Vector();
        for(int i=0; i < m_hosts.size(); i++)
        {
            //loop through hosts list and send requests
            SNMPHost host = (SNMPHost) m_hosts.get(i);
            // sendSync is called with the force flag set, so this goes straight to
            // sendSyncForce(host) with one blocking exchange per host.
            SNMPResponse response  = sendSync(host);
            
            if(response != null)
                responses.add(response);
        }
        
        return responses;            
    }
    
    /**
     * Send sync request forcefully and wait for response.
     * @param host
     *      Host to send sync request to.
     * @return
     *      The sync response.
     * @throws SNMPIOException
     */
    public SNMPResponse sendSyncForce(SNMPHost host) throws SNMPIOException {
        
        Target target = null;
        if(host.getTarget() == null)
        {
            target = createTarget(host);                        
            
            if (target == null)
                throw new SNMPIOException("Cannot create target." + " target ip: "+ host.getIPAddress());
    
            //Set the target in the host object
            host.setTarget(target);
        } else {
            target = (Target) host.getTarget();
        }
        
        // The same request is used for every host, and a stub one is created on first use and
        // kept.
        if (request == null) {
            //create stub request if not present
            request = new SNMPRequest(0);
        }

        //create PDUs for request
        ArrayList requestPDUs = SNMP4JUtil.createPDUs(request, host);

        if (requestPDUs == null || requestPDUs.size() == 0)
            throw new SNMPIOException("Cannot create request PDUs."+ " target ip: " + host.getIPAddress());
        
        //send requests
        SNMPResponse response = null;
        for(int i=0; i < requestPDUs.size(); i++)
        {
            PDU pdu = (PDU)requestPDUs.get(i);
    
            ResponseEvent respEvent = null;
            try {
                //Submit PDU and wait for response (synchronous).
                respEvent = m_session.send(pdu, target);
            } catch (Exception e) {
                // Any send failure aborts the whole request; responses from PDUs already answered
                // are dropped.
                throw new SNMPIOException(e.toString());
            }
        
            if (respEvent != null) {
                if(response == null)
                    response = SNMP4JUtil.convertResponse(host, respEvent);
                else {
                    SNMPResponse next = SNMP4JUtil.convertResponse(host, respEvent);
                    response.mergeResponse(next);                            
                }                    
            } else {
                 // A null event aborts the remaining PDUs for this host.
                 throw new SNMPIOException("Failed to get null response. " + " target ip: " + host.getIPAddress());
            }
        }
        
        return response;
        
    }


    /**
     * Create transport target for the host; for v3 hosts the USM user is added to the session.
     * @param host      the host we want to send to. The security model of this 
     *         host should be populated.
     * @return the created target
     * @throws SNMPIOException      if create usm user fails.
     */
    private Target createTarget(SNMPHost host) throws SNMPIOException {

        // Version value 2 is the one that gets USM user setup here.
        if (host.getVersion() == 2) {

            UsmUser user = SNMP4JUtil.createUsmUser(host);
            
            //Add user to session
            m_session.getUSM().addUser(new OctetString(host.getSecurityName()), user);
        }

        // Create Target Address object
        Target target = SNMP4JUtil.createTarget(host);       

        return target;
    }
    
    /**
     * Send async get requests to the list of hosts.
     * @return
     *      List of reply listeners.
     * @throws SNMPIOException
     *      Exception while sending request.
     */
    public Vector sendAsync() throws SNMPIOException {
        if(m_hosts.isEmpty())
            return null;
        
        //catelog of proxy ips
        HashMap proxyIPs = new HashMap();
        
        Vector responseListeners = new Vector();
        SNMPHost currHost = null;
        for(int i = 0; i < m_hosts.size(); i++)
        {
            currHost = (SNMPHost)m_hosts.get(i);
            
            // Only proxied hosts are paced, and only from the second host that shares a proxy IP.
            if(currHost.getProxyFormattedOffset() != null)
            {
                
                String proxyIP = currHost.getIPAddress();
                
                //check if we need to wait due to proxy limitation
                if(proxyIPs.containsKey(proxyIP) &&
                    currHost.getWaitBetweenRequests() > 0)
                {
                    //wait for a bit before sending another
                    try
                    {
                        Thread.sleep(currHost.getWaitBetweenRequests());
                    } catch (Exception e)
                    {
                        // An interrupted sleep is swallowed, and the send goes ahead at once.
                        ;
                    }                            
                } else
                {
                    if(proxyIP != null)
                        proxyIPs.put(proxyIP, proxyIP);                    
                }
            }
            //send request; the reply arrives later through the async layer
            Vector listeners = sendAsync(currHost);
            if(listeners != null)
                responseListeners.add(listeners);
            
        }
        
        //return listener list
        return responseListeners;
    }

    /**
     * Send async get request to a host.
     * @param host
     *          Host to send the get requests to.
     * @return
     *      List of response listeners.
     * @throws SNMPIOException
     *      Exception while sending request
     */
    public Vector sendAsync(SNMPHost host) throws SNMPIOException {
        Target target = null;
        if(host.getTarget() == null)
        {
            target = createTarget(host);                        
            
            if (target == null) {
                throw new SNMPIOException("Cannot create target." + " target ip: " + host.getIPAddress());
            }
            
            //Set the target in the host object
            host.setTarget(target);
        } else {
            target = (Target) host.getTarget();
        }
       
        if (request == null) {
            //create stub request if not present
            request = new SNMPRequest(0);
        }

        //create PDUs for request
        ArrayList requestPDUs = SNMP4JUtil.createPDUs(request, host);
        
        //throwError if cannot send request
        if (requestPDUs == null || requestPDUs.size() == 0) {
            throw new SNMPIOException("Cannot create request PDUs." + " target ip: " + host.getIPAddress());
        }
        
        int numPdus = requestPDUs.size();
        
        Vector replyListeners = new Vector();
        //send requests
        for(int i=0; i < requestPDUs.size(); i++)
        {
            PDU pdu = (PDU)requestPDUs.get(i);
            
            ResponseListener listener = new AsyncReplyListener(host);            
            try {
                // The host is passed as the user handle. Listeners are kept in PDU order so
                // processAsyncReply can merge them in that order.
                m_session.send(pdu, target, host, listener);
                
                replyListeners.add(listener);
            } catch (Exception e) {
                // Earlier PDUs for this host stay in flight with no listener returned for them.
                throw new SNMPIOException(e.toString());
            }
            
            // The counter is decremented only after a sleep that did not throw. With a wait set
            // and 3 PDUs the loop sleeps after the first and second PDUs; once the counter reaches
            // 1 the last PDU goes without a sleep.
            if(numPdus > 1)
            {
                //wait for a bit before sending to comply with proxy limits
                if(host.getWaitBetweenRequests() > 0)
                {
                    try
                    {
                        Thread.sleep(host.getWaitBetweenRequests());
                        numPdus--;
                    } catch (Exception e)
                    {
                        ;
                    }
                }
            }
            
        }
        
        return replyListeners;
    }

}
