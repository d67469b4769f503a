package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>Title: SNMPBuilder.java </p>
 * 
 * <p>Description: Singleton class that defines static constants for setting up
 *                 an SNMP session. A number of static classes are used to
 *                 initialize an instance of this class. It is good practise to
 *                 use this class whenever an SNMP session is required for
 *                 communication. Use of this class allows customizing 
 *                 application implementation details. In addition, sessions are 
 *                 stored in a pool for reusing the resources. </p>
 */
public class SNMPBuilder
{

    /**
     * Resolved by name in the constructor, so changing it after the singleton exists has no
     * effect.
     */
    private static String     m_sessionClassName = "com.garnera.canopy.Utility.net.snmp.westhawk.WesthawkSNMPSession";
    private static String     m_trapClassName    = "com.garnera.canopy.Utility.net.snmp.westhawk.WesthawkSNMPTrapReceiver";
    /**
     * Traps are received on every local address at the standard trap port 162, using version 2c
     * and community "public".
     */
    private static SNMPHost   m_trapHost         = SNMPHost.createSNMPHost( "0.0.0.0", 162, 1, "public" );
    private static SNMPHost   m_sessionHost      = null;

    // SNMPSession pool handling
    private ArrayList         m_sessionPool      = new ArrayList(); 												// This holds the SNMPSession
																												   // objects that are not in
																												   // use
    private Class             m_sessionClass     = null;
    /**
     * Stays false until setSessionClass names a class outside the default package, so by default
     * the pool limit is 0 and no session is kept.
     */
    private static boolean    m_keepSessionAlive = false;	// true if session is kept alive
    private Class             m_trapClass        = null;
    private SNMPTrapReceiver  m_trapSession      = null;
    private static int        m_maxAliveSessions = 0;

    /**
     * Built lazily and without synchronization, so two threads calling getInstance at once may
     * each create one.
     */
    private static SNMPBuilder instance          = null;

    // prevent instantiation
    private SNMPBuilder() throws IOException
    {
        try {
			if( m_sessionClass == null )
			{
			    // A class that cannot be loaded ends up as an IOException, and instance stays null
			    // so the next getInstance tries again.
			    m_sessionClass = Class.forName( m_sessionClassName );
			}

			if( m_trapClass == null )
			{
			    m_trapClass = Class.forName( m_trapClassName );
			}

            if ( m_maxAliveSessions > 0 )
            {
                LoggingUtils.getLogger().info("SNMP Session Manager pool size = " + m_maxAliveSessions);
            }
        }
        catch (Exception ex)
        {
            throw new IOException(ex.toString());
        }

    }

    /**
     * Get class instance during the runtime
     * 
     * @return SNMPBuilder object instance
     */
    public static SNMPBuilder getInstance() throws IOException
    {
        if( instance == null )
        {
            instance = new SNMPBuilder();
        }
        return( instance );
    }

    /**
     * Get an SNMPSession from the pool, or a new instance of the configured
     * session class if the pool is empty.
     * 
     * @return Concrete SNMPSession
     */
    public synchronized SNMPSession getSNMPSession() throws IOException
    {
        try
        {
			// If pool is not empty, return one of its sessions.
			if (!m_sessionPool.isEmpty())
			{
			    // Pool is not empty, return an available SNMPSession
			    return (SNMPSession) (m_sessionPool.remove(0));
			}
			else
			{
			    // all sessions are in use, spawn a new one.
			    return (SNMPSession) (m_sessionClass.newInstance());
			}
        }
        catch (Exception ex)
        {
            throw new IOException(ex.toString());
        }
    }

    /**
     * Create the SNMPTrapReceiver.
     * 
     * @return  SNMPTrapReceiver instance
     */
    public synchronized SNMPTrapReceiver getTrapSession() throws IOException
    {
        if( m_trapSession == null )
        {
            try
            {
                SNMPTrapReceiver receiver = (SNMPTrapReceiver) (m_trapClass.newInstance());
                // The receiver is kept only once initialize succeeds, so a later call tries
                // again after a failure.
                receiver.initialize(m_trapHost);
                m_trapSession = receiver;
            }
            catch (Exception ex)
            {
                throw new IOException(ex.toString());
            }
        }

        return m_trapSession;
    }

