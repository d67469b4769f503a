/*
 * Checks that NumberExtractor.extractInt yields the leading integer of a string, dropping any
 * fraction or trailing text, e.g. "1234.5678" gives 1234.
 */
package com.garnera.canopy.Utility.system;

import junit.framework.TestCase;

public class testNumberExtractor extends TestCase {
	public testNumberExtractor() {
		super("");		
	}

	/**
	 * JUnit 3 passes the name of the test method to run here.
	 */
	public testNumberExtractor(String sTestName) {
		super(sTestName);		
	}

	public void testIntegerExtractor() {
		NumberExtractor ne = new NumberExtractor();
		assertEquals(1234, ne.extractInt("1234").intValue());
		assertEquals(1234, ne.extractInt("1234.5678").intValue());
		assertEquals(3, ne.extractInt("3 (15 Minute Interval)").intValue());
	}
}
