package com.garnera.canopy.Utility.net;

import java.math.BigInteger;
import java.net.InetAddress;

public class IPAddressRange {
	
	int m_AddressCount = 0;
	public int getNumAddresses() {
		return m_AddressCount;
	}
	
	long m_iStartAddress = 0;
	long m_iEndAddress = 0;
	String m_strAddressRange = "";
	
	public InetAddress getAddress(int iIndex) throws IndexOutOfBoundsException {
		if (iIndex >= 0 && iIndex < m_AddressCount) {
			long retValue = m_iStartAddress + iIndex;
			try {
				return InetAddress.getByAddress(getBytesFromInt(retValue));
			} catch (Exception e) {
				throw new IndexOutOfBoundsException();
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	public static class InvalidAddressRangeException extends Exception {
		/**
		 * Constructor that takes the input string of what was probably wrong with the address range
		 * 
		 * @param strMessage
		 */
		InvalidAddressRangeException (String strMessage) {
			super(strMessage);
		}
	}
	
	/**
	 * Constructor that takes in a text mode range of IP addresses in the form of
	 * <br>
	 * A simple IP Address
	 * <br>
	 * <i>###.###.###.###</i>
	 * <br>
	 * or<br>
	 * Two IP Addresses
	 * <br>
	 * <i>###.###.###.###-###.###.###.###</i>
	 * <br>
	 * 
	 * @param strAddressRange	String containing text mode range of IP Addresses
	 * 
	 * @throws InvalidAddressRangeException
	 */
	public IPAddressRange(String strAddressRange) throws InvalidAddressRangeException {
		// trim() returns a new string and the result is discarded, so a blank input such as " "
		// has length 1 and is only rejected later, when getAddress fails.
		strAddressRange.trim();
		if (strAddressRange.length() <= 0)
			throw new InvalidAddressRangeException(strAddressRange);
		
		String[] address = strAddressRange.split("-");
		if (address.length == 1)
		{
			// Single IP Address
			try {
				// A single address is a range whose start and end are the same address, which
				// gives a count of 1.
				calculateAddressRange(getAddress(strAddressRange), getAddress(strAddressRange));
			} catch (Exception e) {
				throw new InvalidAddressRangeException(strAddressRange);
			}
			return;
		}
		else if (address.length != 2)
			throw new InvalidAddressRangeException(strAddressRange);

		// More than one entry
		try {
			calculateAddressRange(getAddress(address[0]), getAddress(address[1]));
		} catch (Exception e) {
			throw new InvalidAddressRangeException(strAddressRange);
		}
	}

	/**
	 * Calculates the size of the range of IP Addresses between the two input addresses.
	 * @param start First IP Address
	 * @param stop Second IP Address
	 */
	protected void calculateAddressRange(InetAddress start, InetAddress stop) {
		m_iStartAddress = getIntFromBytes(start.getAddress());
		m_iEndAddress = getIntFromBytes(stop.getAddress());
		
		if (m_iStartAddress > m_iEndAddress) {
			long lTemp = m_iEndAddress;
			m_iEndAddress = m_iStartAddress;
			m_iStartAddress = lTemp;
			InetAddress nTemp = stop;
			stop = start;
			start = nTemp;
		}
			
		// Both ends of the range are included in the count
		m_AddressCount = (int)(m_iEndAddress - m_iStartAddress) + 1;
		
		// A one-address range is shown as that address alone, not as "a-a".
		if (m_AddressCount == 1)
			m_strAddressRange = start.getHostAddress();
		else
			m_strAddressRange = new StringBuffer().append(start.getHostAddress()).append("-").append(stop.getHostAddress()).toString();
	}

	/**
	 * Mask of the low 32 bits, 0xffffffff, used to drop the sign extension that BigInteger adds to
	 * high addresses.
	 */
	static final BigInteger INT_INTEGERBITS = new BigInteger("ffffffff", 16);
	static final long LONG_INTBITS = INT_INTEGERBITS.longValue();

	/**
	 * Returns a long that represents the IP Address contained in the incoming byte array
	 * 
	 * @param bytes		Byte aray containg address we want to return as an long
	 * @return long		long representation of the IP Address
	 */
	protected long getIntFromBytes(byte[] bytes) {
		long lValue = new BigInteger(bytes).longValue();
		lValue = lValue & LONG_INTBITS;
		return lValue;
	}

	/**
	 * Returns the bytes that represents this long representation of an IP Address.  Returns only
	 * 4 bytes so any IPv6 Addresses are not handled.
	 * @param iVal	long containing values expected to represent an IP Address
	 * 
	 * @return byte[] array of bytes 
	 */
	protected byte[] getBytesFromInt(long iVal) {
		// toByteArray gives 5 bytes when the top bit is set, because of a leading 0x00 sign byte,
		// and fewer than 4 bytes for small values. Both cases are brought to exactly 4 bytes
		// below.
		byte[] retValue = BigInteger.valueOf(iVal).toByteArray();
		
		if (retValue.length == 4)
			return retValue;

		byte[] val = new byte[4];
		int retOffset = retValue.length - 1;
		for (int iLoop = 3; iLoop >= 0; iLoop--) {
			// Values shorter than 4 bytes are zero padded at the front
			val[iLoop] = (retOffset >= 0) ? retValue[retOffset--] : 0;
		}
		return val;
	}

	/**
	 * Accepts only dotted decimal with four parts, each 0 to 255; any parse failure is reported as
	 * InvalidAddressRangeException.
	 */
	protected InetAddress getAddress(String strAddress) throws InvalidAddressRangeException {
		strAddress.trim();
		String[] parts = strAddress.split("\\.");
		
		if (parts.length != 4)
			throw new InvalidAddressRangeException(strAddress);

		byte[] address = new byte[4];

		for (int iLoop = 0; iLoop < 4; iLoop++) {
			try {
				int iPart = Integer.parseInt(parts[iLoop].trim());
				if ((iPart <  0) || (iPart> 255)) {
					throw new InvalidAddressRangeException(strAddress);
				} else {
					address[iLoop] = (byte)iPart;
				}
			} catch (Exception e) {
				throw new InvalidAddressRangeException(strAddress);
			}
		}
		
		InetAddress retVal = null;
		try {
			retVal = InetAddress.getByAddress(address);
		} catch (Exception e) {
			throw new InvalidAddressRangeException(strAddress);
		}
		return retVal;
	}

	/**
	 * This function is used only for testing purposes.  
	 * @param args
	 */
	public static void main(String[] args)  {
		try {
			IPAddressRange temp = new IPAddressRange("255.255.255.255");
			System.out.println(temp.getNumAddresses());
			temp.dumpAddresses();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * This function is only here to help testing the object
	 */
	public void dumpAddresses () {
		for (int iLoop = 0; iLoop < getNumAddresses(); iLoop++) {
			System.out.println(getAddress(iLoop).getHostAddress());
			
		}
	}
	
	/**
	 * Returns this object in textual format
	 * 
	 * @return Textual string representing the range of IP Addresses in this object
	 */
	public String toString() {
		return m_strAddressRange;
	}
}
