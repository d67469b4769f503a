/*
 * JUnit 3 tests for DeviceInfo_SNMP.getDeviceInfo. Each test passes an address string, a second
 * string and an empty DeviceProperties, then compares the property strings that were filled with
 * fixed expected values. main runs one of the tests directly, without a test runner.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery.Test;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo_SNMP;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class Test_DeviceInfo_SNMP extends TestCase {
  private DeviceInfo_SNMP m_DSNMP;
  
  public Test_DeviceInfo_SNMP( String testName ) {
    super( testName );
    // JUnit 3 constructs one instance per test method, so each test works with its own
    // DeviceInfo_SNMP.
    m_DSNMP = new DeviceInfo_SNMP();
  }

  public static Test suite() {
    return new TestSuite( DeviceInfo_SNMP.class );
  }
  
  
  public void testgetDeviceInfoNonCMMOrBridge() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue( m_DSNMP.getDeviceInfo( "169.254.253.10", "Canopy", dp ) );   
	  // Equality is checked on the returned string, which is "" rather than null when missing, so
	  // an absent property fails here instead of throwing.
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("7.0.7"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("AP"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_ENC_TYPE).equals("DES"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_BOOT_VERSION).equals("CANOPYBOOT 3.0"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FREQ_BAND).equals("2.4GHz"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("020205"));
  }

  public void testgetDeviceInfoBridge() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue( m_DSNMP.getDeviceInfo( "169.254.253.12", "public", dp ) );
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("0.3.1"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("BRIDGE"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_BOOT_VERSION).equals("v1.5.14"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("v1.36"));
	  
  }
  public void testgetDeviceInfoCMM() {
	  DeviceProperties dp = new DeviceProperties();
	  // The return value is not asserted here; only the properties left in dp are checked.
	  m_DSNMP.getDeviceInfo( "169.254.253.11", "Canopy", dp );
	  assertTrue(dp.getProperty(DeviceProperties.PROP_SW_VERSION).equals("2.0.8"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_DEVICE_TYPE).equals("CMM"));
	  assertTrue(dp.getProperty(DeviceProperties.PROP_FPGA_VERSION).equals("5"));
  }
  public void testgetDeviceInfoOrthogon60() {
	  DeviceProperties dp = new DeviceProperties();
	  assertTrue( m_DSNMP.getDeviceInfo( "169.254.1.2", "Canopy", dp ) );
	  dp.dump( System.out );
  }

  

  public static void main( String[] args ) throws Exception {
      // Runs setUp and then the Orthogon60 test by hand, which prints the properties the call
      // produced.
      Test_DeviceInfo_SNMP theTest = new Test_DeviceInfo_SNMP("new");
      theTest.setUp();
      theTest.testgetDeviceInfoOrthogon60();
  }

  
}
