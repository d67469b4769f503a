package ExtUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.Permission;
import java.util.List;

import javax.swing.AbstractButton;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;

import stubs.device.DeviceStandIn;

/**
 * Runs an external tool in this process as the main window does: one element line per selected
 * element on standard input, the stand-in devices on loopback. The System.exit a tool calls when
 * it is done is stopped.
 */
public abstract class ToolRun extends TestCase {

	public static final String AP = "127.0.0.2;0a003e000002;AP;None;Canopy;;CANOPY 15.2 AP-None;CANOPYBOOT 3.0;11;\"Stand-in AP\";;;;;;root;http;v2c\n";
	public static final String SM = "127.0.0.3;0a003e000003;SM;None;Canopy;;CANOPY 15.2 SM-None;CANOPYBOOT 3.0;11;\"Stand-in SM\";;;127.0.0.2;root;;root;http;v2c\n";
	/** The SM as seen behind its AP (reached through the AP's HTTP proxy). */
	public static final String SM_PROXY = SM.replace("127.0.0.3;", "AP:[127.0.0.2].LUID:[2];");
	public static final String CPE = "127.0.0.5;000a3e000005;CPE;;Canopy;;CPE 2.0;;3;\"Stand-in CPE\";;;;;;root;http;v2c\n";

	InputStream m_in = System.in;
	SecurityManager m_security = System.getSecurityManager();
	Thread.UncaughtExceptionHandler m_handler = Thread.getDefaultUncaughtExceptionHandler();
	Level m_level = Logger.getRootLogger().getLevel();
	/** The status of the tool's System.exit, null until it is called. */
	volatile Integer m_exit;

	/** Starts the stand-in devices (files in stubs/devices) and puts the lines on standard input. */
	protected void run(String p_lines, String... p_devices) throws Exception {
		File dir = File.createTempFile("toolrun", "");
		dir.delete();
		for (int i = 0; i < p_devices.length; i++)
			p_devices[i] = "stubs/devices/" + p_devices[i] + ".properties";
		// The session class is chosen once per process: take the one the main program sets (the
		// reset and bandwidth tools start on Westhawk in their own process)
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
		DeviceStandIn.start(dir, p_devices);
		for (int i = 2; i <= 5; i++)
			if (DeviceStandIn.getDevice("127.0.0." + i) != null)
				DeviceStandIn.getDevice("127.0.0." + i).clearLog();
		System.setIn(new ByteArrayInputStream(p_lines.getBytes("UTF-8")));
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}
			public void checkPermission(Permission p, Object context) {
			}
			public void checkExit(int status) {
				m_exit = status;
				throw new SecurityException("tool exit " + status);
			}
		});
		// the tools end with System.exit on the event thread
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				if (!(e instanceof SecurityException))
					e.printStackTrace();
			}
		});
	}

	protected void tearDown() throws Exception {
		System.setSecurityManager(m_security);
		Thread.setDefaultUncaughtExceptionHandler(m_handler);
		Logger.getRootLogger().setLevel(m_level);
		System.setIn(m_in);
		DeviceStandIn.stop();
	}

	/** Waits until the tool has called System.exit(0) (before tearDown takes the stop away). */
	protected void waitForExit() throws Exception {
		for (int i = 0; i < 200 && m_exit == null; i++)
			Thread.sleep(100);
		assertEquals(Integer.valueOf(0), m_exit);
	}

	/** Waits until the device's log has a line containing the text. */
	protected void waitForLog(String p_address, String p_text) throws Exception {
		List<String> log = null;
		for (int i = 0; i < 200; i++) {
			log = DeviceStandIn.getDevice(p_address).getLog();
			for (String line : log)
				if (line.contains(p_text))
					return;
			Thread.sleep(100);
		}
		fail(p_text + " not in " + log);
	}

	/** The button (or check box, radio button) showing the text, inside the container. */
	public static AbstractButton button(Container p_parent, String p_text) {
		for (Component c : p_parent.getComponents()) {
			if (c instanceof AbstractButton && p_text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, p_text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The first component of the class inside the container. */
	public static <T> T find(Container p_parent, Class<T> p_class) {
		for (Component c : p_parent.getComponents()) {
			if (p_class.isInstance(c))
				return p_class.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, p_class);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
