package supportinfo;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the support-info tool as the main window does (element lines on standard input) against
 * device web pages on loopback, then reads the zip it writes.
 */
public class SupportInfoRunTest extends TestCase {

	static final String AP = "127.0.0.2;0a003e000002;AP;None;Canopy;;CANOPY 15.2 AP-None;CANOPYBOOT 3.0;11;ap;;;;;;root;http;v2c\n";

	HttpServer m_server;
	File m_dir;
	PrintStream m_out = System.out;
	InputStream m_in = System.in;

	protected void setUp() throws Exception {
		m_dir = File.createTempFile("supportinfo", "");
		m_dir.delete();
		m_dir.mkdirs();
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
		m_server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				int status = 200;
				String type = "text/html";
				String text = "<html><body>ok</body></html>";
				if (path.equals("/login.cgi")) {
					if (body.indexOf("CanopyPassword=secret") < 0) status = 401;
					else text = "<html><body><a href=\"main.cgi?Session=4242\">main</a></body></html>";
				} else if (path.startsWith("/engineering.")) {
					type = "application/xml";
					text = "<?xml version=\"1.0\"?><engineering xmlns=\"" + MainFrame.CAMNWK_NAMESPACE + "\"><a>1</a></engineering>";
				}
				byte[] b = text.getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(status, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		m_server.start();
	}

	protected void tearDown() throws Exception {
		System.setOut(m_out);
		System.setIn(m_in);
		m_server.stop(0);
	}

	static byte[] readAll(InputStream is) throws java.io.IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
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
		frame.setArchiveFilePath(write("network.net", "<net telnetFtpPassword=\"pw\"/>\n").getPath());
		frame.setSettingsPath(write("canopy_swupdater_pref.txt", "script_count=1\n").getPath());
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
		Set<String> names = run(AP.replace(";;root;", ";;root;").replace(";Canopy;;", ";Canopy;secret;"));
		String[] expected = { "index.html", "items.html", "toolrunlog.txt", "default.html",
				"defaultcontent.html", "CanopyNetworkUpdater.log.txt", "network.net",
				"canopy_swupdater_pref.txt", "Devices/0a003e000002/index.html",
				"Devices/0a003e000002/engineering.xml", "Devices/0a003e000002/engineering.xsl",
				"Devices/0a003e000002/_canopy.css" };
		for (String name : expected)
			assertTrue(name + " in " + names, names.contains("out/" + name));
	}

	public void testLoginFailure() throws Exception {
		Set<String> names = run(AP);
		assertTrue(names.toString(), names.contains("out/Devices/0a003e000002/error.html"));
		assertFalse(names.toString(), names.contains("out/Devices/0a003e000002/engineering.xml"));
	}
}
