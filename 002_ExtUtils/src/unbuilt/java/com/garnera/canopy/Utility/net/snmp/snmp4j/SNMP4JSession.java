/*
 * Sends SNMP requests through one SNMP4J session bound to a local UDP port opened in init, for the
 * hosts held in the inherited m_hosts list. By default a synchronous send goes out asynchronously
 * with one AsyncReplyListener per PDU and then waits on each listener. With m_forceSync set, each
 * PDU is sent as a blocking call instead. Targets are cached on each host and rebuilt when their
 * SNMP version no longer matches; SNMPv3 hosts get a USM user registered first. The timeout model
 * is replaced on the shared session before each host's requests, so it follows that host's retry
 * intervals. destroy returns the session to SNMPBuilder, while closeSession actually closes it.
 */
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
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SNMP4JSession extends SNMPSession {
    private Snmp m_session = null;
    private String m_address = null;
    /**
     * When true, sendSync takes the blocking path instead of asynchronous send plus wait.
     */
    private boolean m_forceSync = false;

    /**
     * This class never changes it, so a USM created here starts with boot count 0.
     */
    private static int engineBootCount = 0;

    /**
     * Used only as a timed pause between requests via wait(timeout). Nothing in this class
     * notifies it.
     */
    private final Object m_syncObj = new Object();

    public SNMP4JSession() throws IOException {
        init();
    }

    public SNMP4JSession(SNMPHost host) throws Exception {
        super(host);

        init();
    }

    /**
     * Registers the host's USM user with the session's USM, creating a USM and adding it to the
     * global SecurityModels if the session has none. The engine ID is used only when updateEid is
     * true and the host has a non-empty hex ID; otherwise the user is added with a null engine ID.
     * Any failure is rethrown as an SNMPIOException.
     */
    private void addUsmUser(SNMPHost host, boolean updateEid) throws SNMPIOException {
        // version 2 is SNMPv3
        if (host.getVersion() != 2) {
            return;
        }
        try {
            USM usm = m_session.getUSM();
            if (usm == null) {
                usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()),
                        engineBootCount);
                SecurityModels.getInstance().addSecurityModel(usm);
            }

            UsmUser tusm = SNMP4JUtil.createUsmUser(host);
            OctetString engineID = null;
            if (updateEid) {
                if (host.getAuthoritativeEngineID() != null && host.getAuthoritativeEngineID().length() > 0) {
                    engineID = OctetString.fromHexString(host.getAuthoritativeEngineID());
                }
            }
            usm.addUser(tusm.getSecurityName(), engineID, tusm);
        } catch (Exception e) {
            throw new SNMPIOException(e.toString());
        }
    }

    private void init() throws IOException {
        TransportMapping transport = new DefaultUdpTransportMapping();
        m_session = new Snmp(transport);

        // listen must run before the listen address is read, so the logged address shows the port
        // actually bound.
        transport.listen();

        m_address = transport.getListenAddress().toString();
        LoggingUtils.getLogger().info("SNMP session Listening on " + m_address);
    }

    public String getAddress() {
        return m_address;
    }

    public void setForceSync(boolean v) {
        m_forceSync = v;
    }

    /**
     * Builds and caches the host's target before adding it. Any failure, including target
     * creation, yields false and the host is not added.
     */
    public boolean addHost(SNMPHost host) {
        try {
            host.setTarget(createTarget(host));

            return super.addHost(host);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hands the session back to SNMPBuilder instead of closing it. Check-in failures are ignored.
     */
    public void destroy() {
        super.destroy();

        try {
            SNMPBuilder.getInstance().checkinSession(this);
        } catch (Exception e) {
        }

    }

    /**
     * The real teardown: closes the SNMP4J session, then clears superclass state. Errors are
     * ignored so the exit is always logged.
     */
    protected void closeSession() {
        try {
            m_session.close();
            super.destroy();
        } catch (Exception e) {
        }
        LoggingUtils.getLogger().info("SNMP session on " + m_address + " exit.");
    }

    public Vector sendSync() throws SNMPIOException {
        if (m_forceSync) {
            return sendSyncForce();
        }

        // All requests are sent before any wait, so the total wait is roughly that of the slowest
        // host rather than the sum. Null per-host results are left out, and no hosts gives an
        // empty vector.
        Vector responses = new Vector();
        Vector listeners = sendAsync();
        if (listeners == null) {
            return responses;
        }

        for (int i = 0; i < listeners.size(); i++) {
            SNMPResponse r = processAsyncReply((Vector) listeners.get(i));
            if (r != null) {
                responses.add(r);
            }
        }

        return responses;
    }

    public SNMPResponse sendSync(SNMPHost host) throws SNMPIOException {
        if (m_forceSync) {
            return sendSyncForce(host);
        }

        return processAsyncReply(sendAsync(host));
    }

    /**
     * Waits on each PDU listener of one host in order and merges their responses into the first
     * one, giving one response per host.
     */
    private SNMPResponse processAsyncReply(Vector listeners) throws SNMPIOException {
        if (listeners == null) {
            return null;
        }

        SNMPResponse response = null;

        for (int i = 0; i < listeners.size(); i++) {
            SNMPResponse r = ((AsyncReplyListener) listeners.get(i)).waitForResponse();
            if (response == null) {
                response = r;
            } else {
                response.mergeResponse(r);
            }
        }

        return response;
    }

    /**
     * Each host goes through sendSync(host), so the per-host path still follows m_forceSync.
     * Unlike sendAsync, an empty host list throws here.
     */
    public Vector sendSyncForce() throws SNMPIOException {
        if (m_hosts.isEmpty()) {
            throw new SNMPIOException("No target host defined.");
        }

        Vector responses = new Vector();

        for (int i = 0; i < m_hosts.size(); i++) {
            SNMPResponse response = sendSync((SNMPHost) m_hosts.get(i));
            if (response != null) {
                responses.add(response);
            }
        }

        return responses;
    }

    // host versions 0, 1, 2 map to SNMP4J versions 0 (v1), 1 (v2c), 3 (v3)
    private boolean isVersionMatch(Target target, SNMPHost host) {
        switch (host.getVersion()) {
        case 0:
            return target.getVersion() == 0;
        case 1:
            return target.getVersion() == 1;
        case 2:
            return target.getVersion() == 3;
        default:
            // Unknown host versions never match, so a new target is built on every send.
            return false;
        }
    }

    public SNMPResponse sendSyncForce(SNMPHost host) throws SNMPIOException {
        Target target = (Target) host.getTarget();
        if (target == null || !isVersionMatch(target, host)) {
            target = createTarget(host);
            if (target == null) {
                throw new SNMPIOException("Cannot create target. target ip: " + host.getIPAddress());
            }
            host.setTarget(target);
        }

        // Setting the model on the shared session makes this host's retry intervals govern the
        // sends that follow.
        m_session.setTimeoutModel(new PrizmTimeoutModel(host.getRetryIntervals()));

        // request is inherited and defaults to an empty SNMPRequest(0) when none was set.
        if (request == null) {
            request = new SNMPRequest(0);
        }

        // The request may be split into several PDUs. Each is sent blocking and its response
        // merged into the first.
        ArrayList pdus = SNMP4JUtil.createPDUs(request, host);
        if (pdus == null || pdus.isEmpty()) {
            throw new SNMPIOException("Cannot create request PDUs. target ip: " + host.getIPAddress());
        }

        ResponseEvent event = null;
        SNMPResponse response = null;
        for (int i = 0; i < pdus.size(); i++) {
            PDU pdu = (PDU) pdus.get(i);
            event = null;
            try {
                event = m_session.send(pdu, target);
            } catch (Exception e) {
                throw new SNMPIOException(e.toString());
            }

            if (event == null) {
                throw new SNMPIOException("Failed to get null response. target ip: " + host.getIPAddress());
            }
            if (response == null) {
                response = SNMP4JUtil.convertResponse(host, event);
            } else {
                response.mergeResponse(SNMP4JUtil.convertResponse(host, event));
            }
        }

        return response;
    }

    private Target createTarget(SNMPHost host) throws SNMPIOException {
        if (host.getVersion() == 2) {
            addUsmUser(host, false);
        }
        return SNMP4JUtil.createTarget(host);
    }

    public Vector sendAsync() throws SNMPIOException {
        if (m_hosts.isEmpty()) {
            return null;
        }

        // Used as a set of IP addresses already sent to in this pass.
        HashMap hosts = new HashMap();
        Vector listeners = new Vector();
        SNMPHost host = null;
        String ip = null;

        for (int i = 0; i < m_hosts.size(); i++) {
            host = (SNMPHost) m_hosts.get(i);

            // Only hosts with a proxy offset are spaced out. A second such host with an
            // already-seen IP waits getWaitBetweenRequests ms before its send, while the first
            // occurrence just records the IP.
            if(host.getProxyFormattedOffset() != null) {
	            ip = host.getIPAddress();
	            if (hosts.containsKey(ip)) {
	                if (host.getWaitBetweenRequests() > 0) {
	                    synchronized (m_syncObj) {
	                        try {
	                            m_syncObj.wait(host.getWaitBetweenRequests());
	                        } catch (Exception e) {
	                        }
	                    }
	                }
	            } else if(ip != null) {
	                hosts.put(ip, ip);
	            }
            }
            Vector response = sendAsync(host);
            if (response != null) {
                listeners.add(response);
            }
        }

        return listeners;
    }

    public Vector sendAsync(SNMPHost host) throws SNMPIOException {
        Target target = (Target) host.getTarget();
        if (target == null || !isVersionMatch(target, host)) {
            target = createTarget(host);
            if (target == null) {
                throw new SNMPIOException("Cannot create target. target ip: " + host.getIPAddress());
            }
            host.setTarget(target);
        }

        m_session.setTimeoutModel(new PrizmTimeoutModel(host.getRetryIntervals()));

        if (request == null) {
            request = new SNMPRequest(0);
        }

        ArrayList pdus = SNMP4JUtil.createPDUs(request, host);
        if (pdus == null || pdus.isEmpty()) {
            throw new SNMPIOException("Cannot create request PDUs. target ip: " + host.getIPAddress());
        }

        // Pauses come between PDUs, not after the last. For example, 3 PDUs with a 500 ms wait
        // pause after the first (count 3 to 2) and the second (2 to 1), but not after the third.
        int count = pdus.size();
        Vector listeners = new Vector();
        for (int i = 0; i < pdus.size(); i++) {
            PDU pdu = (PDU) pdus.get(i);
            AsyncReplyListener listener = new AsyncReplyListener(host);

            try {
                // The host is passed as the user handle. A listener is kept only once its send has
                // succeeded.
                m_session.send(pdu, target, host, listener);
                listeners.add(listener);
            } catch (Exception e) {
                throw new SNMPIOException(e.toString());
            }

            if (count > 1 && host.getWaitBetweenRequests() > 0) {
                synchronized (m_syncObj) {
                    try {
                        m_syncObj.wait(host.getWaitBetweenRequests());
                        count--;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return listeners;
    }

    /**
     * SNMPv3 only. On success the discovered ID is stored on the host as hex and returned; any
     * failure or empty ID yields null.
     */
    public String discoverAuthoritativeEngineID(SNMPHost host) {
        if (host.getVersion() != 2) {
            return null;
        }

        try {
            // GenericAddress.parse takes the address as ip/port.
            Address address = GenericAddress.parse(host.getIPAddress() + "/" + host.getPort());
            byte[] eid = m_session.discoverAuthoritativeEngineID(address, host.getTimeout());
            if (eid == null || eid.length == 0) {
                return null;
            }
            String hex = OctetString.fromByteArray(eid).toHexString();
            host.setAuthoritativeEngineID(hex);
            return hex;
        } catch (Exception e) {
            return null;
        }
    }
}
