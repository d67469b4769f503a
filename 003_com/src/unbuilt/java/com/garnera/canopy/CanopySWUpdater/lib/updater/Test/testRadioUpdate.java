/*
 * Sets up one device for an automatic update and runs it through an UpdateManager. The constructor
 * reads the device's properties over the network into m_props2, sets update mode 1, attaches
 * auto-update properties with the enable flag on, and loads a package file into the manager. The
 * test starts the updater and updates the device directly on the calling thread, without the queue
 * or pool threads.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater.Test;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This class tests SM auto mode update
 *
 */
public class testRadioUpdate extends TestCase {
	private DeviceProperties m_props1; 
	private DeviceProperties m_props2;
	private DeviceInfo m_devInfo;
	private PackageFile m_PackageFile = null;
	private UpdateManager m_manager = null;
	/**
	 * Constructor for testRadioUpdate.
	 * @param testName
	 */
	public testRadioUpdate(String testName) {
		super(testName);

		m_props2 = new DeviceProperties();

		m_devInfo = new DeviceInfo();
		// Fills m_props2 with the properties read from the device at this address.
		m_devInfo.getDeviceInfo("10.40.11.11","<snmp-community>", "", m_props2);

		// Mode 1 is the value updateThreadProc routes to updateDeviceAutoUpdate.
		m_props2.setUpdateMode(1);
		// setup the autoupdate enable.
		AutoUpdateProperties  auProp = new AutoUpdateProperties();
		auProp.setProperty ("AutoUpdate_Enable", "1");
		m_props2.setHelperClass("AutoupdateProperties", auProp);
		
		m_manager = new UpdateManager();
		try
		{
			StringBuffer pkgInfo = new StringBuffer();
			m_manager.getPackageMgr().loadPackage("C:/Temp/cnut/CMM_213/CMM_213.pkg", pkgInfo);
		} catch (Exception e) {}
	}

	public static Test suite() {
		return new TestSuite(testRadioUpdate.class);
	}

	public void testgetDeviceInfoNonCMMOrBridge() {
		boolean ret = false;

		m_manager.startUpdater(4);
		// If no loaded package matches the device, this logs that and decrements the counter.
		m_manager.updateDeviceDirect(m_props2);

	}
	public static void main(String[] args) throws Exception 
	{
		// main runs the test without a JUnit runner.
		testRadioUpdate theTest = new testRadioUpdate("new");
		theTest.setUp();
		theTest.testgetDeviceInfoNonCMMOrBridge();
		
	}

}
