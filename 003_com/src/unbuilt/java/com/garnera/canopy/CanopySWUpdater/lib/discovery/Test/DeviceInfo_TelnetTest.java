/*
 * JUnit 3 tests for DeviceInfo_Telnet.getDeviceInfo. Each test hands it an address string, a
 * second string and a fresh DeviceProperties, requires a true result, then compares the strings it
 * left under PROP_ keys with fixed expected values. One test instead checks that DeviceProperties
 * equality follows the ESN.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery.Test;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo_Telnet;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DeviceInfo_TelnetTest extends TestCase {
  private DeviceInfo_Telnet m_DIT;
  
  
  public DeviceInfo_TelnetTest( String testName ) {
    super( testName );
    // JUnit 3 builds one instance per test method, so each test gets its own DeviceInfo_Telnet.
    m_DIT = new DeviceInfo_Telnet();
  }


  public static Test suite() {
    return new TestSuite( DeviceInfo_Telnet.class );
  }

  
  protected void setUp() throws Exception {
    super.setUp();
  }

  
  public void testgetDeviceInfoNonCMMOrBridge() {
    
    DeviceProperties dp1 = new DeviceProperties();
    // Both instances get the same ESN and nothing else, which is all that equals compares.
    dp1.setProperty( DeviceProperties.PROP_ESN, "AABBCCDDEEFF" );

    DeviceProperties dp2 = new DeviceProperties();
    dp2.setProperty( DeviceProperties.PROP_ESN, "AABBCCDDEEFF" );
    
    assertTrue( dp1.equals( dp2 ) );
    
  }
  
  public void testgetDeviceInfoBridge() {
	  
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue(m_DIT.getDeviceInfo( "169.254.253.12", "", dp ));
	  // getProperty returns "" for an absent key, so a value that was never filled fails the
	  // assertion instead of throwing.
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("0.3.1"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("BRIDGE"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_ENC_TYPE).equals("DES"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_BOOT_VERSION).equals("v1.5.14"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_HW_PLATFORM).equals("1"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("v1.36"));
	  
  }
  public void testgetDeviceInfoCMM() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue(m_DIT.getDeviceInfo( "169.254.253.11", "secure", dp ));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("2.0.8"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("CMM"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("5"));
  }
  
  public void testgetDeviceInfoOrthogon300() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue(m_DIT.getDeviceInfo("10.0.1.66", "", dp));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("2.0.8"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("CMM"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("5"));
  }
  
  public void testgetDeviceInfoOrthogon60() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue(m_DIT.getDeviceInfo( "169.254.1.2", "", dp ));
	  // Only the true result is asserted; the filled properties are printed for inspection.
	  dp.dump(System.out);
  }

  
  public static void main( String[] args ) throws Exception {
      // Builds one case and runs only setUp; no test method is called from here.
      DeviceInfo_TelnetTest theTest = new DeviceInfo_TelnetTest("new");
      theTest.setUp();
  }
}
