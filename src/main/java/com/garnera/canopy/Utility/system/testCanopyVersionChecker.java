/*
 * JUnit 3 tests that fix how CanopyVersionChecker pulls a version out of a device banner and how
 * it orders two version strings as -1, 0 or 1. main builds an instance and runs a few calls and
 * the compare test directly, without a JUnit runner.
 */
package com.garnera.canopy.Utility.system;

import junit.framework.TestCase;

public class testCanopyVersionChecker extends TestCase
{
	public testCanopyVersionChecker()
	{
		super("");
		
	}
	
	public void testextractVersion()
	{
		// The version is the token after the product word, and text after it is dropped. A leading
		// space or extra whitespace between date and time, as in the 7.0.7 cases, must not change
		// the result.
		assertEquals("7.2.5.1", CanopyVersionChecker.extractVersion("CANOPY 7.2.5.1 Jun 06 2005 10:16:29 BH-DES"));
		assertEquals("6.0", CanopyVersionChecker.extractVersion("CANOPY 6.0 Jun 06 2005 10:16:29 BH-DES"));
		assertEquals("7.2.5", CanopyVersionChecker.extractVersion("CANOPY 7.2.5 Jun 06 2005 10:16:29 BH-DES"));
		assertEquals("6", CanopyVersionChecker.extractVersion("CANOPY 6 Jun 06 2005 10:16:29 BH-DES"));
		assertEquals("7.0.7", CanopyVersionChecker.extractVersion(" CANOPY 7.0.7 Mar 02 2005   15:06:58 SM-DES"));
		assertEquals("7.0.7", CanopyVersionChecker.extractVersion(" CANOPY 7.0.7 Mar 02 2005 15:06:58 SM-DES"));
		
	}

	public void testcompareVersion()
	{
	//test expect old = new
	assertEquals(0,CanopyVersionChecker.compareVersion("7.2.5.1","7.2.5.1"));
	//test degenerate
	assertEquals(1,CanopyVersionChecker.compareVersion("7.2.5","7.2.4.1"));
	assertEquals(1,CanopyVersionChecker.compareVersion("7.2.5.1","7.2.5"));
	assertEquals(1,CanopyVersionChecker.compareVersion("7.2.5","7.2.4"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("7.2.4","7.2.5"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("7.2.4","7.2.5.1"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("7.2.5","7.2.5.1"));
	// An empty string must count as older than any real version.
	assertEquals(-1,CanopyVersionChecker.compareVersion(new String(),"7.2.5.1"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("6","7.2.5.1"));
	assertEquals(1,CanopyVersionChecker.compareVersion("7.2.5.1","6"));
	//test last does not tell
	assertEquals(1,CanopyVersionChecker.compareVersion("6.1","6.0"));
	// A build suffix on one side does not change a result already decided by the numeric parts.
	assertEquals(1,CanopyVersionChecker.compareVersion("6.1 (Build 5)","6.0"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("7.2.5","8.0 (Build 5)"));
	//test build numbers
	assertEquals(-1,CanopyVersionChecker.compareVersion("8.0 (Build 11)","8.0 (Build 12)"));
	assertEquals(0,CanopyVersionChecker.compareVersion("8.0 (Build 12)","8.0 (Build 12)"));
	assertEquals(1,CanopyVersionChecker.compareVersion("8.0 (Build 13)","8.0 (Build 12)"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("8.0 (Build )","8.0 (Build 12)"));
	//compare SVModule
	assertEquals(0,CanopyVersionChecker.compareVersion("8.1 (Build 13)","SVM;8."+"SVm;"+"1.SVB;"+"13.SVW;"+"T.SVT;"+"16:05:01."+"SVD;"+"Jun 27 2006.IT;"+"AL"));
	assertEquals(0,CanopyVersionChecker.compareVersion("SVM;8."+"SVm;"+"1.SVB;"+"13.SVW;"+"T.SVT;"+"16:05:01."+"SVD;"+"Jun 27 2006.IT;"+"AL","8.1 (Build 13)"));
	assertEquals(1,CanopyVersionChecker.compareVersion("SVM;8."+"SVm;"+"1.SVB;"+"14.SVW;"+"T.SVT;"+"16:05:01."+"SVD;"+"Jun 27 2006.IT;"+"AL","8.1 (Build 13)"));
	assertEquals(-1,CanopyVersionChecker.compareVersion("SVM;8."+"SVm;"+"1.SVB;"+"12.SVW;"+"T.SVT;"+"16:05:01."+"SVD;"+"Jun 27 2006.IT;"+"AL","8.1 (Build 13)"));
	//compare extracted device and manifest versions
	String deviceString = CanopyVersionChecker.extractVersion("CANOPY 8.0 (Build 9) Jan 19 2006   14:16:11");
	String manifestString = CanopyVersionChecker.extractVersion("CANOPY 8.0 (Build 11) Jan 27 2006   14:51:43");
	// Build 9 against build 11 must give -1, so extractVersion must keep the build numbers of both
	// banners.
	assertEquals(-1, CanopyVersionChecker.compareVersion(deviceString, manifestString));
	
	}

	public static void main(String[] args)
	{
		testCanopyVersionChecker temp = new testCanopyVersionChecker();
		CanopyVersionChecker.extractVersion("CANOPY 7.2.5.1 Jun 06 2005 10:16:29 BH-DES");
		CanopyVersionChecker.extractVersion("CANOPY 7.2.5.1 (Build 5) Jun 06 2005 10:16:29 BH-DES");
		// These results are computed but neither printed nor checked.
		CanopyVersionChecker.compareVersion("6.0","6.0 (Build 5)");
		temp.testcompareVersion();
	}

}
