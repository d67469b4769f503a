package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

/**
 * Holds device-specific properties used for SNMP operations.
 */

public class SNMPHostInfo implements java.io.Serializable
{
	/**
	 * Plain settings holder; SNMPHost.createSNMPHost(SNMPHostInfo) supplies the defaults for null
	 * intervals, port 0 and OID limits below 1.
	 */
	protected String m_ipAddress = null;
	protected int m_port = SNMPHost.SNMP_DEFAULT_PORT;
	protected int m_version = SNMPHost.VERSION_UNKNOWN;
	/**
	 * Null means the host falls back to SNMPHost.DEFAULT_RETRY_INTERVALS.
	 */
	protected int[] m_retryIntervals = null;
	/**
	 * Copied into the host's wait between requests without any check, so 0 stays 0.
	 */
	protected int m_multiRequestDelay = 0;
    protected int m_maxOidsPerRequest = SNMPHost.DEFAULT_MAX_NUM_OIDS_PER_REQ;
    /**
     * Differs from SNMPHost's own default of -1; a host built from this object gets 3.
     */
    protected int m_proxyOffsetMode = 3;
    protected String m_proxyFormattedOffset = null;
    /**
     * Empty rather than null, matching the SNMPHost field defaults these are copied into.
     */
    protected String m_contextEngineID = "";
    protected String m_authoritativeEngineID = "";
	/**
	 * Null leaves the host with no-auth, no-privacy settings.
	 */
	protected SNMPSecurityAccount m_securityAccount = null;

 
	/**
	 * Get the IP address encoded in this object as a dot string.
	 * @return The IP address (i.e. "1.2.3.4")
	 * @see getPort
	 */
	public String getIPAddress() { return m_ipAddress; }

	/**
	 * Set the IP address encoded in this object as a dot string.
	 * @param _ip The IP address (i.e. "1.2.3.4")
	 * @see setPort
	 */
	public void setIPAddress(String _ip) { this.m_ipAddress = _ip; }

	/**
	 * Get the port encoded in this object.
	 * @return The port number.
	 * @see getIPAddress
	 */
	public int getPort() { return m_port; }

	/**
	 * Set the UDP port encoded in this object.
	 * @param _port The port number.
	 * @see setIPAddress
	 */
	public void setPort(int _port) { this.m_port = _port; }

	/**
	 * Get the SNMP version for this host.
	 * @return The version (see static int VERSION in class SNMPHost).
	 */
	public int getSNMPVersion() { return m_version; }

	/**
	 * Set the SNMP version for this host.
	 * @param _version The version (see static int VERSION in class SNMPHost).
	 */
	public void setSNMPVersion(int _version) { this.m_version = _version; }

	/**
	 * Get the retry times (in milliseconds) for this host.
	 * @return An int array giving the retry times as elements in milliseconds.
	 */
	public int[] getRetryIntervals() { return m_retryIntervals; }

	/**
	 * Set the retry times (in milliseconds) for this host.
	 * @param _retries An int array giving the retry times as elements in milliseconds.
	 */
	public void setRetryIntervals(int[] _retries) { this.m_retryIntervals = _retries; }
	
	public int getMultiRequestDelay() { return m_multiRequestDelay; }
    public void setMultiRequestDelay( int _delay ) { m_multiRequestDelay = _delay; }
    public int getMaxOidsPerRequest() { return m_maxOidsPerRequest; }
    public void setMaxOidsPerRequest( int _max ) { m_maxOidsPerRequest = _max; }
    public int getProxyOffsetMode() { return m_proxyOffsetMode; }
    public void setProxyOffsetMode( int _max ) { m_proxyOffsetMode = _max; }
    public String getProxyFormattedOffset() { return m_proxyFormattedOffset; }
    public void setProxyFormattedOffset( String _max ) { m_proxyFormattedOffset = _max; }

    /**
    * A method to get the context engine id.
    * @return the context engine identifier
    */
    public String getContextEngineID() { return m_contextEngineID; }

    /**
    * A method to set the context engine identifier for this host.
    * @param contextEngineID the context engine identifier
    */
    public void setContextEngineID( String contextEngineID ) { m_contextEngineID = contextEngineID; }
    public String getAuthoritativeEngineID() { return m_authoritativeEngineID; }
    public void setAuthoritativeEngineID( String i_authoritativeEngineID ) { m_authoritativeEngineID = i_authoritativeEngineID; }

	/**
	 * Get the security access necessary to access the object with the data in this object.
	 * @return An SNMPSecurityAccount object.
	 */
	public SNMPSecurityAccount getSecurityAccount() { return m_securityAccount; }

	/**
	 * Set the security access necessary to access the object with the data in this object.
	 * @param _account An SNMPSecurityAccount object.
	 */
	public void setSecurityAccount(SNMPSecurityAccount _account) { this.m_securityAccount = _account; }
}
