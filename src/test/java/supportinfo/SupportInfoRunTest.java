package supportinfo;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;

import junit.framework.TestCase;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_AP;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;

import stubs.device.DeviceStandIn;

/**
 * Runs the support-info tool as the main window does (element lines on standard input, the
 * Network Updater's files attached, its archive saved as the main window saves it) against the
 * stand-in AP and SM, then reads the zip it writes.
 */
public class SupportInfoRunTest extends TestCase {

	static final String AP = "127.0.0.2;0a003e000002;AP;None;Canopy;;CANOPY 15.2 AP-None;CANOPYBOOT 3.0;11;\"AP\";;;;;;root;http;v2c\n";
	static final String SM = "127.0.0.3;0a003e000003;SM;None;Canopy;;CANOPY 15.2 SM-None;CANOPYBOOT 3.0;11;\"SM\";;;127.0.0.2;root;;root;http;v2c\n";

	File m_dir;
	PrintStream m_out = System.out;
	InputStream m_in = System.in;

	protected void setUp() throws Exception {
		m_dir = File.createTempFile("supportinfo", "");
		m_dir.delete();
		m_dir.mkdirs();
		DeviceStandIn.start(new File(m_dir, "standin"), "stubs/devices/ap.properties", "stubs/devices/sm.properties");
	}

	protected void tearDown() throws Exception {
		System.setOut(m_out);
		System.setIn(m_in);
		DeviceStandIn.stop();
	}

	File write(String name, String text) throws Exception {
		File f = new File(m_dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/** Runs the tool on the given element lines and returns the names in its zip. */
	Set<String> run(String elements) throws Exception {
		System.setIn(new ByteArrayInputStream(elements.getBytes("UTF-8")));
		final MainFrame frame = new MainFrame();
		frame.setEventLogPath(write("CanopyNetworkUpdater.log", "event\n").getPath());
		CanopyNetworkTreeModel model = new CanopyNetworkTreeModel();
		CanopyNetworkElementNode ap = new CanopyNetworkElementNode_AP();
		ap.setProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, "127.0.0.2");
		ap.setProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, "secret");
		model.getNetworkRootElement().add(ap);
		File archive = new File(m_dir, "network.net");
		FileWriter out = new FileWriter(archive);
		model.saveNetworkFile(out, 0);
		out.close();
		frame.setArchiveFilePath(archive.getPath());
		frame.setSettingsPath(write("canopy_swupdater_pref.txt", "script_count=0\n").getPath());
		File zip = new File(m_dir, "out.zip");
		frame.setOutputFilePath(zip.getPath());
		frame.updateZipRoot(zip.getName());

		Thread run = new Thread() {
			public void run() {
				frame.generateOutputFile();
			}
		};
		run.start();
		// The run ends on a "File Created" message box: close it
		for (int i = 0; i < 600 && run.isAlive(); i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "File Created".equals(((JDialog)w).getTitle()))
					w.dispose();
			run.join(100);
		}
		assertFalse("tool run did not end", run.isAlive());
		frame.dispose();

		Set<String> names = new HashSet<String>();
		ZipFile zf = new ZipFile(zip);
		for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); )
			names.add(e.nextElement().getName());
		zf.close();
		return names;
	}

	public void testRun() throws Exception {
		Set<String> names = run(AP + SM);
		String[] expected = { "index.html", "items.html", "default.html", "defaultcontent.html", "toolrunlog.txt",
				"CanopyNetworkUpdater.log.txt", "network.net", "canopy_swupdater_pref.txt",
				"Devices/0a003e000002/index.html", "Devices/0a003e000002/engineering.xml",
				"Devices/0a003e000002/_canopy.css", "Devices/0a003e000003/index.html",
				"Devices/0a003e000003/engineering.xml" };
		for (String name : expected)
			assertTrue(name + " in " + names, names.contains("out/" + name));

		// The archive copy holds the marker in place of the element's stored password
		ZipFile zf = new ZipFile(new File(m_dir, "out.zip"));
		String net = new Scanner(zf.getInputStream(zf.getEntry("out/network.net")), "UTF-8").useDelimiter("\\A").next();
		zf.close();
		assertTrue(net, net.contains("encryptedPassword=\"REMOVEDBYSUPPORTTOOL\""));
		assertFalse(net, net.matches("(?s).*encryptedPassword=\"(?!REMOVEDBYSUPPORTTOOL\")[^\"]+.*"));
	}

	public void testLoginFailure() throws Exception {
		Set<String> names = run(AP.replace(";;root;", ";;admin;").replace(";Canopy;;", ";Canopy;wrong;"));
		assertTrue(names.toString(), names.contains("out/Devices/0a003e000002/error.html"));
		assertTrue(names.toString(), names.contains("out/Devices/0a003e000002/index.html"));
		assertFalse(names.toString(), names.contains("out/Devices/0a003e000002/engineering.xml"));
	}
}
