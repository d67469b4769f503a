/*
 * Is true when the port in the variable named by getKey cannot be used, and explains why in
 * $RESULT_MESSAGE$.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.net.BindException;
import java.net.ServerSocket;

public class PortUnavailable extends CustomCodeRule {
	/**
	 * Subclasses can override this to check a different variable.
	 */
	protected String getKey() {
		return "$USER_SELECTED_PORT$";
	}
	public boolean evaluateRule() {
		int port = 0;		
		try {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating Port Number ...");			
			String s = ruleProxy.substitute(getKey());
			if(s == null || s.trim().length() == 0) {
				ruleProxy.setVariable("$RESULT_MESSAGE$", "In valid port number: input empty string.\nPlease select in range 1-65535.");
				return true;
			}
			port = Integer.parseInt(s);
			// Ports outside 1-65535 are rejected, and so are 21 and 23, even though they lie
			// inside that range.
			if((port < 1) || (port > 65535) || (port == 21) || (port == 23)) {
				ruleProxy.setVariable("$RESULT_MESSAGE$", "Invalid Port: " + port + ".\nPlease select in range 1-65535.");
				return true;			
			} 
			// Binding and closing a server socket probes the port, and a BindException means it is
			// taken. A non-number such as "80a" fails in parseInt and lands in the general catch.
			ServerSocket ss = new ServerSocket(port);
			ss.close();
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating Port Number Done.");
		} catch(BindException ex) {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Port: " + port + " is unavailable . \nPlease select a different port (1-65535) :");			
			return true;
		} catch (Exception e) {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Invalid Port : " + e.toString());
			e.printStackTrace();
			return true;			
		}
		return false;
	}
}
