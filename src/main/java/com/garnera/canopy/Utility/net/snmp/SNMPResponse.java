package com.garnera.canopy.Utility.net.snmp;

import java.util.Vector;

/**
 * Holds an SNMP response to a single SNMP request. It returns the SNMP
 * response in an object oriented fashion.
 */

public class SNMPResponse implements SNMPMessage
{
	private SNMPHost host;
	private Vector varbindList;
	private SNMPIOException exception;
	private boolean successfulResponse = true;

	/* (non-Javadoc)
	 * @see com.garnera.canopy.Utility.net.snmp.SNMPMessage#getType()
	 */
	private int type = 4;

	/**
	 * Constructor for response with varbind list
	 */
	public SNMPResponse(SNMPHost h, Vector varbindList)
	{
		this.host = h;
        this.varbindList = varbindList;
        exception = null;
        successfulResponse = true;

        // Without a proxy offset the response counts as successful whatever the varbinds hold; the
        // all-errors check below applies only to proxied hosts.
        if (null == h.getProxyFormattedOffset() || h.getProxyFormattedOffset().length() <= 0)
            return;

        /**
         * When a proxy offset is set, a response whose varbinds all carry
         * errors is treated as a failed response.
         */
        boolean success = false;
        // A null or empty varbind list leaves success false, so it is reported as a failed
        // response.
        if (null != varbindList && !varbindList.isEmpty())
        {
        	for (int i = 0 ; i < this.varbindList.size(); i ++)
        	{
        		Varbind varbind = (Varbind)this.varbindList.get(i);
        		// One varbind with a present, non-error value is enough to keep the response
        		// successful.
        		if (null != varbind.getValue() && !varbind.getValue().isError())
        		{
        			success = true;
        			break;
        		}
        	}
        }

        if (!success)
        {
            // The exception is built with this response's varbind list, which getVarbinds() still
            // returns.
            exception = new SNMPIOException(100, 0, null, this.varbindList);
            successfulResponse = false;
        }
	}
	
	/**
	 * Constructor for response with exception
	 */
	public SNMPResponse(SNMPHost h, SNMPIOException e)
	{
		host = h;
		varbindList = null;
		exception = e;
		successfulResponse = false;
	}

	/**
	 * Returns true if an SNMP request returned successfully, false otherwise
	 */
	public boolean isSuccessfulResponse()
	{
		return successfulResponse;
	}
	
	/**
	 * If the request did not finish successfully, an SNMPIOException
	 * object is returned.
	 */
	public SNMPIOException getException()
	{
		return exception;
	}
	
	/**
	 * Returns a vector of Varbind objects returned by the SNMP request
	 */	
	public Vector getVarbinds()
	{
		return varbindList;
	}

	/**
	 * Returns the host associated with the response
	 */
	public SNMPHost getHost()
	{
		return host;
	}

	/**
	 * Returns the number of varbinds in the response
	 */
	public int getNumberOfVarbinds()
	{
		// Responses built from an exception hold no list and report zero varbinds.
		return (varbindList == null) ? 0 : varbindList.size();
	}

	/**
	 * Returns a particular Varbind object given an index
	 */
	public Varbind getVarbind(int index)
	{
		// The index must lie in 0 to getNumberOfVarbinds() - 1, and the list must be present.
		return (Varbind)varbindList.elementAt(index);
	}

	/**
	 * Returns a debug String representing the SNMP Response
	 */
	public String toString()
	{
		String result = "SNMPResponse: \n";
		if (isSuccessfulResponse()) {
			result += "Varbinds: \n";
			for (int i=0; i<getNumberOfVarbinds(); i++)
				result += getVarbind(i).toString()+"\n";
		}
		else
			result += "Exception: \n"+getException().toString();
		return result;
	}

	/**
	 * Merges result from rsp (passed in) into this response
	 * 
	 * @param rsp - response with results to merge in
	 * @return false if responses are not for same host
	 */
	public boolean mergeResponse(SNMPResponse rsp)
	{
        // Hosts are compared by reference, so an equal but separate SNMPHost object is refused.
        if (host != rsp.host)
        {
            return false;
        }

        if (varbindList != null && rsp.varbindList != null)
        {
            // Appends into this response's own list object, which is the Vector given to the
            // constructor.
            varbindList.addAll(rsp.varbindList);
        }
        else if (rsp.varbindList != null)
        {
            // Otherwise a non-null list from rsp replaces this one.
            varbindList = rsp.varbindList;
        }

        if (rsp.exception != null)
        {
            // The most recent non-null exception wins.
            exception = rsp.exception;
        }

        if (!rsp.successfulResponse)
        {
            // Failure is sticky: once any merged response has failed, this one stays failed.
            successfulResponse = false;
        }

        return true;
	}

    /**
     * Gets the type of the object
     *
     * @return int - type
     */
    public int getType()
    {
    	return type;
    }

    /**
     * Gets the list of varbinds in this response
     *
     * @return Vector - list of varbinds
     */
    public Vector getVarbindList()
    {
    	return varbindList;
    }
}
