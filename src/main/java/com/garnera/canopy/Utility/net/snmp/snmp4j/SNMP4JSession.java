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
import org.snmp4j.TimeoutModel;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * <code>SNMP4JSession</code> provides methods to send and receive SNMP commands
 */
public class SNMP4JSession extends SNMPSession
  {

  /**
   * Single Snmp instance over one UDP transport, created in init and shared by every host and
   * request of this session.
   */
  private Snmp m_session = null;
  private String m_address = null;
  private boolean m_forceSync = false;
  /**
   * Static, so shared by all sessions. This class never changes it, so 0 is passed whenever a USM
   * is created here.
   */
  private static int engineBootCount = 0;
  /**
   * Used only to pause between requests. It is private and nothing notifies it, so each wait runs
   * its full length unless interrupted.
   */
  private final Object m_syncObj = new Object();

  /**
   * Constructor
   * @exception IOException
   */
  public SNMP4JSession() throws IOException
    {
    super();
    init();
    }

  /**
   * Constructor
   * @param host	SNMPHost object 
   * @exception Exception
   */
  public SNMP4JSession(SNMPHost host) throws Exception
    {
    super(host);
    init();
    }

  /**
   * Add a SNMP user to the specified SNMP Engine.
   * @param host	SNMPHost object
   * @param flag	whether to bind the user to the host's authoritative engine ID
   * @exception SNMPIOException
   */
  private void addUsmUser(SNMPHost host, boolean flag) throws SNMPIOException
    {
    // Only version 2 (SNMPv3 in ISecurityProtocol numbering) uses USM users; other versions return
    // without change.
    if (host.getVersion() != 2)
      {
      return;
      }

    try
      {
      USM usm = m_session.getUSM();
      if (usm == null)
        {
        // With no USM on this Snmp, one with a freshly created local engine ID is built and added
        // to the process-wide SecurityModels instance.
        usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.
                createLocalEngineID()), engineBootCount);
        SecurityModels.getInstance().addSecurityModel(usm);
        }

      UsmUser usmUser = SNMP4JUtil.createUsmUser(host);
      OctetString id = null;
      // The user is bound to the host's engine only when flag is set and the host has a non-empty
      // hex engine ID. Otherwise a null engine ID is passed. createTarget always passes false.
      if (flag && host.getAuthoritativeEngineID() != null && host.
              getAuthoritativeEngineID().length() > 0)
        {
        id = OctetString.fromHexString(host.getAuthoritativeEngineID());
        }
      usm.addUser(usmUser.getSecurityName(), id, usmUser);
      }
    catch (Exception e)
      {
      // Any failure, a malformed hex engine ID included, surfaces as an SNMPIOException carrying
      // only the message text.
      throw new SNMPIOException(e.toString());
      }
    }

  /**
   * Initialization
   */
  private void init() throws IOException
    {
    TransportMapping transport = new DefaultUdpTransportMapping();
    m_session = new Snmp(transport);
    // listen on the transport so that responses can be received
    transport.listen();
    // Kept only for logging and getAddress().
    m_address = transport.getListenAddress().toString();
    LoggingUtils.getLogger().info("SNMP session Listening on " + m_address);
    }

  /**
   * get session's address
   * @return address
   */
  public String getAddress()
    {
    return m_address;
    }

  /**
   * Set force sync option. When set to true, sendSync will pause here for the response
   * @param f 	force sync option
   */
  public void setForceSync(boolean f)
    {
    m_forceSync = f;
    }

  /**
   * Add a host to the "hosts" list and create a SNMP target for it
   * @param host	- the SNMPHost object to be added
   * @return <i>true</i> if the host is added successfully, <i>false</i> otherwise
   */
  @Override
  public boolean addHost(SNMPHost host)
    {
    try
      {
      // The target is stored on the host before super.addHost runs. A later failure returns false,
      // but the host keeps the new target.
      Target t = createTarget(host);
      host.setTarget(t);
      return super.addHost(host);
      }
    catch (Exception e)
      {
      return false;
      }
    }

  /**
   * destroy
   */
  @Override
  public void destroy()
    {
    super.destroy();
    try
      {
      // Check-in runs after the superclass teardown, and its failures are ignored.
      SNMPBuilder.getInstance().checkinSession(this);
      }
    catch (Exception e)
      {
      // do nothing
      }
    }

  /**
   * close SNMP session
   */
  @Override
  protected void closeSession()
    {
    try
      {
      // Close comes first; if it throws, super.destroy() is skipped. The exit line is logged
      // either way.
      m_session.close();
      super.destroy();
      }
    catch (Exception e)
      {
      }
    LoggingUtils.getLogger().info("SNMP session on " + m_address + " exit.");
    }

  /**
   * send SNMP requests to the hosts in the "hosts" list
   * @return the responses from the hosts in the "hosts" list, empty if the "host" list is empty
   * @exception SNMPIOException
   */
  @Override
  public Vector sendSync() throws SNMPIOException
    {
    // by default, send without waiting so that a lot of requests can be sent to multiple hosts in a server's list
    if (m_forceSync)
      {
      return sendSyncForce();
      }
    Vector v = new Vector();

    // One Vector of listeners per host. Each is waited on and merged into one response per host,
    // and null results are dropped.
    Vector listeners = sendAsync();
    if (listeners == null)
      {
      return v;
      }
    // process listeners
    for (int i = 0; i < listeners.size(); i++)
      {
      SNMPResponse r = processAsyncReply((Vector) listeners.get(i));
      if (r != null)
        {
        v.add(r);
        }
      }

    return v;
    }

  /**
   * send SNMP requests to the specified host
   * @param host	the SNMP host
   * @return the response from the specified host or <i>null</i> if the request cannot be sent for any reason
   * @exception SNMPIOException
   */
  @Override
  public SNMPResponse sendSync(SNMPHost host) throws SNMPIOException
    {
    // by default, send without waiting so that a lot of requests can be sent to multiple hosts in a server's list
    if (m_forceSync)
      {
      return sendSyncForce(host);
      }

    return processAsyncReply(sendAsync(host));
    }

  /**
   * Wait for the responses from the agents
   * @param listeners the AsyncReplyListeners created by SNMP sending request to the hosts
   * @return the consolidated response or <i>null</i> if there is no responses
   * @exception SNMPIOException 
   */
  private SNMPResponse processAsyncReply(Vector listeners) throws
          SNMPIOException
    {
    if (listeners == null)
      {
      return null;
      }

    // combine responses
    SNMPResponse snmpResp = null;
    // Listeners are waited on in send order. Every PDU is already in flight, so the waits overlap
    // with the outstanding requests rather than adding up per request.
    for (int i = 0; i < listeners.size(); i++)
      {
      AsyncReplyListener lis = (AsyncReplyListener) listeners.get(i);
      SNMPResponse resp = lis.waitForResponse();

      if (snmpResp == null)
        {
        snmpResp = resp;
        }
      else
        {
        snmpResp.mergeResponse(resp);
        }
      }

    return snmpResp;
    }

  /**
   * send SNMP requests to all hosts in the "hosts" list, and wait for the responses
   * @return the responses from the hosts in the "hosts" list
   * @exception SNMPIOException if the "host" list is empty
   */
  public Vector sendSyncForce() throws SNMPIOException
    {
    // Unlike sendAsync, which returns null for an empty list, forced mode throws.
    if (m_hosts.isEmpty())
      {
      throw new SNMPIOException("No target host defined.");
      }

    Vector v = new Vector();

    for (int i = 0; i < m_hosts.size(); i++)
      {
      SNMPHost host = (SNMPHost) m_hosts.get(i);
      // Goes through sendSync(host), so each host blocks only while m_forceSync is set. Otherwise
      // each host takes the async path.
      SNMPResponse r = sendSync(host);
      if (r != null)
        {
        v.add(r);
        }
      }

    return v;
    }

  /**
   * check if snmp host matches target's version
   * @param target 	snmp security target
   * @param host	snmp host info
   * @return <i>true</i> if the versions match, <i>false</i> otherwise
   */
  private boolean isVersionMatch(Target target, SNMPHost host)
    {
    // Turns the host's version (ISecurityProtocol numbering) into an SNMP4J version constant.
    // Other values never match, so a target is rebuilt on every send.
    switch (host.getVersion())
      {
      case 0:
        return target.getVersion() == SnmpConstants.version1;
      case 1:
        return target.getVersion() == SnmpConstants.version2c;
      case 2:
        return target.getVersion() == SnmpConstants.version3;
      default:
        return false;
      }
    }

  /**
   * send SNMP requests to the specified host and wait for the response
   * @param host	the SNMP host
   * @return the response from the specified host or <i>null</i> if the request cannot be sent for any reason
   * @exception SNMPIOException
   */
  public SNMPResponse sendSyncForce(SNMPHost host) throws SNMPIOException
    {
    Target target = (Target) host.getTarget();
    // A cached target is reused only while its version still matches the host's. After a version
    // change, a new target is built, and for v3 the USM user is registered again.
    if (target == null || !isVersionMatch(target, host))
      {
      target = createTarget(host);
      if (target == null)
        {
        throw new SNMPIOException(
                "Cannot create target. target ip: " + host.getIPAddress());
        }
      host.setTarget(target);
      }

    // set timeout model
    TimeoutModel timeoutModel =
            new PrizmTimeoutModel(host.getRetryIntervals());
    // Set on the whole Snmp instance, so each host's send replaces the previous host's retry
    // intervals.
    m_session.setTimeoutModel(timeoutModel);

    if (request == null)
      {
      // With no request set, a default is created and kept for later sends on this session.
      request = new SNMPRequest(0);
      }
    // create PDUs
    ArrayList pdus = SNMP4JUtil.createPDUs(request, host);
    if (pdus == null || pdus.isEmpty())
      {
      throw new SNMPIOException(
              "Cannot create request PDUs. target ip: " + host.
              getIPAddress());
      }

    SNMPResponse snmpResp = null;

    // call SNMP
    for (int i = 0; i < pdus.size(); i++)
      {
      PDU pdu = (PDU) pdus.get(i);

      ResponseEvent response = null;
      try
        {
        // Blocking send; returns once this PDU's exchange ends.
        response = m_session.send(pdu, target);
        }
      catch (Exception e)
        {
        throw new SNMPIOException(e.toString());
        }

      if (response == null)
        {
        // A null event aborts the loop, and the responses already merged for earlier PDUs are
        // dropped.
        throw new SNMPIOException(
                "Failed to get null response. target ip: " + host.
                getIPAddress());
        }

      // All PDUs for one host are merged into a single response.
      if (snmpResp == null)
        {
        snmpResp = SNMP4JUtil.convertResponse(host, response);
        }
      else
        {
        // merge responses
        snmpResp.mergeResponse(SNMP4JUtil.convertResponse(host, response));
        }
      } // end of for

    return snmpResp;
    }

  /**
   * create a target for the specified host
   * @param host		the host 
   * @return target 
   * @exception SNMPIOException
   */
  private Target createTarget(SNMPHost host) throws SNMPIOException
    {
    if (host.getVersion() == 2)
      {
      // For v3 the USM user is registered without an engine ID each time a target is built.
      addUsmUser(host, false);
      }
    return SNMP4JUtil.createTarget(host);
    }

  /**
   * send SNMP requests to the hosts in the "hosts" list without waiting for the responses
   * @return the SNMP listeners or <i>null</i> if the "host" list is empty
   * @exception SNMPIOException
   */
  public Vector sendAsync() throws SNMPIOException
    {

    if (m_hosts.isEmpty())
      {
      return null;
      }

    // Only hosts with a proxy-formatted offset are paced. The first one at an IP is recorded, and
    // each later one at the same IP waits getWaitBetweenRequests() ms before sending.
    HashMap sentList = new HashMap(); // IP addresses already sent to
    Vector v = new Vector();
    for (int i = 0; i < m_hosts.size(); i++)
      {
      SNMPHost host = (SNMPHost) m_hosts.get(i);
      if (host.getProxyFormattedOffset() != null)
        {
        String ip = host.getIPAddress();
        if (sentList.containsKey(ip) && host.getWaitBetweenRequests() > 0)
          {
          // wait
          synchronized (m_syncObj)
            {
            try
              {
              // Nothing notifies m_syncObj, so this is a fixed pause. An interrupt ends it early
              // and is swallowed.
              m_syncObj.wait(host.getWaitBetweenRequests());
              }
            catch (Exception e)
              {
              // Do nothing
              }
            }
          }
        else if (ip != null) // add to table
          {
          sentList.put(ip, ip);
          }
        }
      Vector listeners = sendAsync(host);
      if (listeners != null)
        {
        v.add(listeners);
        }
      }

    return v;
    }

  /**
   * send SNMP requests to the specified host without waiting for the responses
   * @param host	SNMP host info 
   * @return the SNMP listeners
   * @exception SNMPIOException
   */
  public Vector sendAsync(SNMPHost host) throws SNMPIOException
    {
    Target target = (Target) host.getTarget();
    if (target == null || !isVersionMatch(target, host))
      {
      target = createTarget(host);
      if (target == null)
        {
        throw new SNMPIOException(
                "Cannot create target. target ip: " + host.getIPAddress());
        }
      host.setTarget(target);
      }

    // set timeout model
    TimeoutModel timeoutModel =
            new PrizmTimeoutModel(host.getRetryIntervals());
    m_session.setTimeoutModel(timeoutModel);

    if (request == null)
      {
      request = new SNMPRequest(0);
      }
    // create PDUs
    ArrayList pdus = SNMP4JUtil.createPDUs(request, host);
    if (pdus == null || pdus.isEmpty())
      {
      throw new SNMPIOException(
              "Cannot create request PDUs. target ip: " + host.
              getIPAddress());
      }

    // Counts down so pauses fall between PDUs and never after the last: 3 PDUs give 2 pauses.
    int pdusSize = pdus.size();

    Vector listeners = new Vector();

    for (int i = 0; i < pdus.size(); i++)
      {
      PDU pdu = (PDU) pdus.get(i);
      // set up listener
      AsyncReplyListener listener = new AsyncReplyListener(host);
      try
        {
        // The host is passed as the user handle. The listener is added only after the send
        // succeeds.
        m_session.send(pdu, target, host, listener);
        listeners.add(listener);
        }
      catch (Exception e)
        {
        throw new SNMPIOException(e.toString());
        }

      if (pdusSize > 1 && host.getWaitBetweenRequests() > 0)
        {
        // wait
        synchronized (m_syncObj)
          {
          try
            {
            m_syncObj.wait(host.getWaitBetweenRequests());
            pdusSize--;
            }
          catch (Exception e)
            {
            // Do nothing
            }
          }
        }
      }

    return listeners;
    }

  @Override
  public String discoverAuthoritativeEngineID(SNMPHost host)
    {

    String authoritativeEngineID = null;

    // Engine discovery applies only to version 2 (SNMPv3); other versions return null and leave
    // the host unchanged.
    if (host.getVersion() != 2)
      {
      return null;
      }

    try
      {
      // "ip/port" is the UDP address text form that GenericAddress.parse accepts.
      Address targetAddress = GenericAddress.parse(
              host.getIPAddress() + "/" + host.getPort());
      byte[] enginId =
              m_session.discoverAuthoritativeEngineID(targetAddress, host.
              getTimeout());
      // An absent or empty ID, or any exception, returns null and leaves the host's stored engine
      // ID unchanged.
      if (enginId != null && enginId.length != 0)
        {
        // Stored as hex, the form addUsmUser parses back with OctetString.fromHexString.
        authoritativeEngineID = OctetString.fromByteArray(enginId).
                toHexString();
        host.setAuthoritativeEngineID(authoritativeEngineID);
        }
      }
    catch (Exception e)
      {
      }
    return authoritativeEngineID;
    }
  }
