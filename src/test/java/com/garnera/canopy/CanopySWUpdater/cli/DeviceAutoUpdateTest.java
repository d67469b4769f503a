package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.StandInUpdates;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import stubs.device.DeviceStandIn;

/**
 * The auto-update program on the stand-in AP (with one registered SM): direct update, SM
 * auto-update enable with the AP as file server, status monitoring until the SM reports its end.
 * About 45 s (the direct update polls every 20 s).
 */
public class DeviceAutoUpdateTest extends TestCase {

	static final String AP = "127.0.0.191";
	File m_dir = new File("target/update-test/auto");

	protected void tearDown() throws Exception {
		DeviceStandIn.stop();
	}

	public void testUpdateEnableAndMonitor() throws Exception {
		File pkg = StandInUpdates.buildPackage(m_dir);
		StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", AP, StandInUpdates.REGISTERED_SM);

		int exit = StandInUpdates.runMain(DeviceAutoUpdate.class, "-ipaddress:" + AP, "-package:" + pkg.getPath(),
			"-enableautoupdate:true", "-fileservertype:AP", "-smtype:PMP100SM(P7/P8/P9)");

		assertEquals(0, exit);
		List<String> log = DeviceStandIn.getDevice(AP).getLog();
		assertTrue(log.toString(), log.contains("SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1"));
		int au = log.indexOf("SNMP SET 1.3.6.1.4.1.161.19.3.1.1.99.0 = 1");
		assertTrue(log.toString(), au > 0);
		assertTrue(log.toString(), log.get(au - 1).equals("SNMP SET 1.3.6.1.4.1.161.19.3.1.1.98.0 = actionList.acl"));
		assertTrue(log.toString(), log.get(au - 2).startsWith("HTTP upload SMboot.bin"));
		assertTrue(log.toString(), log.get(au - 4).startsWith("HTTP upload actionList.acl"));
		assertEquals("1", DeviceStandIn.getDevice(AP).getValueString("1.3.6.1.4.1.161.19.3.1.7.36.0"));
	}

	/**
	 * An HTTP file server named without an address, with no preferences file (../pref is absent
	 * here): the tool starts its HTTP server on the default address and runs to its end. The
	 * stand-in's web pages move to port 8080, as the tool's server takes port 80 on every address.
	 */
	public void testHttpFileServerWithoutAddressOrPreferences() throws Exception {
		String ap = "127.0.0.197";
		File pkg = StandInUpdates.buildPackage(m_dir);
		DeviceStandIn.HTTP_PORT = 8080;
		try {
			StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", ap, "");
		} finally {
			DeviceStandIn.HTTP_PORT = 80;
		}
		try {
			int exit = StandInUpdates.runMain(DeviceAutoUpdate.class, "-ipaddress:" + ap, "-package:" + pkg.getPath(),
				"-enableautoupdate:false", "-fileservertype:HTTP", "-smtype:PMP100SM(P7/P8/P9)");

			assertEquals(0, exit);
		} finally {
			DeviceAutoUpdate.startHttpServer = false; // static flags outlive the run
			DeviceAutoUpdate.isAutoUpdate = true;
			CNUTHttpServer.getInstance().stop(0);
		}
	}
}
