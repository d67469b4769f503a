/*
 * Holds the settings for one remote SNMP agent: address, port, protocol version, community or v3
 * credentials, retry schedule, request batching, proxy offset and an opaque cached target.
 * Instances come only from the three createSNMPHost factories, which fill in defaults when the
 * port, retry list or batch size is missing or unusable. Most setters clear the cached target so
 * that a session using this host rebuilds it; the context name and engine ID setters leave it in
 * place. Equality and hashing use only the address, proxy offset and port, so hosts with different
 * credentials or versions compare equal.
 */
package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.net.snmp.security.USMUser;

import java.io.Serializable;
import java.util.Calendar;

/**
 * <p>Title: SNMPHost.java </p>
 * 
 * <p>Description: Data object that contains target remote SNMP parameters. </p>
 */
public class SNMPHost implements Serializable
{
    /**
     * Default retry schedule in milliseconds, shared by reference: hosts created later receive
     * this same array object. The first entry is the timeout and the rest are retries, so three
     * entries mean 1000 ms timeout and 2 retries. setDefaultRetryIntervals replaces the array, but
     * hosts already holding the old one keep it.
     */
    public static int [] DEFAULT_RETRY_INTERVALS = { 1000, 1000, 1000 };
    public static int [] DEFAULT_WRITE_RETRY_INTERVALS = { 60000, 60000 };

    public final static int SNMP_DEFAULT_PORT = 161;
    public final static int DEFAULT_MAX_NUM_OIDS_PER_REQ = 40;
    public final static int DEFAULT_WAIT_BETWEEN_REQ = 10;

    /**
     * The 0, 1 and 2 codes double as indices into VERSION_STRINGS; -1 falls outside that array on
     * purpose of the lookup in getVersionString.
     */
    public final static int VERSION_UNKNOWN = -1;
    public final static int VERSION_1 = 0;
    public final static int VERSION_2C = 1;
    public final static int VERSION_3 = 2;

    public final static String VERSION_STR_2C = "v2c";
    public final static String VERSION_STR_1 = "v1";
    public final static String VERSION_STR_3 = "v3";
    public final static String VERSION_STR_UNKNOWN = "<Unknown>";

    public final static String [] VERSION_STRINGS = { VERSION_STR_1, VERSION_STR_2C, VERSION_STR_3 };

    private int m_MaxOIDPerRequest = DEFAULT_MAX_NUM_OIDS_PER_REQ;
    private int m_DefaultWaitBetweenReq = DEFAULT_WAIT_BETWEEN_REQ;
    private long m_requestTimeMs = 0;
    private long m_responseTimeMs = 0;

    private String ip_address;

    private int    port = SNMP_DEFAULT_PORT;
    private String community;

    private int[] retryIntervals = DEFAULT_RETRY_INTERVALS;

    /**
     * Starting as unknown matters to setSecurityAccount, which then adopts the account's version
     * unconditionally.
     */
    private int    version = VERSION_UNKNOWN;

    // SNMPv3 security settings. Default is NoAuth
    private String securityLevel = "NOAUTH_NOPRIV";
    private String authProtocol = null;
    private String authPassword = null;
    private String privProtocol = null;
    private String privPassword = null;
    private String contextEngineID = "";
    private String authoritativeEngineID = "";
    private String contextName = null;

    private String proxyFormattedOffset = null;
    private int    proxyOffsetMode = -1;

    // This is kept virtual so that to be used by the session that
    // is currently targeting this host only.
    private Object m_target = null;

    /**
     * Private, so every instance is built through a createSNMPHost factory.
     */
    private SNMPHost()
    {
    }

    /**
     * Create SNMPHost object. 
     *
     * @param ip   IP address
     * @param port port number
     * @param version SNMP protocol version
     * @param comm community value
     * @return    SNMPHost instance
     */
    public static SNMPHost createSNMPHost( String ip, int port, int version, String comm )
    {
        SNMPHost host = new SNMPHost();

        host.ip_address = ip;
        host.port = port;
        host.version = version;
        host.community = comm;
        host.retryIntervals = DEFAULT_RETRY_INTERVALS;

        return host;
    }

