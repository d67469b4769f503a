package com.garnera.canopy.Utility.net.snmp.snmp4j;

import org.snmp4j.TimeoutModel;

/**
 * Timeout model driven by a table of per-transmission timeouts in milliseconds. Where the table
 * gives nothing usable, it falls back to requestTimeout.
 */
public class PrizmTimeoutModel implements TimeoutModel
  {

  /**
   * Element i is the timeout for transmission i, with 0 the first send. Null means requestTimeout
   * is used for every transmission.
   */
  protected int[] m_retryInterval = null;

  public PrizmTimeoutModel()
    {
    }

  public PrizmTimeoutModel(int[] retryInterval)
    {
    m_retryInterval = retryInterval;
    }

  public void setRetryInterval(int[] retryInterval)
    {
    m_retryInterval = retryInterval;
    }

  public int[] getRetryInterval()
    {
    return m_retryInterval;
    }

  /**
   * Returns the timeout to be used for a specific retry of an
   * sending a PDU message. This method has to be very fast
   * since it will be called each time a response is not received.
   *
   * @param retryCount
   *            the number of (re)transmissions, starting with 0 for the
   *            first transmission.
   * @param maxRetries
   *            the maximum number of retries to be performed. If you
   *            retry more often than this value the implementation might
   *            not be able to handle this properly. In particular if you
   *            set maxRetries lower subsequent calls return possibly
   *            a value assigned to a higher maxRetries parameter of
   *            a previous call.
   * @param requestTimeout
   *            the timeout value of the request PDU in milli seconds. If you
   *            change the requestTimeout dynamically, then all future calls
   *            of this method will use the new timeout value.
   *            <p>
   *            The requestTimeout argument does not control the actual
   *            timeouts but allow implementations of this interface to
   *            derive the retry timeout from that value. You may ignore the
   *            value for the calculation of retry timeouts
   * @return long
   *            the timeout in milli seconds to be used for the next retry
   *            if the request PDU wasn't responded on before.
   */
  @Override
  public long getRetryTimeout(int retryCount, int maxRetries,
          long requestTimeout)
    {
    // Out-of-range counts use requestTimeout. With table {2000, 4000}, retryCount 2 gives
    // requestTimeout.
    if (m_retryInterval == null || retryCount < 0 || retryCount >=
            m_retryInterval.length)
      {
      // same method as snmp4j
      return requestTimeout;
      }

    // Stays 0 if the read fails, and the check below turns 0 into requestTimeout.
    long ltmp = 0;
    try
      {
      ltmp = m_retryInterval[retryCount];
      }
    catch (Exception e)
      {
      // ignore error
      }

    // minimum timeout is 1 second
    if (ltmp < 1000)
      {
      // Entries under 1000 ms, 0 and negatives included, count as unset. With {500, 3000}, the
      // first send uses requestTimeout and the second 3000.
      ltmp = requestTimeout;
      }
    return ltmp;
    }

  /**
   * Returns the maximum timeout for a request PDU when trying to send
   * it numRetries times using this <code>TimeoutModel</code>
   * implementation.
   *
   * @param retryCount
   *    the number of retries that will be performed.
   * @param requestTimeout
   *    the timeout for the request sent in milli seconds.
   * @return long
   *    the time in milliseconds when the request has timed out after
   *    numRetries retries.
   */
  @Override
  public long getRequestTimeout(int retryCount, long requestTimeout)
    {
    // same method as snmp4j
    long t = (retryCount + 1) * requestTimeout;

    // With no table, the total is one requestTimeout per transmission: retryCount 2 at 1500 ms
    // gives 4500.
    if (m_retryInterval == null || m_retryInterval.length == 0)
      {
      return t;
      }

    long ltmp = 0;

    // Sums the whole table whatever retryCount is. {2000, 4000} gives 6000 even for retryCount 0.
    for (int i = 0; i < m_retryInterval.length; i++)
      {
      ltmp += m_retryInterval[i];
      }
    // minimum timeout is 1 second
    if (ltmp < 1000)
      {
      // A table summing under 1000 ms falls back to the per-transmission total t.
      ltmp = t;
      }
    return ltmp;
    }
  }
