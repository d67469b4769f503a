package com.garnera.canopy.Utility.system;

import junit.framework.TestCase;

/**
 * JUnit 3 tests for BOSTVersionChecker; the instance compareTo and the static compareVersion are
 * held to the same table of expected results.
 */
public class testBOSTVersionChecker extends TestCase {

	public testBOSTVersionChecker() {
		// The empty name is only usable when main calls the test methods directly; a JUnit runner
		// needs the method name.
		super("");		
	}


    public void testcompareTo() {
		System.out.println("Start JUnit for BOSTVersionChecker compareTo function");

		//***********************************************************/
		// Compare to
		//***********************************************************/
		BOSTVersionChecker aBOSTVersionChecker = null;
		
		// Same String
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5.1");
		assertEquals(0, aBOSTVersionChecker.compareTo("7.2.5.1"));
		
		// New Data is Older
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5");
		assertEquals(1, aBOSTVersionChecker.compareTo("7.2.4.1"));

		// New Data is newer
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5.1");
		// When every shared field is equal, the version with more fields counts as newer.
		assertEquals(1, aBOSTVersionChecker.compareTo("7.2.5"));

		// Higher last number
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5");
		assertEquals(1, aBOSTVersionChecker.compareTo("7.2.4"));

		// Older, No extra character
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.4");
		assertEquals(-1, aBOSTVersionChecker.compareTo("7.2.5"));

		// Older, with Extra Char
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.4");
		assertEquals(-1, aBOSTVersionChecker.compareTo("7.2.5.1"));

		// New Data .1 extra char
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5");
		assertEquals(-1, aBOSTVersionChecker.compareTo("7.2.5.1"));

		// New Version which is empty
		aBOSTVersionChecker = new BOSTVersionChecker("");
		// An empty version counts as older than any real version.
		assertEquals(-1, aBOSTVersionChecker.compareTo("7.2.5.1"));

		// New Version (short Version)
		aBOSTVersionChecker = new BOSTVersionChecker("6");
		assertEquals(-1, aBOSTVersionChecker.compareTo("7.2.5.1"));
	
		// old Version 
		aBOSTVersionChecker = new BOSTVersionChecker("7.2.5.1");
		assertEquals(1, aBOSTVersionChecker.compareTo("6"));
		
		// Similar Version compare
		aBOSTVersionChecker = new BOSTVersionChecker("6.1");
		// Fields are compared as numbers, so 6.1 is newer than 6.0 even though both have two
		// fields.
		assertEquals(1, aBOSTVersionChecker.compareTo("6.0"));


		System.out.println("End JUnit for BOSTVersionChecker compareTo function");

    }

	public void testcompareVersion() {
		System.out.println("Start JUnit for BOSTVersionChecker compareVersion function");

		//***********************************************************/
		// Compare to
		//***********************************************************/
		
		// Same String
		assertEquals(0, BOSTVersionChecker.compareVersion("7.2.5.1","7.2.5.1") );
		
		// New Data is Older
		assertEquals(1, BOSTVersionChecker.compareVersion("7.2.5","7.2.4.1") );

		// New Data is newer
		assertEquals(1, BOSTVersionChecker.compareVersion("7.2.5.1","7.2.5") );

		// Higher last number
		assertEquals(1, BOSTVersionChecker.compareVersion("7.2.5","7.2.4") );

		// Older, No extra character
		assertEquals(-1, BOSTVersionChecker.compareVersion("7.2.4","7.2.5") );

		// Older, with Extra Char
		assertEquals(-1, BOSTVersionChecker.compareVersion("7.2.4","7.2.5.1") );

		// New Data .1 extra char
		assertEquals(-1, BOSTVersionChecker.compareVersion("7.2.5","7.2.5.1") );

		// New Version which is empty
		assertEquals(-1, BOSTVersionChecker.compareVersion("","7.2.5.1") );

		// New Version (short Version)
		assertEquals(-1, BOSTVersionChecker.compareVersion("6","7.2.5.1") );
	
		// old Version 
		assertEquals(1, BOSTVersionChecker.compareVersion("7.2.5.1","6") );
		
		// Similar Version compare
		assertEquals(1, BOSTVersionChecker.compareVersion("6.1","6.0") );


		System.out.println("End JUnit for BOSTVersionChecker compareVersion function");


	}
	
	
	//***********************************************************/
	// Main
	//***********************************************************/
	// Run All
	public static void main(String[] args) {
		System.out.println("Start JUnit for BOSTVersionChecker");
		
		testBOSTVersionChecker fTestInstance = new testBOSTVersionChecker();
		// Running both methods from main bypasses setUp, tearDown and the runner's failure
		// reporting; a failed assert ends the run at that point.
		fTestInstance.testcompareTo();		fTestInstance.testcompareVersion();

		System.out.println("End JUnit for BOSTVersionChecker");
	}

}