    /**
     * A port of 0 becomes 161, a null retry list becomes the shared defaults, and a batch size
     * below 1 becomes 40; for example a host info reporting 0 OIDs per request yields 40. The
     * multi-request delay is copied unchecked.
     */
    public static SNMPHost createSNMPHost( SNMPHostInfo hostInfo )
    {
        SNMPHost host = new SNMPHost();

        host.ip_address = hostInfo.getIPAddress();
        host.port = hostInfo.getPort();

        // SNMPHostInfo uses 0 as default port value.
        if(host.port == 0)
        {	
        		host.port = SNMP_DEFAULT_PORT;
        }

        host.version = hostInfo.getSNMPVersion();
        host.retryIntervals = hostInfo.getRetryIntervals();
        if ( host.retryIntervals == null )
        {
            host.retryIntervals = DEFAULT_RETRY_INTERVALS;
        }

        host.m_MaxOIDPerRequest = hostInfo.getMaxOidsPerRequest();
        if ( host.m_MaxOIDPerRequest < 1 )
        {
            host.m_MaxOIDPerRequest = DEFAULT_MAX_NUM_OIDS_PER_REQ;
        }
        host.m_DefaultWaitBetweenReq = hostInfo.getMultiRequestDelay();

        host.proxyFormattedOffset = hostInfo.getProxyFormattedOffset();
        host.proxyOffsetMode = hostInfo.getProxyOffsetMode();

        host.contextEngineID = hostInfo.getContextEngineID();
        host.authoritativeEngineID = hostInfo.getAuthoritativeEngineID();

        // This needs to be at the end because it may override the
        // version and the community members. The setSecurityAccount
        // method also takes care of copying attributes stored in the 
        // security account object, such as v3 specific information.
        host.setSecurityAccount( hostInfo.getSecurityAccount() );

        return host;
    }

    /**
     * Create SNMPHost object. 
     *
     * @param ip   IP address
     * @param security the SNMP security account
     * @param retry    retry intervals, or null for the defaults
     * @return    SNMPHost instance
     */
    public static SNMPHost createSNMPHost(String ip,
                                          SNMPSecurityAccount security,
                                          int[] retry) 
    {
        // Port is always 161 here. The version is set from the account first so setSecurityAccount
        // sees a known version and keeps it, giving the account's version either way.
        SNMPHost host = new SNMPHost();

        host.ip_address = ip;
        host.port = SNMP_DEFAULT_PORT;
        host.version = security.getSNMPVersion();
        if (retry != null) {
          host.retryIntervals = retry;
        }
        else {
          host.retryIntervals = DEFAULT_RETRY_INTERVALS;
        }

        host.setSecurityAccount(security);

        return host;
    }

    /**
     * Uses the non-overwriting mode, so a known v1 or v2c version survives a v1 or v2c account.
     */
    public void setSecurityAccount(SNMPSecurityAccount security) 
    {
        setSecurityAccount(security, false);	
    }

    /**
     * A null account resets the level to NOAUTH_NOPRIV and clears protocols and passphrases, but
     * version, community and context name stay. Otherwise, with overWriteV1V2c false and a known
     * version, the version changes only if either side is v3: a v1 host given a v2c account stays
     * v1, a v2c host given a v3 account becomes v3, and a v3 host given a v1 account becomes v1.
     * The security name is stored in the community field for every version.
     */
    public void setSecurityAccount( SNMPSecurityAccount security, boolean overWriteV1V2c )
    {
        if ( security == null )
        {
            this.securityLevel = "NOAUTH_NOPRIV";
            this.authProtocol = null;
            this.authPassword = null;
            this.privProtocol = null;
            this.privPassword = null;
        }
        else
        {
        		//Unless overWriteV1V2c is set, an already known version is only
        		//changed when either the account or the current version is v3.
            if ((!overWriteV1V2c)&&(this.version != VERSION_UNKNOWN)) {
        			if ((security.getSNMPVersion() == SNMPHost.VERSION_3) || (this.version == SNMPHost.VERSION_3)) {
                    this.version = security.getSNMPVersion();
        			}
            } else {
                this.version = security.getSNMPVersion();
            }
            this.community = security.getSecurityName();
            this.securityLevel = security.getSecurityLevel();
            this.authProtocol = security.getAuthProtocol();
            this.authPassword = security.getAuthPassphrase();
            this.privProtocol = security.getPrivProtocol();
            this.privPassword = security.getPrivPassphrase();
        	this.contextName = security.getContextName();
        }

        // Since the security information has changed, the target object
        // needs to be updated in the provider.
        m_target = null;
    }

    /**
     * Indices outside 0..2, such as VERSION_UNKNOWN, throw ArrayIndexOutOfBoundsException, which
     * is caught to return "<Unknown>".
     */
    public static String getVersionString( int iVersion )
    {
        try
        {
            return VERSION_STRINGS[ iVersion ];
        }
        catch ( Exception e )
        {
            return VERSION_STR_UNKNOWN;
        }
    }

