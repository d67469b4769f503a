/*
 * A checked exception that carries a message given by the code that throws it.
 */
package com.garnera.canopy.Utility.net.snmp;

public class MIBException extends Exception {
	/**
	 * The constructor is package-private, so only code in this package can create the exception.
	 */
	MIBException(String str) {
		super(str);
	}
}
