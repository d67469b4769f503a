package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.Observable;
import java.util.Vector;

/**
 * An abstract class representing an SNMP session to a set of hosts. Each
 * host is specified using the <code>SNMPHost</code> object. Requests type
 * is specified using an <code>SNMPRequest</code> object.
 */

public abstract class SNMPSession extends Observable implements Runnable
{
	protected Vector m_hosts = new Vector();

	/**
	 * Gets the list of hosts
	 *
	 * @return  Vector - list of hosts
	 */	
	protected Vector getHosts()
	{
    	return m_hosts;
    }

	protected SNMPRequest request = null;

	protected SNMPMessageQueue responseQueue;
	protected Thread dequeueThread;
	
	/**
	 * Default value used to indicate how many non repeaters should be used. This value is currently set to 0.
	 */	
	public static final int DEFAULT_NON_REPEATERS = 0;

	/**
	 * Default value used to indicate max number of repetitions to be used. This value is currently set to 1.
	 */	
	public static final int DEFAULT_MAX_REPETITIONS = 1;
	
	/**
	 * ID counter used to track session IDs 
	 */	
	protected static int nextSessionID = 1;
	
	/**
	 * ID associated with this session
	 */	
	protected int m_sessionID = nextSessionID++;

	/**
	 * Creates a new SNMPSession
	 */
	protected SNMPSession()
	{
		// Starts with no hosts; the request is created with DEFAULT_NON_REPEATERS.
		request = new SNMPRequest(DEFAULT_NON_REPEATERS);
	}

	/**
	 * Creates a new SNMPSession for the host specified
	 * 
	 * @param h - SNMPHost for session
	 */
	protected SNMPSession(SNMPHost h)
	{
		addHost(h);
		request = new SNMPRequest(DEFAULT_NON_REPEATERS);
	}

	/**
	 * Sets up the queue used to store responses for this session
	 */
	private void setupResponseQueue()
	{
		responseQueue = new SNMPMessageQueue();
		// The thread runs run() on this session and reads from the queue created just above. The
		// queue must exist before any response is queued or read, because the accessors do not
		// check for null.
		dequeueThread = new Thread(this);
		dequeueThread.start();
	}

	/**
	 * Add a host to the session
	 * 
	 * @param h - New SNMPHost to be added to session
	 */
	public boolean addHost(SNMPHost h)
	{
		// Duplicates are accepted and the result is always true.
		m_hosts.add(h);
		return true;
	}

	/**
	 * Remove a host from the session
	 *
	 * @param h - SNMPHost to be removed from the session
	 */
	public boolean removeHost(SNMPHost h)
	{
		// Removes the first equal entry; returns false if the host was not in the session.
		return m_hosts.remove(h); 
	}

	/**
	 * Returns an SNMPHost at the position specified
	 */
	public SNMPHost getHost(int i)
	{
		return (SNMPHost)m_hosts.elementAt(i);
	}

	/**
	 * Returns the number of hosts in the session
	 */
	public int getNumberOfHosts()
	{
		return m_hosts.size();
	}

	/**
	 * Removes the set of active SNMPHosts in this session
	 */
	public void clearHosts()
	{
        LoggingUtils.getLogger().debug("clearing SNMP Host list from SNMP Session");
        m_hosts.clear();
	}

	/**
	 * Sets the SNMPRequest object for the session
	 *
	 * @param request - SNMPRequest to set for this session
	 */
	public synchronized void setRequest(SNMPRequest request)
	{

		// The request stays in place for every later sendSync() until it is replaced.
		this.request = request;
	}

    /**
     * Retrieves the request object
     */
    public synchronized SNMPRequest getRequest()
    {
        return request;
    }
    
    /**
     * Destroys the session object, stopping the response queue, removing all
     * hosts and all observers.
     * 
     */
    public void destroy()
    {
        if (responseQueue != null)
        {
            // The stop message ends the run() loop; a session whose queue was never set up has no
            // dequeue thread to stop.
            getResponseQueue().putStopMessage();
        }

        // Hosts and observers are cleared regardless, so a later sendSync() has no hosts until
        // some are added again.
        m_hosts.clear();
        deleteObservers();
    }

