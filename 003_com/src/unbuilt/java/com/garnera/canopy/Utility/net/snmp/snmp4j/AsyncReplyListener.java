package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

/**
 * Receives one reply per sent PDU and hands it to a single waiting thread; the response slot holds
 * at most one result and is emptied when read.
 */
public class AsyncReplyListener implements ResponseListener {

    //utility member variables
    private SNMPHost m_host = null;
    //reply response
    private SNMPResponse m_response = null;

    /**
     * Constructor.
     * @param host
     *        The host that has sent the async request.
     */
    public AsyncReplyListener(SNMPHost host) {
        m_host = host;
    }
    

    /**
     * Reply event listener method.
     * @param responseEvent
     *        The response from a request.
     */
    public void onResponse(ResponseEvent responseEvent) {
        
        // The same monitor guards the slot in waitForResponse, so a reply that arrives before the
        // wait starts is kept rather than lost.
        synchronized (this) {
            m_response = null;
            try {
                //Get reply SnmpMessage
                m_response = SNMP4JUtil.convertResponse(m_host, responseEvent);
                
                //Close request (due to multi-pdu) and return
                ((Snmp) responseEvent.getSource()).cancel(responseEvent.getRequest(), this);
            }
            catch(Exception e)
            {
                //Convert throwable to IO exception reply
                if(m_response == null)
                    m_response = new SNMPResponse(m_host, new SNMPIOException(e.toString()));
            }
            
            // A waiting thread is always handed a non-null response, even when the conversion
            // returned null.
            if (m_response == null) {
                //Response is null
                m_response = new SNMPResponse(m_host, new SNMPIOException("Null response"));
            }
            //wake up the waiting thread
            notifyAll();
        }
    }
    

    
    /**
     * Returns the host that the response is for.
     * @return
     *      The host.
     */
    public SNMPHost getHost() {
        return m_host;
    }
    


    /**
     * Waits for an arrival of a response.
     * @return
     *        The waited response.
     */
    public SNMPResponse waitForResponse() {
        SNMPResponse resp = null;
        synchronized (this) {
            
            

            // If the response has alredy returned
            if (m_response != null) {
                resp = m_response;
                m_response = null;
                return resp;

            }

            // Only one wait, with no loop on the slot: a spurious wakeup or an interrupt returns
            // whatever is in the slot, which can be null.
            try {
                wait();
            }
            catch (InterruptedException e) {

            }

            resp = m_response;
            m_response = null;
            return resp;
        }
    }
    

}
