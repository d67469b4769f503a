package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import stubs.device.DeviceStandIn;
import stubs.device.StandInDevice;

/**
 * Disables SM auto-update on a stand-in AP (ap.properties moved to 127.0.0.11) as the window's
 * update task does,
 * through UpdateManager and the default package: the R12 manager on a 15.2 AP, the legacy
 * manager (UDP 2501, then telnet) on an 11.2 AP.
 */
public class AutoUpdateManagerRunTest extends TestCase {

	static final String OID_AU_STATUS = "1.3.6.1.4.1.161.19.3.1.7.36.0";
	static final String AP = "127.0.0.11";

	File m_dir;
	final List<String> m_messages = new ArrayList<String>();

	protected void setUp() throws Exception {
		m_dir = Files.createTempDirectory("au-run").toFile();
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
	}

	protected void tearDown() throws Exception {
		DeviceStandIn.stop();
	}

	/** Starts the stand-in AP with the given software version and auto-update on. */
	StandInDevice startAP(String sw) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs/devices/ap.properties")), "ISO-8859-1")
				.replace("=s:CANOPY 15.2 AP-None", "=s:" + sw)
				.replace("1.1.99.0=i:0", "1.1.99.0=i:1")
				.replace("7.36.0=i:0", "7.36.0=i:1")
				.replace("127.0.0.2", AP);
		File f = new File(m_dir, "ap.properties");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		DeviceStandIn.start(new File(m_dir, "standin"), f.getPath());
		StandInDevice ap = DeviceStandIn.getDevice(AP);
		assertEquals("1", ap.getValueString(OID_AU_STATUS));
		return ap;
	}

	/** Queues the AP with auto-update to disable and waits for the manager to finish. */
	void disableAutoUpdate() throws Exception {
		DeviceProperties dev = new DeviceProperties();
		dev.setProperty("HostAddress", AP);
		dev.setProperty("DeviceType", "AP");
		dev.setSNMPAccount(new SNMPSecurityAccount());
		dev.setUserAccount(new UserLoginAccount());
		AutoUpdateProperties auProp = new AutoUpdateProperties();
		auProp.setProperty("file_server_type", "AP");
		auProp.setAutoUpdateEnabled(false);
		dev.setHelperClass("AutoupdateProperties", auProp);
		dev.setUpdateMode(1);

		DefaultUpdateLog log = new DefaultUpdateLog();
		UpdateManager mgr = new UpdateManager(new PackageManager(), log);
		mgr.startUpdater(1);
		mgr.queueDevice(dev);
		for (int i = 0; i < 300 && !mgr.isCompleted(); i++)
			Thread.sleep(100);
		assertTrue("auto-update run did not end", mgr.isCompleted());
		mgr.stopUpdater();
		for (UpdateStatus s = log.getNextStatus(); s != null; s = log.getNextStatus())
			m_messages.add(s.getProgress() + " " + s.getMessage());
		System.out.println("update log: " + m_messages);
	}

	public void testR12ManagerDisablesOverSNMP() throws Exception {
		StandInDevice ap = startAP("CANOPY 15.2 AP-None");
		disableAutoUpdate();
		System.out.println("device log: " + ap.getLog());
		assertEquals("0", ap.getValueString(OID_AU_STATUS));
		assertTrue(m_messages.toString(), m_messages.contains("0 Auto-Update Disabled."));
	}

	public void testLegacyManagerDisablesOverUDP() throws Exception {
		StandInDevice ap = startAP("CANOPY 11.2 AP-None");
		disableAutoUpdate();
		System.out.println("device log: " + ap.getLog());
		assertEquals("0", ap.getValueString(OID_AU_STATUS));
		assertTrue(m_messages.toString(), m_messages.contains("0 AutoUpdate Disabled"));
		String log = ap.getLog().toString();
		assertTrue(log, log.contains("UDP 2501 auto-update disable"));
		assertTrue(log, log.contains("rm image.bin"));
	}
}