    /**
     * Close the session, release all resources used by this session and any host 
     * to this session.
     * 
     */
    protected void closeSession()
    {
        destroy();
    }
	
	/**
	 * Sends a sync request for all the hosts in the session
	 * @return Vector - A list of SNMPResponse objects corresponding to the response from the other hosts
	 * @throws SNMPIOException
	 */	
	public abstract Vector sendSync() throws SNMPIOException;

	/**
	 * Sends a sync request for given host in the session.
	 * @param host - The host for which request has to be send
	 * @return SNMPResponse - the response from the given host
	 * @throws SNMPIOException
	 */	
	public abstract SNMPResponse sendSync(SNMPHost host) throws SNMPIOException;

    /**
	 * Sends a sync request for all the hosts in the session
	 * @return Vector - A list of SNMPResponse objects corresponding to the response from the other hosts
     */	
    public Vector sendSync(SNMPRequest request) throws SNMPIOException
    {
        // The session keeps this request after the call, so a plain sendSync() later repeats it.
        setRequest(request);
        return sendSync();
    }
    
	/**
	 * Sends a sync request for given host in the session.
	 * @param host - The host for which request has to be send
	 * @return SNMPResponse - the response from the given host
	 * @throws SNMPIOException
	 */	
    public SNMPResponse sendSync(SNMPHost host, SNMPRequest request) throws SNMPIOException
    {
        setRequest(request);
        return sendSync(host);
    }
	
	/**
	 * Gets the queue which stores response for this session
	 */	
	private SNMPMessageQueue getResponseQueue()
	{
		return responseQueue;
	}

	/**
	 * Adds an asynchronous response in the response queue
	 * @param resp - The response to be added in the queue
	 */	
	protected void addToResponseQueue(SNMPResponse resp)
	{
		synchronized (this)
		{
			if (responseQueue == null)
			{
				setupResponseQueue();
			}
		}
		getResponseQueue().put(resp);
	}

	/**
	 * Gets a response from the queue of asynchronous responses.
	 * @return SNMPResponse - The response in the queue
	 */	
	protected SNMPResponse getFromResponseQueue()
	{
		return (SNMPResponse)getResponseQueue().get();
	}

	/**
	 * Takes responses from the queue and notifies the observers until the
	 * stop message is received.
	 */	
	public void run()
	{
		LoggingUtils.getLogger().debug("SNMP Session running: ID=" + Thread.currentThread().getName());

		SNMPResponse resp;
		// Stops on null or on the stop marker, which is matched by reference and never passed to
		// observers.
		while ((resp = getFromResponseQueue()) != null && resp != SNMPMessageQueue.STOP_MESSAGE )
		{
			// Observable only notifies after setChanged(), so this must come before every
			// notifyObservers call.
			setChanged();
			try
			{
				notifyObservers(resp);
			}
			catch (RuntimeException exp)
			{
				LoggingUtils.getLogger().info("SNMP response listener failed: " + exp);
			}
		}
		LoggingUtils.getLogger().debug("SNMP Session stopping: ID=" + Thread.currentThread().getName());
	}
	
	/**
	 * Adds a listener to be notified when a response is received for this session
	 * @param l - The listener to be notified
	 */	
	public void addSNMPResponseListener(SNMPResponseListener l)
	{
		// Listeners receive each SNMPResponse as the notify argument, on the dequeue thread, not
		// on the caller's thread.
		addObserver(l);
	}
	
	/**
	 * Gets the ID for this session
	 */	
	public int getSessionID()
	{
		return m_sessionID;
	}

    /**
     * Default implementation; returns null.
     */
    public String discoverAuthoritativeEngineID(SNMPHost host)
    {
        // Callers must handle null, which this default always returns.
        return null;
    }
}
