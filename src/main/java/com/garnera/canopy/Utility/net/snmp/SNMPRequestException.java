package com.garnera.canopy.Utility.net.snmp;

/**
 * This exception is thrown when a Request related error occurs.
 */
public class SNMPRequestException extends Exception
{

	public static final int INVALID_NAME = 1;
	public static final int INVALID_OID = 2;
	public static final int INVALID_TYPE = 3;
	public static final int INVALID_REQUEST_TYPE = 4;
	public static final int TYPE_MISMATCH = 5;

	/**
	 * This stays 0 for the constructors without a code, and 0 matches none of the constants.
	 */
	private int errorCode;

	/**
	 * Create a new SNMPRequestException object.  
	 */	
	public SNMPRequestException() {
		super();
	}
	
	/**
	 * Create a new SNMPRequestException object with a specified error.  
	 * @param errorCode error code.
	 */
	public SNMPRequestException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}
		
	/**
     * Create a new SNMPRequestException object with a specified detail message.
     * This construction is used when a general failure occurs.  
     * @param s String message.
     */
    public SNMPRequestException(String s) {
        super(s);
    }
	
	/**
	 * Get the error code of this SNMPRequestException.
     * @return errorCode The error code.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
