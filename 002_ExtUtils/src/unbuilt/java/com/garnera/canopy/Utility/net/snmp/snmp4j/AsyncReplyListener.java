/*
 * Lets a thread block until one asynchronous SNMP4J request has its reply. SNMP4J calls onResponse
 * on its own thread, which converts the event into an SNMPResponse for the host, stores it and
 * wakes waiters. waitForResponse hands over the stored response and clears it. Both sides lock on
 * the listener, so a reply that arrives before anyone waits is kept and returned at once.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

public class AsyncReplyListener implements ResponseListener {
    private SNMPHost m_host = null;
    private SNMPResponse m_response = null;

    public AsyncReplyListener(SNMPHost host) {
        m_host = host;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.snmp4j.event.ResponseListener#onResponse(org.snmp4j.event.ResponseEvent)
     */
    @Override
    public void onResponse(ResponseEvent event) {
        synchronized (this) {
            m_response = null;
            try {
                m_response = SNMP4JUtil.convertResponse(m_host, event);
                ((Snmp) event.getSource()).cancel(event.getRequest(), this);
            } catch (Exception e) {
                if (m_response == null) {
                    m_response = new SNMPResponse(m_host, new SNMPIOException(e.toString()));
                }
            }
            // A non-null response is always stored before waiters are woken.
            if (m_response == null) {
                m_response = new SNMPResponse(m_host, new SNMPIOException("Null response"));
            }
            notifyAll();
        }
    }

    public SNMPHost getHost() {
        return m_host;
    }

    public SNMPResponse waitForResponse() {
        synchronized (this) {
            if (m_response != null) {
                SNMPResponse got = m_response;
                m_response = null;
                return got;
            }

            try {
                // Waits once. An interrupt is swallowed, and whatever is stored then is returned,
                // which is null if no reply came.
                this.wait();
            } catch (InterruptedException e) {
            }
            SNMPResponse got = m_response;
            m_response = null;
            return got;
        }
    }
}