    /**
     * Matching ignores case, so "V2C" gives VERSION_2C. A null argument throws
     * NullPointerException inside the try and, like unmatched text, yields VERSION_UNKNOWN.
     */
    public static int getProtocolVersionFromString( String protocolVersion )
    {
        try
        {
            if ( protocolVersion.compareToIgnoreCase( VERSION_STR_2C ) == 0 )
            {
                return VERSION_2C;
            }
            else if ( protocolVersion.compareToIgnoreCase( VERSION_STR_1 ) == 0 )
            {
                return VERSION_1;
            }
            else if ( protocolVersion.compareToIgnoreCase( VERSION_STR_3 ) == 0 )
            {
                return VERSION_3;
            }
        }
        catch ( Exception ex )
        {
        }

        return VERSION_UNKNOWN;
    }

    /**
     * Null or empty arrays are ignored so the defaults always have at least one entry for
     * getTimeout and getRetryLimit.
     */
    public static void setDefaultRetryIntervals( int[] retry )
    {
        if ( retry != null && retry.length > 0 )
        {
            DEFAULT_RETRY_INTERVALS = retry;
        }
    }

    public int getMaxOIDsPerRequest()
    {
        return m_MaxOIDPerRequest;
    }

    public void setMaxOIDsPerRequest( int iMax )
    {
        m_MaxOIDPerRequest = iMax;
        m_target = null;
    }

    public int getWaitBetweenRequests()
    {
        return m_DefaultWaitBetweenReq;
    }

    public void setWaitBetweenRequests( int iVal )
    {
        m_DefaultWaitBetweenReq = iVal;
        m_target = null;
    }

    public String getIPAddress()
    {
        return ip_address;
    }

    public int getPort()
    {
        return port;
    }

    public String getCommunity()
    {
        return community;
    }

    /**
     * A null or empty list is replaced here by the shared defaults, so the array returned may be
     * the one shared by other hosts.
     */
    public int[] getRetryIntervals()
    {
        if ( retryIntervals == null || retryIntervals.length == 0 )
        {
            retryIntervals = DEFAULT_RETRY_INTERVALS;
        }
        return retryIntervals;
    }

    /**
     * Get the retry count.
     */
    public int getRetryLimit()
    {
        // Entries after the first are retries: {1000, 1000, 1000} gives 2, and a one-entry list
        // gives 0.
        if ( retryIntervals == null || retryIntervals.length == 0 )
        {
            retryIntervals = DEFAULT_RETRY_INTERVALS;
        }
        return retryIntervals.length - 1;
    }

    /**
     * Get the timeout for an SNMPSession retry.
     */
    public int getTimeout()
    {
        // The first interval is the per-attempt timeout, 1000 with defaults; 3000 is returned only
        // for a null or empty list, which this method does not repair.
        if ( retryIntervals == null || retryIntervals.length == 0 )
        {
            // This is a defensive measure anyway as initialization should force
            // this.
            return 3000;
        }
        else
        {
            return retryIntervals[0];
        }
    }

