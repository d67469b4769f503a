package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;

/**
 * The varbind value class encapuslates either the value of a varbind, or an error
 * 
 * Numerical and string values are hard coded, instead of using numbers reported
 * in the BER elgoritm
 */
public class VarbindValue implements Serializable{
	/**
	 * Set once by the constructor used; selects which of the three value fields is meaningful, the
	 * others staying 0 or null.
	 */
	private int valueType;
	private long numericalValue;
	private String stringValue;
	private SNMPIOException exceptionValue;

	// Fake types for use when enforcing MIB information
	public static final int NUMERICAL = 0;
	public static final int STRING = 1;
	public static final int ERROR = 2;

	// Primary constructors
	public VarbindValue(long value) {
		setValueType(NUMERICAL);
		this.numericalValue = value;
		this.stringValue = null;
		this.exceptionValue = null;
	}

	public VarbindValue(String value) {
		setValueType(STRING);
		this.numericalValue = 0;
		this.stringValue = value;
		this.exceptionValue = null;
	}

	public VarbindValue(SNMPIOException value) {
		setValueType(ERROR);
		this.numericalValue = 0;
		this.stringValue = null;
		this.exceptionValue = value;
	}

	/**
	 * Determines the type of this value.
	 * Can not be called constructed, being set by the class itself
	 * based on the original contructor used.
	 *  
	 * @param vt the type of the value
	 */
	private void setValueType(int vt) {
		this.valueType = vt;
	}	
	public int getValueType() {
		return this.valueType;
	}
	public boolean isNumerical() {
		return getValueType() == NUMERICAL;
	}	
	public boolean isString() {
		return getValueType() == STRING;
	}
	public boolean isError() {
		return getValueType() == ERROR;
	}
	public long getNumericalValue() {
		return this.numericalValue;
	}
	public String getStringValue() {
		return this.stringValue;
	}
	public SNMPIOException getErrorValue() {
		return this.exceptionValue;
	}
	/**
	 * The error code of the held exception; UNKNOWN_ERROR when there is none.
	 */
	public int getErrorCode() {
		return (this.exceptionValue == null) ? SNMPIOException.UNKNOWN_ERROR : this.exceptionValue.getErrorCode();
	}

	/**
	 * Returns null only if valueType holds none of the three known constants.
	 */
	public String getDefaultString(){
		String result = null;

		if (getValueType() == NUMERICAL) {
			result = new Long(this.numericalValue).toString();
		} else if (getValueType() == STRING) {
			result = this.stringValue;
		} else if (getValueType() == ERROR) {
			result = this.exceptionValue.toString();
		}

		return result;
	}

	public String toString(){
		return getDefaultString();
	}


	/*******************************************************
	 * STATIC UTILITY FUNCTIONS
	 *******************************************************/
	/*
	 * Function to strip non-numeric characters from a MAC address
	 */
	public static String stripMACAddress(String mac) {
		// A six-character string is taken as six raw octets and rendered as twelve hex digits;
		// anything else is treated as already-text and only separators and whitespace are removed.
		if (mac != null && mac.length() == 6) {
			mac = octetByteStringToHexString(mac);
			return mac.toUpperCase();
		} else if (mac != null) {
			return mac.replaceAll(":|-|\\s", "").toUpperCase();
		} else {
			return mac;
		}
	}

	// Function to convert a bit string to a human readble format
	public static String bitStringToAsciiString(byte[] bytes) {
		return bitStringToAsciiString(bytes, ",");
	}
	
	// Funtion to convert a bit string to a human readble format
	public static String bitStringToAsciiString(byte[] bytes, String delimiter) {
		// Empty or null input yields an empty string, as does input with no bits set.
		if (bytes == null || bytes.length == 0)
			return "";

		String values = null;
		// Bits are numbered from the most significant bit of the first byte, so byte 0x80 gives
		// "0" and bytes {0x00, 0x01} give "15".
		for (int i = 0; i < bytes.length; i++) {
			int mask = 0x080;
			for (int j = 0; j < 8; j++) {
				if ((bytes[i] & mask) != 0) {
					int bitPos = j + (i * 8);
					if (values == null)
						values = String.valueOf(bitPos);
					else
						values = values + delimiter + String.valueOf(bitPos);
				}
				// The mask is shifted right once per bit, covering 0x80 down to 0x01 across the
				// eight passes.
				mask = (mask >> 1) & 0xff;
			}
		}

		if (values == null)
			return "";
		else
			return values;
	}
	
	public static String octetByteStringToAsciiString(String byteString, int radix) {
		try{
			// Uses ISO-8859-1, so each char from 0 to 255 maps to exactly one byte.
			byte[] octetBytes = byteString.getBytes("ISO-8859-1");
			
			// How many digits 256 should be since the byte string is really an octet bytes
			int digits = (int)Math.round((float)Math.log(256)/Math.log(radix));
			
			// Initialize a string buffer given the output string should be (digits + 1) * bytes length
			StringBuffer strRetVal = new StringBuffer(octetBytes.length*(digits+1));
			for (int iLoop = 0; iLoop < octetBytes.length; iLoop++){
				// Masking with 0xFF makes the byte unsigned, so 0xFA prints as "fa" not a negative
				// number.
				int next = octetBytes[iLoop] & 0xFF;
				String valString = Integer.toString(next, radix);
				// Left-pads each value with zeros to the fixed width; values wider than the width
				// are not truncated.
				for (int j = 0; j < (digits-valString.length()); j++){
					strRetVal.append('0');
				}// end for
				strRetVal.append(valString);
			}// end for
			return strRetVal.toString();
		}
		catch(Exception e){}// fail quietly
		return "";
	}// end octetByteStringToAsciiString()

	public static String octetByteStringToHexString(String hexString) {
		return octetByteStringToAsciiString(hexString, 16);
	}
}
