package com.garnera.canopy.Utility.net.snmp;

import java.util.Observable;
import java.util.Observer;

/**
 * Defines a listener for an asynchronous SNMP request.
 */
public abstract class SNMPResponseListener implements Observer 
{
	/**
	 * Handle a SNMP response.
	 * @param session SNMP session that sent the response.
	 * @param response the received SNMP response.
	 */
	public abstract void handleResponse(SNMPSession session, SNMPResponse response);

	/**
	 * Internal implementation of the observer update method.
	 * This is called when an asynchronous response from an SNMP agent
	 * is observed.
	 */
	public void update(Observable session, Object response) {
		// The casts assume that only an SNMPSession notifies and that it passes an SNMPResponse;
		// anything else throws ClassCastException.
		handleResponse((SNMPSession)session, (SNMPResponse)response);
	}
}
