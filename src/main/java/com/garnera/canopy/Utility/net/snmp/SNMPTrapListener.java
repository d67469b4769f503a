package com.garnera.canopy.Utility.net.snmp;

import java.util.Observable;
import java.util.Observer;

/**
 * Simple wrapper around Observer to avoid casting.
 **/

public abstract class SNMPTrapListener implements Observer {
	
	/**
	 * Calls the abstract method <code> handleTrap()</code> after
     * casting the parameter <code>obj</code> to a <code>
     * SNMPTrap </code>.
	 **/
    public void update(Observable o, Object obj) {
		// o must be an SNMPTrapReceiver and obj an SNMPTrap, or these casts throw
		// ClassCastException.
		SNMPTrap trap = (SNMPTrap)obj;
		SNMPTrapReceiver tr = (SNMPTrapReceiver)o;
		handleTrap(tr, trap); 
	}

	/**
	 * should be overridden to perform some action with the trap.
	 **/
	public abstract void handleTrap(SNMPTrapReceiver receiver, SNMPTrap trap);
}
