/*
 * Gathers the replies to several asynchronous SNMP requests sent to one host into a single
 * response. Each listener from createListener raises a shared count. Each reply is converted,
 * merged into the shared response and lowers that count. getResponse blocks on the shared lock
 * until the count reaches zero or a timeout scaled by the count runs out, and returns a timeout
 * error if nothing arrived.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

public class ResponseListenerBuilder
  {

  private SNMPHost m_host = null;
  private SNMPResponse m_response = null;
  private int m_numListeners = 0;
  /**
   * Per-listener wait in milliseconds: the sum of the host's retry intervals plus 3000, or 0 when
   * the host has none.
   */
  private int m_timeout = 0;
  private Object m_sync = new Object();

  public ResponseListenerBuilder(SNMPHost host)
    {
    m_host = host;
    int retryIntervals[] = m_host.getRetryIntervals();
    if (retryIntervals != null && retryIntervals.length > 0)
      {
      for (int i = 0; i < retryIntervals.length; i++)
        {
        m_timeout += retryIntervals[i];
        }
      m_timeout += 3000; // add a small time
      }
    }

  public ResponseListener createListener()
    {
    synchronized (m_sync)
      {
      ResponseListener l = new MyResponseListener();
      m_numListeners++;
      return l;
      }
    }

  public SNMPResponse getResponse()
    {
    synchronized (m_sync)
      {
      // With no listeners outstanding it returns whatever is stored, possibly null, without
      // waiting.
      if (m_numListeners <= 0)
        {
        return m_response;
        }

      // consider timeout
      int ltmp = m_timeout * m_numListeners;
      try
        {
        // For intervals 1000 and 2000 with two listeners, the wait is (3000+3000)*2 = 12000 ms,
        // while a ltmp of 0 waits until notified.
        m_sync.wait(ltmp);
        }
      catch (InterruptedException e)
        {
        // do nothing
        }

      // timeout
      if (m_response == null && m_numListeners > 0)
        {
        m_response = new SNMPResponse(m_host, new SNMPIOException(
                9, "Request timeout"));
        }
      return m_response;
      }

    }

  class MyResponseListener implements ResponseListener
    {

    public MyResponseListener()
      {
      }

    /**
     * This method will be called whenever a pending SNMP request
     * gets a response within the timeout period.
     *
     * @param e
     *            the response event which encapsulates the response PDU
     *            and the PDU that triggered the response.
     */
    @Override
    public void onResponse(ResponseEvent e)
      {
      synchronized (m_sync)
        {
        SNMPResponse r = SNMP4JUtil.convertResponse(m_host, e);
        // Unlisten
        ((Snmp) e.getSource()).cancel(e.getRequest(), this);

        // combine responses
        if (m_response == null)
          {
          m_response = r;
          }
        else
          {
          if (r != null)
            {
            m_response.mergeResponse(r);
            }
          }

        // Notify only after every outstanding listener has reported, so that getResponse sees the
        // full merge.
        if (--m_numListeners <= 0)
          {
          m_sync.notifyAll();
          }
        }
      }
    }
  }
