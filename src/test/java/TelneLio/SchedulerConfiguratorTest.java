package TelneLio;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import junit.framework.TestCase;
import stubs.device.DeviceStandIn;
import stubs.firmware.PackageBuilder;

/**
 * The scheduler configurator against the stand-in release-7 AP (127.0.0.6): an element line as the
 * main window sends it is read, then the AP is switched to the hardware scheduler the way "Run Now"
 * does it, FPGA image to its SM over FTP and telnet, then the AP's own setting over its web page.
 * Needs a display (xvfb): the tool reports through its progress dialog.
 */
public class SchedulerConfiguratorTest extends TestCase {

	static final String AP_LINE = "127.0.0.6;0a003e000006;AP;DES;Canopy;;CANOPY 7.3.6 Jan 26 2006 AP-DES;"
			+ "CANOPYBOOT 3.0;051105;\"Stand-in AP R7\";\"lab\";\"loopback\";;root;;root;http;v2c;;;;;";

	File m_dir = new File("target/telnelio-test");

	protected void setUp() throws Exception {
		// the first SNMP session fixes the library for the whole JVM: the one the other tests use
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
		DeviceStandIn.start(m_dir, "stubs/devices/ap-r7.properties");
		new DlgProgress(new JFrame(), false);
	}

	protected void tearDown() throws Exception {
		DlgProgress.getProgressDlg().dispose();
		DeviceStandIn.stop();
		// NetworkCommunicationWWW answers HTTP authentication for the whole JVM; later tests must not get it
		Authenticator.setDefault(null);
	}

	public void testApplyHardwareSchedulerToAPAndItsSM() throws Exception {
		NetworkElement ap = new NetworkElement();
		assertTrue(ap.updateFromCNUT(AP_LINE));
		ElementTableModel model = new ElementTableModel();
		NetworkCommunicationFtpTelnet ftpTelnet = new NetworkCommunicationFtpTelnet(false);

		// pre-processing: SNMP, scheduler from the web page, SM list, SM check over telnet
		assertTrue(model.addElement(ap, ftpTelnet, new NetworkCommunication(),
				new NetworkCommunicationWWW(ap.getHostAddress(), new String[] { ap.getPassword() })));
		assertEquals("Pre-Process Ok", ap.getStatusString());
		assertTrue(ap.getIsHardwareSchedCapable());
		assertFalse(ap.getIsHWScheduling());
		assertEquals(1, ap.getChildCount());
		assertTrue(ap.getHasNonHWSchedulingSMs());

		PackageFile pkg = new PackageFile(makePackage().getPath());
		String fpga = pkg.getProperty("HW-FPGA-FILE") + ".jbi";
		assertTrue(ftpTelnet.updateSMElementFpga(ap, fpga, model, 0, pkg));
		assertEquals(0, ftpTelnet.m_iUpdateFailedChildren);
		assertTrue(new NetworkCommunicationWWW(ap.getHostAddress(), new String[] { "" })
				.setDeviceParameter(ap, "SWHWSched=1"));

		String log = DeviceStandIn.getDevice("127.0.0.6").getLog().toString();
		assertTrue(log, log.contains("FTP stored " + fpga));
		assertTrue(log, log.contains("TELNET ftp 192.168.101.2: put " + fpga));
		assertTrue(log, log.contains("TELNET jbi -aprogram " + fpga + " (in telnet 192.168.101.2)"));
		assertTrue(log, log.contains("TELNET fpga_conf (in telnet 192.168.101.2)"));
		assertTrue(log, log.contains("HTTP himom.cgi SWHWSched=1"));
		assertTrue(log, log.contains("REBOOT"));
	}

	/** A hardware-scheduler capable SM is set through its AP's pages once the AP serves its LUID. */
	public void testSMSetThroughTheAPsLUIDPages() throws Exception {
		NetworkCommunicationWWW www = new NetworkCommunicationWWW("127.0.0.6", new String[] { "" });
		assertTrue(www.setActiveLUID(2, "0A003E000007", ""));
		assertTrue(www.setDeviceParameterForLUID(new NetworkElement(), "SWHWSched=1"));
		String log = DeviceStandIn.getDevice("127.0.0.6").getLog().toString();
		assertTrue(log, log.contains("HTTP himom.cgi APLUID=2"));
		assertTrue(log, log.contains("HTTP himom.cgi SWHWSched=1"));
	}

	public void testDeviceThatDoesNotAnswer() throws Exception {
		NetworkElement el = new NetworkElement();
		el.updateFromCNUT(AP_LINE.replace("127.0.0.6", "127.0.0.9"));
		ElementTableModel model = new ElementTableModel();
		NetworkCommunicationFtpTelnet ftpTelnet = new NetworkCommunicationFtpTelnet(false);

		assertFalse(model.addElement(el, ftpTelnet, new NetworkCommunication(),
				new NetworkCommunicationWWW("127.0.0.9", new String[] { "" })));
		assertEquals(1, model.getRowCount());
		assertEquals("Unable to Communicate/Extract info from Element", el.getStatusString());
		assertFalse(ftpTelnet.sendFileToElement(el, true, "x.jbi", new ByteArrayInputStream(new byte[1])));
	}

	/**
	 * Run Now on the AP when its SM cannot get the FPGA image (the package lacks it): the AP itself is
	 * set, and the element keeps the SM failure.
	 */
	public void testFailedSMKeepsElementFailure() throws Exception {
		NetworkElement ap = new NetworkElement();
		assertTrue(ap.updateFromCNUT(AP_LINE));
		ElementTableModel model = new ElementTableModel();
		NetworkCommunicationFtpTelnet ftpTelnet = new NetworkCommunicationFtpTelnet(false);
		NetworkCommunicationWWW www = new NetworkCommunicationWWW(ap.getHostAddress(), new String[] { ap.getPassword() });
		assertTrue(model.addElement(ap, ftpTelnet, new NetworkCommunication(), www));

		// the tool's window without its start, which waits for input and the package
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		MainFrame frame = (MainFrame) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MainFrame.class);
		frame.m_Model = model;
		frame.m_thePackage = new PackageFile(makePackage("DES_SWS_STANDIN.jbi").getPath());
		Method configureRadio = MainFrame.class.getDeclaredMethod("configureRadio", NetworkElement.class, int.class,
				boolean.class, boolean.class, boolean.class, NetworkCommunicationWWW.class, NetworkCommunicationFtpTelnet.class);
		configureRadio.setAccessible(true);

		assertEquals(Boolean.TRUE, configureRadio.invoke(frame, ap, 0, false, true, true, www, ftpTelnet));
		assertTrue(DeviceStandIn.getDevice("127.0.0.6").getLog().toString().contains("HTTP himom.cgi SWHWSched=1"));
		assertEquals("Failed to Configure 1/1", ap.getStatusString());
	}

	/** The stand-in package of stubs/packages/scheduler-fpga, written by the stand-in package builder. */
	File makePackage() throws Exception {
		return makePackage("DES_HWS_STANDIN.jbi", "DES_SWS_STANDIN.jbi");
	}

	/** The same package holding only the given images. */
	File makePackage(String... names) throws Exception {
		File src = new File("stubs/packages/scheduler-fpga");
		File pkg = new File(m_dir, "scheduler-fpga-DES.pkg3");
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		for (int i = 0; i < names.length; i++)
			entries.put(names[i], Files.readAllBytes(new File(src, names[i]).toPath()));
		PackageBuilder.writePackage(pkg, new File(src, "manifest.mf"), entries);
		return pkg;
	}
}
