/*
 * Defines the shape of an SNMP message: an int type code taken from the constants below, and a raw
 * Vector of variable bindings.
 */
package com.garnera.canopy.Utility.net.snmp;

import java.util.Vector;

public interface SNMPMessage {
	
	// MESSAGE TYPES
	public static final int GET = 0;
	public static final int GETNEXT = 1;
	public static final int SET = 2;
	public static final int GETBULK = 3;
	public static final int RESPONSE = 4;
	
	public static final int V1TRAP = 5;
	public static final int INFORM = 6;
	public static final int NOTIFICATION = 7;
	/**
	 * NOTIFICATION and TRAP share the code 7, so getType cannot tell them apart.
	 */
	public static final int TRAP = 7;
	public static final int REPORT = 8;
	
	public int getType();
	
	public Vector getVarbindList();
	
}