    /**
     * No check is made; a null or empty array is repaired on the next getRetryIntervals or
     * getRetryLimit call.
     */
    public void setRetryIntervals( int[] times )
    {
        retryIntervals = times;
        m_target = null;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion( int ver )
    {
        version = ver;
        m_target = null;
    }

    public void setVersion( String ver )
    {
        version = getProtocolVersionFromString( ver );
        m_target = null;
    }

    /**
     * Compares the raw codes 0, 1 and 2, which equal VERSION_1, VERSION_2C and VERSION_3.
     */
    public String getDefaultString()
    {
        String versionString;
        if ( version == 0 )
        {
            versionString = "1";
        }
        else if ( version == 1 )
        {
            versionString = "2c";
        }
        else if ( version == 2 )
        {
            versionString = "3";
        }
        else
        {
            versionString = "Unknown Version";
        }

        return "Host: IP=" + getIPAddress() + ", port=" + getPort() + ", community=" + getCommunity() + ", version="
            + versionString;
    }

    @Override
    public String toString()
    {
        return getDefaultString();
    }

    /**
     * Stamps the current wall-clock time; getRequestRoundTripTime subtracts it from the value
     * given to setResponseTime, so a request at 5000 and a response of 5120 give 120. The response
     * time must come from the same clock.
     */
    public void setRequestTime()
    {
        m_requestTimeMs = Calendar.getInstance().getTimeInMillis();
        m_target = null;
    }

    public void setResponseTime( long lTime )
    {
        m_responseTimeMs = lTime;
        m_target = null;
    }

    public long getRequestRoundTripTime()
    {
        return ( ( m_responseTimeMs - m_requestTimeMs ) );
    }

    public void setPort( int p )
    {
        port = p;
        m_target = null;
    }

    public String getSecurityName()
    {
        return community;
    }

    public void setSecurityName( String name )
    {
        community = name;
        m_target = null;
    }

    public String getAuthProtocol()
    {
        return authProtocol;
    }

    public void setAuthProtocol( String auth )
    {
        authProtocol = auth;
        m_target = null;
    }

    public String getPrivProtocol()
    {
        return privProtocol;
    }

    public void setPrivProtocol( String priv )
    {
        privProtocol = priv;
        m_target = null;
    }

    public String getAuthPassPhrase()
    {
        return authPassword;
    }

    public void setAuthPassPhrase( String pwd )
    {
        authPassword = pwd;
        m_target = null;
    }

    public String getPrivPassPhrase()
    {
        return privPassword;
    }

    public void setPrivPassPhrase( String pwd )
    {
        privPassword = pwd;
        m_target = null;
    }

    public String getContextName()
    {
        return this.contextName;
    }

    /**
     * Unlike most setters, this and the engine ID setters leave the cached target untouched.
     */
    public void setContextName( String name )
    {
        this.contextName = name;
    }

    public String getContextEngineID()
    {
        return this.contextEngineID;
    }

    public void setContextEngineID( String id )
    {
        this.contextEngineID = id;
    }

    public String getAuthoritativeEngineID()
    {
        return this.authoritativeEngineID;
    }

    public void setAuthoritativeEngineID( String id )
    {
        this.authoritativeEngineID = id;
    }

    /**
     * Only version code 2 (v3) yields a user, built from the security name, an empty second
     * argument and the stored protocols and passphrases; other versions return null.
     */
    public USMUser getUsmUser()
    {
        if ( ( version != 2 ) )
        {
            return null;
        }
        else
        {
            return ( new USMUser( this.getSecurityName(), "", this.authProtocol, this.authPassword,
                                  this.privProtocol, this.privPassword ) );
        }
    }

    /**
     * Forces v3 whatever the earlier version; the security name goes through setSecurityName,
     * which also clears the cached target.
     */
    public void setUsmUser( USMUser usmUser )
    {
        this.version = VERSION_3;
        this.setSecurityName( usmUser.getSecurityName() );
        this.authProtocol = usmUser.getAuthProtocol();
        this.authPassword = usmUser.getAuthPassPhrase();
        this.privProtocol = usmUser.getPrivProtocol();
        this.privPassword = usmUser.getPrivPassPhrase();
    }

    /**
     * Set proxy offset.
     */
    public void setProxyFormattedOffset( String offset )
    {
        proxyFormattedOffset = offset;
        m_target = null;
    }

    public String getProxyFormattedOffset()
    {
        return proxyFormattedOffset;
    }

    public void setProxyOffsetMode( int mode )
    {
        proxyOffsetMode = mode;
        m_target = null;
    }

    public int getProxyOffsetMode()
    {
        return proxyOffsetMode;
    }

    @Override
    public int hashCode()
    {
        return ( createHashString().hashCode() );
    }

    /**
     * Builds the identity key from the address, then "." plus the proxy offset when one is set,
     * then ":" plus the port; two hosts with equal address and port differ here only through the
     * offset.
     */
    private String createHashString()
    {
        String hashStr = ip_address;
        if ( proxyFormattedOffset != null )
        {
            hashStr += ( "." + proxyFormattedOffset );
        }
        hashStr += ( ":" + port );
        return hashStr;
    }

    /**
     * Compares identity keys only, so version, community and v3 credentials do not affect
     * equality, consistent with hashCode.
     */
    @Override
    public boolean equals( Object o )
    {
        SNMPHost host2 = (SNMPHost) o;
        return ( ( createHashString().compareTo( host2.createHashString() ) == 0 ) );
    }

    /**
     * Opaque object for the session currently using this host; setters reset it to null so that
     * session knows to rebuild it.
     */
    public void setTarget( Object target )
    {
        m_target = target;
    }

    public Object getTarget()
    {
        return m_target;
    }
}
