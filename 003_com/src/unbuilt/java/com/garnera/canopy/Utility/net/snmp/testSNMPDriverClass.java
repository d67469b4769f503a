/*
 * JUnit test case that talks to live SNMP devices. setUp loads SNMPv2-MIB into the shared
 * MIBDatabase before each test, and tearDown unloads it by the same path afterwards. testCMM loads
 * two more MIBs and then does a round trip on port1Config: it reads the current value, writes 3,
 * reads it back to check, and writes the saved value back. The two listeners only print what they
 * receive, and suite and main let the class run from the text runner.
 */
package com.garnera.canopy.Utility.net.snmp;

import java.io.IOException;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class testSNMPDriverClass extends TestCase {
	/**
	 * Prints the response's text between an entering and a leaving marker.
	 */
	SNMPResponseListener responseListener = new SNMPResponseListener() {
		public void handleResponse(SNMPSession sess, SNMPResponse resp) {
			System.out.println("entering handleResponse");
			System.out.println(resp.toString());
			System.out.println("leaving handleResponse");
		}
	};
	
	/**
	 * Prints the trap's text between an entering and a leaving marker; counter is never changed by
	 * the code here.
	 */
	SNMPTrapListener trapListener = new SNMPTrapListener() {
		public int counter = 0;
		
		public void handleTrap(SNMPTrapReceiver trapRecv, SNMPTrap trap) {
			System.out.println("entering handleTrap");
			System.out.println(trap.toString());
			System.out.println("leaving handleTrap");
		}
	};
	
	/* Canopy Test variables for Canopy Node	**/
	private String testMib     = "C:\\Program Files\\mibble-2.3\\mibs\\SNMPv2-MIB.txt";
	private String testMib2    = "C:\\Program Files\\mibble-2.3\\mibs\\RMON-MIB.txt";
	private String modifiedTestMib = "C:\\Program Files\\mibble-2.3\\mibs\\SNMPmod-MIB.txt";
	private String dismanEventMib  = "C:\\Program Files\\mibble-2.3\\mibs\\DISMAN-EVENT-MIB.txt";
	private String WHISP_APS_MIB = "C:\\Program Files\\mibble-2.3\\mibs\\WHISP-APS-MIB.txt";
	private String WHISP_BOX_MIBV2_MIB = 
		"C:\\Program Files\\mibble-2.3\\mibs\\WHISP-BOX-MIBV2-MIB.txt";
	private String WHISP_GLOBAL_REG_MIB = 
		"C:\\Program Files\\mibble-2.3\\mibs\\WHISP-GLOBAL-REG-MIB.txt";
	private String WHISP_SM_MIB = 
		"C:\\Program Files\\mibble-2.3\\mibs\\WHISP-SM-MIB.txt";
	private String WHISP_TCV2_MIB = 
		"C:\\Program Files\\mibble-2.3\\mibs\\whisp-tcv2-mib.txt";
	private String ORTH_SYS_GEMINI = 
		"C:\\Program Files\\mibble-2.3\\src\\mibs\\ietf\\orth-sys-gemini.txt";
	private String IF_MIB = "C:\\Program Files\\mibble-2.3\\mibs\\IF-MIB.txt";
	private String CMM_MIB = "C:\\Program Files\\mibble-2.3\\mibs\\CMM3-MIB.txt";	
	private String CANOPY_NODE_IP   	 = "169.254.1.200";
	/**
	 * 161 is the standard SNMP agent port.
	 */
	private int CANOPY_TEST_PORT   	     = 161;
	private String CANOPY_TEST_COMMUNITY = "secure";
	private int CANOPY_TEST_VERSION      = 1;
	
	private String CMM_IP				   = "169.254.1.10";
	private String CMM_COMMUNITY		   = "Canopy";
	
	private String testMibName 			 = "SNMPv2-MIB";
	private String testMib2Name 		 = "RMON-MIB";
	private String whispTCV2Name 		 = "WHISP-TC-MIB";
	private String stringOID 			 = "iso.org.dod.internet.mgmt.mib-2.system.sysDescr";
	private String stringOID2 			 = "iso.org.dod.internet.mgmt.mib-2.snmp.snmpInBadCommunityUses";
	private String sysServices 		     = "iso.org.dod.internet.mgmt.mib-2.system.sysServices";
	private String sysORIndex            = "iso.org.dod.internet.mgmt.mib-2.system.sysORTable.sysOREntry.sysORIndex";
	private String snmpEnableAuthenTraps = "iso.org.dod.internet.mgmt.mib-2.snmp.snmpEnableAuthenTraps";
	private String alarmStartupAlarm 	 = 
		"iso.org.dod.internet.mgmt.mib-2.rmon.alarm.alarmTable.alarmEntry.alarmStartupAlarm";
	private String numericalOID 		 = "1.3.6.1.2.1.1.1";
	private String numericalOID2 		 = "1.3.6.1.2.1.11.5";
	private String mibDBName 			 = "MIBDatabase.serialized";
	private String sysObjectIDName 		 = "iso.org.dod.internet.mgmt.mib-2.system.sysObjectID";
	private String sysObjectIDNumericalOID = "1.3.6.1.2.1.1.2";
	private String sysUpTimeInstanceOID  = "1.3.6.1.2.1.1.3.0";
	private String sysUpTimeInstanceName =
		"iso.org.dod.internet.mgmt.mib-2.system.sysUpTime.sysUpTimeInstance";
	private String sysUpTimeName		 = "iso.org.dod.internet.mgmt.mib-2.system.sysUpTime";
	private String sysServicesInstance   = "iso.org.dod.internet.mgmt.mib-2.system.sysServices.0";
	private String snmpInBadCommunityNamesInstance = 
		"iso.org.dod.internet.mgmt.mib-2.snmp.snmpInBadCommunityNames.0";
	private String ifSpeedInstance		 = 
		"iso.org.dod.internet.mgmt.mib-2.interfaces.ifTable.ifEntry.ifSpeed.1";
	private String ifSpeed		 		 = 
		"iso.org.dod.internet.mgmt.mib-2.interfaces.ifTable.ifEntry.ifSpeed";
	private String webAutoUpdateInstance = 
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispBox.whispBoxConfig.webAutoUpdate.0";
	private String sysContact 			 = "iso.org.dod.internet.mgmt.mib-2.system.sysContact.0";
	private String port1Config			 =
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispCMM.cmmConfig.port1Config.0";
	private String ipOID				 = "1.3.6.1.4.1.161.19.3.1.1.37.0";
	
	private String whispBoxEsn			 = 
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispBox.whispBoxStatus.whispBoxEsn";
	 
	private String linkEsn				 = 
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispAps.whispLinkTable.whispLinkEntry.linkESN";
	
	private String whispBoxEvntLog		 = 
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispBox.whispBoxEventLog.whispBoxEvntLog";
	
	private String whispBridgeMacAddr    =
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispBox.whispBoxBridgeTable.whispBoxBridgeEntry.whispBridgeMacAddr";
	private String whispBridgeDesLuid    =
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispBox.whispBoxBridgeTable.whispBoxBridgeEntry.whispBridgeDesLuid";
	private String powerUpMode			 =
		"iso.org.dod.internet.private.enterprises.mot.whispRoot.whispProducts.whispSm.whispSmConfig.powerUpMode";
	private String targetMACAddress		 = "";
	
	public testSNMPDriverClass(String name) {
		super(name);
	}
	
	/**
	 * Every test starts with SNMPv2-MIB loaded. A MIBException or IOException is turned into a
	 * test failure through assertTrue(false); any other exception leaves setUp and fails the test
	 * as well.
	 */
	protected void setUp() throws Exception {
		try {
			MIBDatabase.getInstance().loadMIB(testMib);
		} catch(MIBException e) {
			assertTrue(false);
		} catch(IOException e) {
			assertTrue(false);
		}		
	}

	/**
	 * Unloads by the same pathname setUp used, so the next test's setUp loads the file again.
	 */
	protected void tearDown() throws Exception {
		MIBDatabase.getInstance().unloadMIBByPathname(testMib);
	}
	
	/**
	 * Round trip on the port1Config scalar: save the old value, write port1ConfigValue, confirm it
	 * by reading it back, then restore the old value.
	 */
	public void testCMM() {
		long port1ConfigValue = 3;
		
		try {
			
			// Both MIBs are loaded before any request is built, because port1Config is passed to
			// addVarbindByName as a dotted name rather than a numeric OID.
			MIBDatabase.getInstance().loadMIB(WHISP_TCV2_MIB);
			MIBDatabase.getInstance().loadMIB(CMM_MIB);
			SNMPSession sess;
			
			sess = SNMPBuilder.createSNMPSession();
			SNMPHost host = new SNMPHost
				(CMM_IP, CANOPY_TEST_PORT, CMM_COMMUNITY, CANOPY_TEST_VERSION);			
			
			//get the old value
			SNMPRequest getOld = new SNMPRequest(0);
			getOld.addVarbindByName(port1Config);
			sess.setRequest(getOld);
			SNMPResponse getOldResp = sess.sendSync(host);
			assertTrue(getOldResp.isSuccessfulResponse());
			// Index 0 is the only varbind this request added.
			long oldValue = getOldResp.getVarbind(0).getValue().getNumericalValue();
			
			//set the value
			SNMPRequest setReq = new SNMPRequest(2);
			setReq.addVarbindByName(port1Config, port1ConfigValue);
			sess.setRequest(setReq);
			SNMPResponse setResp = sess.sendSync(host);
			assertTrue(setResp.isSuccessfulResponse());
			
			//get the value again
			SNMPRequest getReq = new SNMPRequest(0);
			getReq.addVarbindByName(port1Config);
			sess.setRequest(getReq);
			SNMPResponse getResp = sess.sendSync(host);
			// This is the check that the set took effect on the device.
			assertEquals(getResp.getVarbind(0).getValue().getNumericalValue(), port1ConfigValue);
			
			//set the old value back
			SNMPRequest setBack = new SNMPRequest(2);
			setBack.addVarbindByName(port1Config, oldValue);
			sess.setRequest(setBack);
			SNMPResponse setBackResp = sess.sendSync(host);
			assertTrue(setBackResp.isSuccessfulResponse());
			
		} catch(Exception e) {
			e.printStackTrace();
			assertTrue(false);
		}
	}
	
	/**
	 * Builds a suite from every test method of this class. The Class object is cached in the
	 * static field on first use and reused on later calls.
	 */
	public static TestSuite suite() {
		TestSuite suite = new TestSuite();
		suite.addTestSuite(class$com$mot$canopy$Utility$net$snmp$testSNMPDriverClass != null ? class$com$mot$canopy$Utility$net$snmp$testSNMPDriverClass
				: (class$com$mot$canopy$Utility$net$snmp$testSNMPDriverClass = class$("com.garnera.canopy.Utility.net.snmp.testSNMPDriverClass")));
		return suite;
	}
	
	/**
	 * Runs the suite with the console TestRunner, which prints results to standard output.
	 */
	public static void main(String args[]) {
		TestRunner.run(suite());
	}
	/**
	 * Loads a class by its fully qualified name and turns a ClassNotFoundException into a
	 * NoClassDefFoundError, so suite() needs no checked-exception handling.
	 */
	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		}
		catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
	/**
	 * Holds the Class for this test; it is null until suite() first fills it.
	 */
	static Class class$com$mot$canopy$Utility$net$snmp$testSNMPDriverClass;
}
