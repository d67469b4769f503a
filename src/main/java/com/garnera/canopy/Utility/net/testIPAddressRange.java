/*
 * Checks IPAddressRange parsing with JUnit 3. Malformed single addresses must make the constructor
 * throw. Valid addresses and ranges must report the right count and map each index to the right
 * address, including reversed endpoints and ranges that cross an octet boundary. A scanning test
 * feeds a newline-separated host list through buildRangeSet into an IPAddressRangeSet, then walks
 * it with getNextSkip0255 until it runs out.
 */
package com.garnera.canopy.Utility.net;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

public class testIPAddressRange extends TestCase {
	private Document sourceDoc;
   
	 public testIPAddressRange(String testName) {
		super(testName);
		}
	
	public void testBlankIPAddress() {
		try {
			// A lone space splits on dots into one part, not four, so getAddress rejects it.
			IPAddressRange addr = new IPAddressRange(" ");
			fail("Should have thrown an exception on a Bad IP Range");
		} catch (Exception e) {
			
		}
	}
	
	public void testBadIP1() {
		try {
			// There are only three dotted parts, and getAddress requires exactly four.
			IPAddressRange addr = new IPAddressRange("10.15.74");
			fail("Should have thrown an exception on a Bad IP Range");
		} catch (Exception e) {
			
		}
	}
	
	public void testBadIP2() {
		try {
			// Each part must parse to a value from 0 to 255; 1024 here, and the first and second
			// parts in the next two tests, fall outside that range.
			IPAddressRange addr = new IPAddressRange("10.15.74.1024");
			fail("Should have thrown an exception on a Bad IP Range");
		} catch (Exception e) {
			
		}
	}

	public void testBadIP3() {
		try {
			IPAddressRange addr = new IPAddressRange("269.15.74.10");
			fail("Should have thrown an exception on a Bad IP Range");
		} catch (Exception e) {
		}
	}
	
	public void testBadIP4() {
		try {
			IPAddressRange addr = new IPAddressRange("26.257.74.10");
			fail("Should have thrown an exception on a Bad IP Range");
		} catch (Exception e) {
			
		}
	}
	
	public void testMaxIP() {
		try {
			// getIntFromBytes masks the value to 32 bits, so this address becomes 4294967295
			// rather than a negative number, and the count is 4294967295 - 4294967295 + 1 = 1.
			IPAddressRange addr = new IPAddressRange("255.255.255.255");
			assertEquals(addr.getNumAddresses(), 1);
			assertEquals(addr.getAddress(0).getHostAddress(), "255.255.255.255");
		} catch (Exception e) {
			fail(e.toString());
		}
	}
	
	public void testIPAddressRanges() {
		try {
			IPAddressRange addr = new IPAddressRange("24.2.1.1");
			assertEquals(addr.getNumAddresses(), 1);
			assertEquals(addr.getAddress(0).getHostAddress(), "24.2.1.1");

			addr = new IPAddressRange("24.2.1.2-24.2.1.250");
			// Both ends are counted, so 250 - 2 + 1 = 249 and index 248 is the last address.
			assertEquals(addr.getNumAddresses(), 249);
			assertEquals(addr.getAddress(0).getHostAddress(), "24.2.1.2");
			assertEquals(addr.getAddress(248).getHostAddress(), "24.2.1.250");
			
			// The endpoints are swapped before counting, so index 0 is still the lower address.
			addr = new IPAddressRange("24.2.1.250-24.2.1.2");
			assertEquals(addr.getNumAddresses(), 249);
			assertEquals(addr.getAddress(0).getHostAddress(), "24.2.1.2");
			assertEquals(addr.getAddress(248).getHostAddress(), "24.2.1.250");

			addr = new IPAddressRange("10.0.1.0-10.0.2.255");
			assertEquals(addr.getNumAddresses(), 512);
			assertEquals(addr.getAddress(0).getHostAddress(), "10.0.1.0");
			assertEquals(addr.getAddress(511).getHostAddress(), "10.0.2.255");
			assertEquals(addr.getAddress(255).getHostAddress(), "10.0.1.255");
			assertEquals(addr.getAddress(256).getHostAddress(), "10.0.2.0");
			assertEquals(addr.getAddress(257).getHostAddress(), "10.0.2.1");
		} catch (Exception e) {
			fail(e.toString());
		}
	}
	
	public void testIPAddressRangesScanning() {
		String hostList = "169.254.1.1-169.254.255.255\n\n203.0.113.1-203.0.113.255";
		
		IPAddressRangeSet rangeSet = buildRangeSet(hostList);

		System.out.println("Running Range Test ... ");
		// Nothing is asserted; the test passes if the walk over both ranges ends without throwing,
		// and it stops early on a null or empty address.
		while (rangeSet.hasNext()) {
			String strCurrentIP = rangeSet.getNextSkip0255();

			if (strCurrentIP == null || strCurrentIP.length() == 0) {
				break;
			}
		}
		System.out.println("Completed Range Test ... ");
	}

	/**
	 * Each line is trimmed and blank lines are skipped. Any line the constructor rejects is added
	 * to an error list, which is printed once at the end, so a bad line is reported instead of
	 * stopping the set from being built.
	 */
	private IPAddressRangeSet buildRangeSet(String hostList) {
		IPAddressRangeSet set = new IPAddressRangeSet();
		String []hostRanges = hostList.split("\n");
		
		String strErrors = "";
		for (int iLoop = 0; iLoop < hostRanges.length; iLoop++) {
			String strRange = hostRanges[iLoop];
			strRange = strRange.trim();
			
			if (strRange.length() == 0)
				continue;
			
			try {
				IPAddressRange newRange = new IPAddressRange(strRange);
				set.add(newRange);
			} catch (Exception e) {
				strErrors = new StringBuffer().append(strErrors).append(strRange).append("\n").toString();
			}
		}

		if (strErrors.length() > 0)
			System.out.println(strErrors);

		return set;
	}

	public static Test suite() {
		TestSuite suite = new TestSuite(testIPAddressRange.class);
		return suite;
	}
}
