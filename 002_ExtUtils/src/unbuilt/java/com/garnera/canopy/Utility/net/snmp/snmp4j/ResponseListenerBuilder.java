/*
 * Merges replies from several SNMP4J listeners into one SNMPResponse for a host. Callers create
 * one listener per request with createListener, which counts them, and then block in getResponse.
 * Each listener's onResponse converts its event, merges it into the shared response and decrements
 * the count, waking the waiter when the count reaches zero. All shared state is guarded by m_sync.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

public class ResponseListenerBuilder {
    private SNMPHost m_host = null;
    private SNMPResponse m_response = null;
    private int m_numListeners = 0;
    private int m_timeout = 0;
    private Object m_sync = new Object();

    public ResponseListenerBuilder(SNMPHost host) {
        m_host = host;

        // The wait budget per listener is the sum of the host's retry intervals plus 3000 ms, e.g.
        // {2000, 4000} gives 9000. With no intervals it stays 0.
        int r[] = host.getRetryIntervals();
        if (r != null && r.length > 0) {
            for (int i = 0; i < r.length; i++) {
                m_timeout += r[i];
            }
            m_timeout += 3000;
        }
    }

    public ResponseListener createListener() {
        synchronized (m_sync) {
            ResponseListener r = new MyResponseListener();
            m_numListeners++;
            return r;
        }
    }

    public SNMPResponse getResponse() {
        synchronized (m_sync) {
            // With no listeners outstanding, the stored response (possibly null) is returned
            // without waiting.
            if (m_numListeners <= 0) {
                return m_response;
            }
            // Three listeners at 9000 ms wait up to 27000 ms. A budget of 0 makes wait block until
            // notified.
            int waitfor = m_timeout * m_numListeners;
            try {
                m_sync.wait(waitfor);
            } catch (InterruptedException e) {
            }
            // Listeners still outstanding after the wait count as a timeout, reported as an
            // SNMPIOException with code 9.
            if (m_response == null && m_numListeners > 0) {
                m_response = new SNMPResponse(m_host, new SNMPIOException(9, "Request timeout"));
            }
            return m_response;
        }
    }

    class MyResponseListener implements ResponseListener {
        public MyResponseListener() {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.snmp4j.event.ResponseListener#onResponse(org.snmp4j.event.ResponseEvent)
         */
        @Override
        public void onResponse(ResponseEvent event) {
            synchronized (m_sync) {
                SNMPResponse r = SNMP4JUtil.convertResponse(m_host, event);
                ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                // The first reply becomes the shared response, and later non-null replies are
                // merged into it.
                if (m_response == null) {
                    m_response = r;
                } else if (r != null) {
                    m_response.mergeResponse(r);
                }

                m_numListeners--;
                if (m_numListeners <= 0) {
                    m_sync.notifyAll();
                }
            }
        }
    }
}
