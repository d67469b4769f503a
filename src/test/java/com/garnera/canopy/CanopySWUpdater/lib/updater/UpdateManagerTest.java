package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.StandInUpdates;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import stubs.device.DeviceStandIn;

/**
 * A software update as the main window's update task runs it, without the window: the package
 * loaded into the update manager, the element's device properties queued, the status reports read
 * until the final one.
 */
public class UpdateManagerTest extends TestCase {

	File m_dir = new File("target/update-test/manager");
	UpdateManager m_manager;

	protected void setUp() throws Exception {
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
		m_manager = new UpdateManager();
		StringBuffer info = new StringBuffer();
		assertTrue(m_manager.getPackageMgr().getErrorMessage(),
			m_manager.getPackageMgr().loadPackage(StandInUpdates.buildPackage(m_dir).getPath(), info));
		m_manager.startUpdater(1);
	}

	protected void tearDown() throws Exception {
		m_manager.stopUpdater();
		DeviceStandIn.stop();
	}

	/** Queues an element as CanopyNetworkElementNode.createDeviceProperties does; returns its final status. */
	UpdateStatus update(String p_address, String p_type) throws Exception {
		return update(p_address, p_type, null);
	}

	/** As update(address, type), with the element's http.scheme (null: none) in its device properties. */
	UpdateStatus update(String p_address, String p_type, String p_scheme) throws Exception {
		DeviceProperties dev = new DeviceProperties();
		dev.setProperty("HostAddress", p_address);
		dev.setProperty("DeviceType", p_type);
		if (p_scheme != null)
			dev.setProperty("http.scheme", p_scheme);
		dev.setUserAccount(new UserLoginAccount());
		dev.setSNMPAccount(new SNMPSecurityAccount());
		DeviceProperties.loadTimeOutParams(dev);
		m_manager.queueDevice(dev);
		for (long end = System.currentTimeMillis() + 180000; System.currentTimeMillis() < end; ) {
			UpdateStatus status = m_manager.getProgressInfo();
			if (status == null)
				Thread.sleep(200);
			else if (status.getProgress() == 0 || status.getProgress() == -1 || status.getProgress() == 100)
				return status;
		}
		fail("no final status");
		return null;
	}

	/** About 45 s: the updater polls the update status and the device every 20 s. */
	public void testUpdatesAP() throws Exception {
		StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", "127.0.0.191", "");

		UpdateStatus status = update("127.0.0.191", "AP");

		assertEquals(status.getMessage(), 0, status.getProgress());
		List<String> log = DeviceStandIn.getDevice("127.0.0.191").getLog();
		assertTrue(log.toString(), log.contains("SNMP SET 1.3.6.1.4.1.161.19.3.3.3.6.0 = 1"));
		assertEquals("CANOPY 15.2.1 AP-None", DeviceStandIn.getDevice("127.0.0.191").getValueString("1.3.6.1.4.1.161.19.3.3.1.1.0"));
	}

	/** A device type the manifest does not list (a CMM4) gets no package and is left alone. */
	public void testRejectsUnlistedType() throws Exception {
		StandInUpdates.startDevice(m_dir, "stubs/devices/cmm4.properties", "127.0.0.193", "");

		UpdateStatus status = update("127.0.0.193", "CMM4");

		assertEquals(100, status.getProgress());
		assertTrue(status.getMessage(), status.getMessage().startsWith("No Update Packages available for: CMM4"));
		List<String> log = DeviceStandIn.getDevice("127.0.0.193").getLog();
		assertEquals(log.toString(), 1, log.size()); // "started" only: no login, upload or set
	}

	/** An element saved with http.scheme=https on a device that serves plain http: the login falls back to http. */
	public void testHttpsSchemeFallsBackToHttp() throws Exception {
		StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", "127.0.0.196", "");

		UpdateStatus status = update("127.0.0.196", "AP", "https");

		assertEquals(status.getMessage(), 0, status.getProgress());
	}

	/**
	 * Devices queued in waves (each after the one before has ended, as children wait for their AP)
	 * never run on more update threads than the limit of 1 set up above.
	 */
	public void testThreadLimitKeptAcrossWaves() throws Exception {
		for (int i = 0; i < 5; i++) {
			DeviceProperties dev = new DeviceProperties();
			dev.setProperty("HostAddress", "sm-" + i); // not an address: mode 2 skips the refresh
			dev.setProperty("DeviceType", "SM");
			dev.setUpdateMode(2); // no certificate package: the final status comes at once
			m_manager.queueDevice(dev);
			for (int w = 0; w < 100 && !m_manager.isCompleted(); w++)
				Thread.sleep(50);
			assertTrue("wave " + i + " did not end", m_manager.isCompleted());
		}

		int threads = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getMethodName().equals("updateThreadProc")) {
					threads++;
					break;
				}
		assertEquals("update threads", 1, threads);
	}
}
