package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

/**
 * One listener per sent PDU. onResponse hands exactly one response to the thread blocked in
 * waitForResponse.
 */
public class AsyncReplyListener implements ResponseListener
  {

  private SNMPHost m_host = null;
  private SNMPResponse m_response = null;

  public AsyncReplyListener(SNMPHost host)
    {
    m_host = host;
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
    synchronized (this)
      {
      // Cleared first, so the catch can tell a failed conversion from a failure in cancel after
      // conversion.
      m_response = null;
      try
        {
        m_response = SNMP4JUtil.convertResponse(m_host, e);
        // Unlisten
        ((Snmp) e.getSource()).cancel(e.getRequest(), this);
        }
      catch (Exception ex)
        {
        // If conversion worked and only cancel threw, the converted response is kept.
        if (m_response == null)
          {
          m_response = new SNMPResponse(m_host, new SNMPIOException(ex.
                  toString()));
          }
        }

      if (m_response == null)
        {
        m_response = new SNMPResponse(m_host, new SNMPIOException(
                "Null response"));
        }
      notifyAll();
      }
    }

  public SNMPHost getHost()
    {
    return m_host;
    }

  public SNMPResponse waitForResponse()
    {
    synchronized (this)
      {
      // A response that came before the caller began waiting is returned at once. The slot is
      // cleared so each response is consumed once.
      if (m_response != null)
        {
        SNMPResponse r = m_response;
        m_response = null;
        return r;
        }

      try
        {
        // No timeout: returns only after onResponse notifies. If interrupted, it returns whatever
        // is in the slot, which may be null.
        this.wait();
        }
      catch (InterruptedException e)
        {
        // do nothing
        }

      SNMPResponse r = m_response;
      m_response = null;
      return r;
      }

    }
  }
