/*
 * Exercises the CanopyWWW HTTP client against live radios: each case logs in with a fixed password
 * list and a version string, times the login with System.currentTimeMillis, and prints whether
 * getLoginStatus reported success. Only testSMInfoUsingProxiedSMLogin_R8 runs under JUnit, because
 * the dont_ prefix keeps the other cases out of the reflective suite, and
 * impl_testSMInfoUsingApToSMLogin is a helper called only from two of those cases.
 */
package com.garnera.canopy.Utility.net.http;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class testCanopyWWW extends TestCase {
	/**
	 * Constructor for testCanopyWWW.
	 */
	public testCanopyWWW(String testName) {
		super(testName);
	}

	/**
	 * JUnit 3 builds the suite by reflection, picking up each public void method whose name starts
	 * with "test".
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite(testCanopyWWW.class);
		return suite;
	}

	/**
	 * Expects an empty string to map to 2, a 7.3.6 version string to 0 and an 8.0 build string to
	 * 1.
	 */
	public void dont_testVersionCheck() {
		assertEquals(CanopyWWW.getVersionIDFromVersionString(""),  2);
		assertEquals(CanopyWWW.getVersionIDFromVersionString("CANOPY 7.3.6 Oct 24 2005 12:06:56"),  0);
		assertEquals(CanopyWWW.getVersionIDFromVersionString("CANOPY 8.0 (Build 5) Nov 21 2005 11:56:54 BH-AES"),  1);
	}

	public void dont_testSMInfoUsingApToSMLogin(){
		impl_testSMInfoUsingApToSMLogin("10.40.11.1", "CANOPY 7.3.6 Oct 24 2005 12:06:56", "CANOPY 7.3.6 Oct 24 2005 12:06:56",3, "0a003ef00eed");
	}

	/**
	 * Logs in to the AP at strIP first, then calls setCurrentLUID with the SM's LUID and ESN; each
	 * step is timed on its own, and the LUID step runs even when the login status is nonzero.
	 */
	void impl_testSMInfoUsingApToSMLogin(String strIP, String APVersion, String SMVersion, int iLUID, String esn){
		long  lStartTime = 0;
		long  lStopTime = 0;
		
		System.out.println("impl_testSMInfoUsingApToSMLogin:" + strIP);
		
		lStartTime = System.currentTimeMillis();
		
		
		String[] passwordList = {"test", "secure", "junk", "writeme", "root"};
		
		CanopyWWW net = new CanopyWWW(strIP, passwordList, APVersion, false);
		
		lStopTime = System.currentTimeMillis();
		System.out.println("Primary Login Time: " + (lStopTime-lStartTime));
		
		// A status of 0 is read as a successful login; any other value is only printed as a
		// failure and does not fail the test.
		if (net.getLoginStatus() == 0){
			System.out.println("Login OK");
		} else {
			System.out.println("Login Failed");
		}
		
		lStartTime = System.currentTimeMillis();
		
		net.setCurrentLUID(iLUID, esn);
		
		lStopTime = System.currentTimeMillis();
		System.out.println("Set LUID Time: " + (lStopTime-lStartTime));

	}
	
	public void dont_testSMInfoUsingApToSMLogin_R8(){
		System.out.println("testSMInfoUsingApToSMLogin_R8");
		impl_testSMInfoUsingApToSMLogin("10.40.11.5", "CANOPY 8.0 (Build 5) Nov 21 2005 11:56:54", "CANOPY 8.0 (Build 5) Nov 21 2005 11:56:54",2, "0a003e000cea");
		System.out.println("~testSMInfoUsingApToSMLogin_R8");
	}
	
	public void dont_testSMInfoUsingProxiedSMLogin() {
		long  lStartTime = 0;
		long  lStopTime = 0;
		
		lStartTime = System.currentTimeMillis();
		
		String[] passwordList = {"test", "secure", "junk", "writeme", "root"};
		// Unlike the AP-login-then-setCurrentLUID path, this constructor receives the LUID, ESN
		// and SM version directly, so one timed span covers all the work CanopyWWW does with them.
		CanopyWWW net = new CanopyWWW("10.40.11.1", 
				passwordList, "CANOPY 7.3.6 Oct 24 2005 12:06:56", 3, "0a003ef00eed", "CANOPY 7.3.6 Oct 24 2005 12:06:56", true);			
		
		lStopTime = System.currentTimeMillis();
		System.out.println("Primary Login Time: " + (lStopTime-lStartTime));
		
		if (net.getLoginStatus() == 0){
			System.out.println("Login OK");
		} else {
			System.out.println("Login Failed");
		}
	}

	public void testSMInfoUsingProxiedSMLogin_R8() {
		long  lStartTime = 0;
		long  lStopTime = 0;
		
		System.out.println("testSMInfoUsingProxiedSMLogin_R8");
		lStartTime = System.currentTimeMillis();
		
		String[] passwordList = {"test", "secure", "junk", "writeme", "root"};
		CanopyWWW net = new CanopyWWW("10.40.11.5", 
						passwordList, "CANOPY 8.0 (Build 5) Nov 21 2005 11:56:54", 2, "0a003e000cea", "CANOPY 8.0 (Build 5) Nov 21 2005 11:56:54", true);			
		lStopTime = System.currentTimeMillis();
		System.out.println("Primary Login Time: " + (lStopTime-lStartTime));
		
		if (net.getLoginStatus() == 0){
			System.out.println("Login OK");
			} else {
				System.out.println("Login Failed");
			}
			
	}
	public static void main(String[] args) {
		new testCanopyWWW("testVersionCheck");
	}
}
