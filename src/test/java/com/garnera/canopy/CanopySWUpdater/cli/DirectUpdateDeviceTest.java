package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.StandInUpdates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import junit.framework.TestCase;

import stubs.device.DeviceStandIn;

/**
 * The direct update program run on the stand-in AP with the stand-in package (about 45 s: the
 * updater polls the update status and the device every 20 s).
 */
public class DirectUpdateDeviceTest extends TestCase {

	static final String AP = "127.0.0.191";
	File m_dir = new File("target/update-test/direct");

	protected void tearDown() throws Exception {
		DeviceStandIn.stop();
	}

	public void testUpdatesAP() throws Exception {
		File pkg = StandInUpdates.buildPackage(m_dir);
		StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", AP, "");

		int exit = StandInUpdates.runMain(DirectUpdateDevice.class, "-ipaddress:" + AP, "-package:" + pkg.getPath());

		assertEquals(0, exit);
		List<String> log = DeviceStandIn.getDevice(AP).getLog();
		assertTrue(log.toString(), log.get(1).startsWith("HTTP login root"));
		assertTrue(log.toString(), log.get(2).startsWith("HTTP upload standin.img"));
		assertEquals("SNMP SET 1.3.6.1.4.1.161.19.3.3.3.6.0 = 1", log.get(3));
		assertEquals("SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1", log.get(4));
		assertEquals("CANOPY 15.2.1 AP-None", DeviceStandIn.getDevice(AP).getValueString("1.3.6.1.4.1.161.19.3.3.1.1.0"));
	}

	/** Without -ipaddress, or with a package not named *.pkg3 (both files exist): usage, exit 1. */
	public void testUsageErrors() throws Exception {
		File pkg = StandInUpdates.buildPackage(m_dir);
		File zip = new File(m_dir, "standin.zip");
		Files.copy(pkg.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			assertEquals(1, StandInUpdates.runMain(DirectUpdateDevice.class, "-package:" + pkg));
			assertTrue(text.toString(), text.toString().contains("Usage: updatedevice"));
			text.reset();
			assertEquals(1, StandInUpdates.runMain(DirectUpdateDevice.class, "-ipaddress:" + AP, "-package:" + zip));
			assertTrue(text.toString(), text.toString().contains("Usage: updatedevice"));
		} finally {
			System.setOut(out);
		}
	}
}
