package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.StandInUpdates;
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

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

import stubs.device.DeviceStandIn;
import stubs.firmware.PackageBuilder;

/**
 * Enables and disables SM auto-update as the window's update task does, through UpdateManager, on
 * two stand-in APs (ap.properties moved to 127.0.0.11 on 15.2 and 127.0.0.12 on 11.2): the R12
 * manager serves the 15.2 AP over SNMP, the legacy manager the 11.2 AP over UDP 2501 and telnet.
 */
public class AutoUpdateManagerRunTest extends TestCase {

	static final String OID_AU_STATUS = "1.3.6.1.4.1.161.19.3.1.7.36.0";
	static final String AP_R12 = "127.0.0.11";
	static final String AP_R11 = "127.0.0.12";

	File m_dir;
	final List<String> m_messages = new ArrayList<String>();

	protected void setUp() throws Exception {
		m_dir = Files.createTempDirectory("au-run").toFile();
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
	}

	protected void tearDown() throws Exception {
		DeviceStandIn.stop();
	}

	String apFile(String address, String sw, int auStatus) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs/devices/ap.properties")), "ISO-8859-1")
				.replace("127.0.0.2", address).replace("00-00-02", "00-00-" + address.substring(8))
				.replace("=s:CANOPY 15.2 AP-None", "=s:" + sw)
				.replace("1.1.99.0=i:0", "1.1.99.0=i:" + auStatus)
				.replace("7.36.0=i:0", "7.36.0=i:" + auStatus);
		File f = new File(m_dir, address + ".properties");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/** Starts the two APs with auto-update at the given status. */
	void startAPs(int auStatus) throws Exception {
		DeviceStandIn.start(new File(m_dir, "standin"),
				apFile(AP_R12, "CANOPY 15.2 AP-None", auStatus), apFile(AP_R11, "CANOPY 11.2 AP-None", auStatus));
	}

	static DeviceProperties device(String address, boolean enable) {
		DeviceProperties dev = new DeviceProperties();
		dev.setProperty("HostAddress", address);
		dev.setProperty("DeviceType", "AP");
		dev.setSNMPAccount(new SNMPSecurityAccount());
		dev.setUserAccount(new UserLoginAccount());
		AutoUpdateProperties auProp = new AutoUpdateProperties();
		auProp.setProperty("file_server_type", "AP");
		auProp.setAutoUpdateEnabled(enable);
		dev.setHelperClass("AutoupdateProperties", auProp);
		dev.setUpdateMode(1);
		return dev;
	}

	/** Queues both APs and waits for the auto-update managers to finish with them. */
	void run(PackageManager packages, boolean enable) throws Exception {
		DefaultUpdateLog log = new DefaultUpdateLog();
		UpdateManager mgr = new UpdateManager(packages, log);
		mgr.startUpdater(2);
		mgr.queueDevice(device(AP_R12, enable));
		mgr.queueDevice(device(AP_R11, enable));
		for (int i = 0; i < 400 && !mgr.isCompleted(); i++)
			Thread.sleep(100);
		assertTrue("auto-update run did not end", mgr.isCompleted());
		mgr.stopUpdater();
		for (UpdateStatus s = log.getNextStatus(); s != null; s = log.getNextStatus())
			m_messages.add(s.getDevice().getHostAddress() + ": " + s.getProgress() + " " + s.getMessage());
		System.out.println("update log: " + m_messages);
	}

	String deviceLog(String address) {
		String log = DeviceStandIn.getDevice(address).getLog().toString();
		System.out.println("device log " + address + ": " + log);
		return log;
	}

	/** No package loaded: the default package's managers disable auto-update. */
	public void testDisableThroughDefaultPackage() throws Exception {
		startAPs(1);
		run(new PackageManager(), false);
		assertTrue(m_messages.toString(), m_messages.contains(AP_R12 + ": 0 Auto-Update Disabled."));
		assertTrue(m_messages.toString(), m_messages.contains(AP_R11 + ": 0 AutoUpdate Disabled"));
		assertTrue(deviceLog(AP_R12).contains("SNMP SET 1.3.6.1.4.1.161.19.3.1.1.99.0 = 0"));
		String log = deviceLog(AP_R11);
		assertTrue(log.contains("UDP 2501 auto-update disable"));
		assertTrue(log.contains("TELNET rm image.bin"));
		assertEquals("0", DeviceStandIn.getDevice(AP_R12).getValueString(OID_AU_STATUS));
		assertEquals("0", DeviceStandIn.getDevice(AP_R11).getValueString(OID_AU_STATUS));
	}

	/** The stand-in package names the legacy manager and the R12 one: both enable auto-update. */
	public void testEnableThroughStandInPackage() throws Exception {
		startAPs(0);
		File pkg = PackageBuilder.buildStandInPackage(new File(m_dir, "standin.pkg3"), new File(PackageBuilder.STANDIN_DIR));
		PackageManager packages = new PackageManager();
		assertTrue(packages.getErrorMessage(), packages.loadPackage(pkg.getPath(), new StringBuffer()));
		run(packages, true);
		assertTrue(m_messages.toString(), m_messages.contains(AP_R12 + ": 0 Auto-Update Enabled"));
		assertTrue(m_messages.toString(), m_messages.contains(AP_R11 + ": 0 AutoUpdate Enabled."));
		assertTrue(deviceLog(AP_R12).contains("SNMP SET 1.3.6.1.4.1.161.19.3.1.1.99.0 = 1"));
		assertTrue(deviceLog(AP_R11).contains("UDP 2501 auto-update enable"));
		assertEquals("1", DeviceStandIn.getDevice(AP_R12).getValueString(OID_AU_STATUS));
		assertEquals("1", DeviceStandIn.getDevice(AP_R11).getValueString(OID_AU_STATUS));
	}

	/**
	 * Two status rounds on one AP, as two monitoring runs of the window: the first sees its SM done,
	 * the second, with that SM updating again (status 132), is not reported completed.
	 */
	public void testSecondRoundNotCompletedEarly() throws Exception {
		StandInUpdates.startDevice(m_dir, "stubs/devices/ap.properties", "127.0.0.195", StandInUpdates.REGISTERED_SM);
		DeviceProperties dev = device("127.0.0.195", true);
		DefaultUpdateLog log = new DefaultUpdateLog();
		AutoUpdateStatusScanner first = new AutoUpdateStatusScanner(dev);
		first.scanAutoupdateSatus(log);
		assertTrue(first.checkDeviceSlaveMonitoringCompleted());

		DeviceStandIn.getDevice("127.0.0.195").set(new OID("1.3.6.1.4.1.161.19.3.1.4.1.76.2"), new Integer32(132));
		AutoUpdateStatusScanner second = new AutoUpdateStatusScanner(dev);
		second.scanAutoupdateSatus(log);

		assertFalse(second.checkDeviceSlaveMonitoringCompleted());
	}
}