    /**
     * Check in an SNMPSession in the pool of sessions. 
     */
    public synchronized void checkinSession(SNMPSession session)
    {
        // First, make sure no session with the same ID is in pool
        int i;
        SNMPSession poolSession;

        // Make sure it's not in pool already
        for( i = 0; i < m_sessionPool.size(); i++ )
        {
            poolSession = (SNMPSession) (m_sessionPool.get(i));

            // IDs are compared with ==, which matches by value only if getSessionID returns a
            // primitive.
            if( poolSession.getSessionID() == session.getSessionID() )
            {
                LoggingUtils.getLogger().info("Session with ID=" + session.getSessionID() + " already in pool");

                // Do nothing
                return;
            }
        }

        // pool is limited
        if( m_sessionPool.size() >= m_maxAliveSessions )
        {
            // Pool is full, don't hold the session
            if ( m_maxAliveSessions > 0 )
            {
                LoggingUtils.getLogger().info("Session pool over limit :" + m_maxAliveSessions);
            }
            try
            {
                session.closeSession();
            }
            catch (Exception ex)
            { /* Ignore */

            }
        }
        else
        // else, keep it alive (put it in the pool)
        {
            m_sessionPool.add( session );
        }
    }

    /**
     * Free resources held by SNMPSessions pool.
     */
    public synchronized void destroy()
    {
        try
        {
            // One failing closeSession skips the rest of the loop, but the pool is cleared either
            // way.
            for( int i = 0; i < m_sessionPool.size(); i++ )
            {
                SNMPSession session = (SNMPSession) (m_sessionPool.get(i));

                session.closeSession();
            }
        }
        catch (Exception ex)
        { /* Ignore */
        }

        m_sessionPool.clear();

        try
        {
            // If no trap receiver was created this throws NullPointerException, which is caught
            // and ignored.
            m_trapSession.destroy();
        }
        catch (Exception ex)
        { /* Ignore */
        }
    }

    // Static attribute setters
    /**
     * Select class to be used for SNMP sessions. Programmer must verify
     * the class implementing SNMPSession interface. Note that an initialized
     * SNMPSessions pool will not be affected by calling this method.
     * 
     */
    public static void setSessionClass(String className)
    {
        m_sessionClassName = className;

        // Westhawk classes turn pooling off and reset the limit to 0; any other class only turns
        // it on.
        if( m_sessionClassName.startsWith( "com.garnera.canopy.Utility.net.snmp.westhawk" ) )
        {
            // Don't keep SNMPSessions alive with Westhawk package classes
            m_keepSessionAlive = false;
            m_maxAliveSessions = 0;
        }
        else
        {
            m_keepSessionAlive = true;
        }
    }

    /**
     * Select the maximum number of SNMPSessions kept alive in the pool. 
     * The limit stays 0 unless the session class keeps sessions alive.
     * 
     * @param n     maximum number of SNMPSession objects to keep alive
     */
    public static void setMaxSessionNumber(int n)
    {
        // Call setSessionClass first, because a limit set while pooling is off is reset to 0.
        if (m_keepSessionAlive)
        {
            m_maxAliveSessions = n;
        }
        else
        {
            m_maxAliveSessions = 0;
        }
    }

    /**
     * Select concrete SNMPTrapReceiver class.
     * 
     */
    public static void setTrapClass(String className)
    {
        m_trapClassName = className;
    }

    /**
     * Set default SNMPHost object to host for traps.
     * 
     * @param host     SNMPHost object with properties of trap to receive
     */
    public static void setDefaultTrapHost(SNMPHost host)
    {
        m_trapHost = host;
    }

    /**
     *  Stores the default remote host.
     **/
    public static void setDefaultSessionHost(SNMPHost host)
    {
        m_sessionHost = host;
    }

    // Static helpers for getting sessions. If a host is passed, a single SNMPSession
    // is provided with the pre-configured host.

    // Create SNMP Session
    public static SNMPSession createSNMPSession() throws IOException
    {
        return ((SNMPBuilder.getInstance()).getSNMPSession());
    }

    /**
     * Create an SNMPSession with the specified SNMPHost.
     * 
     */
    public static SNMPSession createSNMPSession(SNMPHost host) throws IOException
    {
        SNMPSession session;

        session = createSNMPSession();
        // Sessions can come from the pool, so this host is added to whatever hosts it already
        // holds.
        session.addHost(host);

        return (session);
    }

    // Trap Session
    public static SNMPTrapReceiver createSNMPTrapReceiver() throws IOException
    {
        return ((SNMPBuilder.getInstance()).getTrapSession());
    }
}
