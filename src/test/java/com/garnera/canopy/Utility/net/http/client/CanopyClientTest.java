package com.garnera.canopy.Utility.net.http.client;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyHttpClient;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

/**
 * Drives CanopyClient (on CnpyHttpClient) against a small web server on 127.0.0.1 that answers
 * like the device pages: login.cgi, logoff.cgi, emsinfo.cgi, upload.cgi, status.cgi, moved.cgi (a
 * redirect to status.cgi), and the WiMax CPE's login.php and index.php.
 */
public class CanopyClientTest extends TestCase {

	private HttpServer m_server;
	private String m_host;
	// "path query-or-form" of every request, in order
	private List<String> m_requests = new ArrayList<String>();
	private String m_uploadBody;
	private String m_uploadLength;
	// the password the device accepts for admin
	private String m_password = "secret";

	protected void setUp() throws Exception {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					answer(ex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ex.close();
				}
			}
		});
		m_server.start();
		m_host = "127.0.0.1:" + m_server.getAddress().getPort();
	}

	protected void tearDown() {
		m_server.stop(0);
	}

	private void answer(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String body = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
		String query = ex.getRequestURI().getRawQuery();
		String params = URLDecoder.decode("POST".equals(ex.getRequestMethod()) ? body : String.valueOf(query), "UTF-8");
		m_requests.add(path + " " + params);
		if (path.equals("/moved.cgi")) {
			ex.getResponseHeaders().add("Location", "status.cgi");
			ex.sendResponseHeaders(302, -1);
			return;
		}

		String page = "<html><body>ok</body></html>";
		if (path.equals("/login.cgi")) {
			// only admin with m_password gets a session; any other account sees the login form again
			if (params.contains("CanopyUsername=admin&CanopyPassword=" + m_password))
				page = "<html><body><a href=\"main.cgi?Session=4242\">Home</a></body></html>";
			else
				page = "<html><body><form action=\"login.cgi\">Login</form></body></html>";
		} else if (path.equals("/emsinfo.cgi") && params.contains("Session=4242")) {
			page = "<html><body><form><input name=\"a:PublicIP\" value=\"1\"/>"
					+ "<input name=\"b:SNMPComString\" value=\"Canopy\"/></form></body></html>";
		} else if (path.equals("/status.cgi")) {
			page = "<html><head><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">"
					+ "</head><body>ok</body></html>";
		} else if (path.equals("/login.php")) {
			page = "<html><script>var sessionID = \"abc123\";</script></html>";
		} else if (path.equals("/index.php") && params.equals("username=admin&passwd=" + m_password)) {
			page = "<html><body>WiMAX Mobile Station</body></html>";
		} else if (path.equals("/upload.cgi")) {
			m_uploadBody = body;
			m_uploadLength = ex.getRequestHeaders().getFirst("Content-Length");
		}

		byte[] data = page.getBytes("ISO-8859-1");
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(zipped);
			gz.write(data);
			gz.close();
			data = zipped.toByteArray();
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().add("Content-Type", "text/html");
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static UserLoginAccount account(String id, String pw) {
		UserLoginAccount acct = new UserLoginAccount();
		acct.setLoginID(id);
		acct.setPassword(pw);
		return acct;
	}

	/** Account discovery as the AP node does it for an SM: the first account is refused, the list's next one works. */
	public void testDiscoverUserLogin() {
		CanopyClient www = new CanopyClient(m_host, null, "15.2");
		UserLoginAccount first = account("root", "");
		ArrayList<UserLoginAccount> list = new ArrayList<UserLoginAccount>();
		list.add(account("root", ""));
		list.add(account("admin", "secret"));

		UserLoginAccount found = www.discoverUserLogin(first, list, false);
		assertEquals("admin", found.getLoginID());
		assertTrue(www.isLoggedIn());
		assertEquals("4242", www.getMasterSessionId());

		// the page is read with the session and the found account's credentials
		assertTrue(www.fetchDeviceEMSInfo(false));
		assertEquals("1", www.getInputValue("PublicIP"));
		assertEquals("Canopy", www.getInputValue("SNMPComString"));
		www.destroy();

		assertEquals(4, m_requests.size());
		assertTrue(m_requests.get(0).startsWith("/login.cgi CanopyUsername=root&"));
		assertTrue(m_requests.get(1).startsWith("/login.cgi CanopyUsername=admin&"));
		assertTrue(m_requests.get(2).contains("Session=4242&CanopyUsername=admin&CanopyPassword=secret"));
		assertEquals("/logoff.cgi null", m_requests.get(3));
	}

	/** The file upload of CanopyUpdater.uploadFileHttp: parts Session, file, ok, sent with its length. */
	public void testMultiPartUpload() throws Exception {
		CanopyClient www = new CanopyClient(m_host, account("admin", "secret"), "15.2");
		assertEquals(0, www.login());

		ArrayList<PartEntity> parts = new ArrayList<PartEntity>();
		parts.add(new PartEntity("Session", www.getMasterSessionId()));
		PartEntity file = new PartEntity("file", "image.bin", "IMAGE-DATA".getBytes("ISO-8859-1"));
		file.contentType = "application/octet-stream";
		parts.add(file);
		parts.add(new PartEntity("ok", "upload"));

		assertTrue(www.sendMultiPartRequest("upload.cgi", parts));
		assertEquals(200, www.getRespStatusCode());
		www.destroy();

		String body = m_uploadBody;
		assertEquals(String.valueOf(body.length()), m_uploadLength);
		int session = body.indexOf("name=\"Session\"\r\n");
		int image = body.indexOf("filename=\"image.bin\"\r\nContent-Type: application/octet-stream");
		int ok = body.indexOf("name=\"ok\"\r\n");
		assertTrue(session >= 0 && session < image && image < ok);
		assertTrue(body.indexOf("4242") > session && body.indexOf("IMAGE-DATA") > image);
	}

	/** Nothing listening: the login fails with error type 2 (cannot connect), so discovery gives up. */
	public void testNoDeviceListening() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();

		CanopyClient www = new CanopyClient("127.0.0.1:" + port, null, "15.2");
		ArrayList<UserLoginAccount> list = new ArrayList<UserLoginAccount>();
		list.add(account("admin", "secret"));
		assertNull(www.discoverUserLogin(account("root", ""), list, true));
		assertEquals(2, www.getLastErrorType());
		assertFalse(www.isLoggedIn());
	}

	/** A page whose charset meta tag is upper case is still parsed when a job downloads it. */
	public void testWWW2PageWithUpperCaseMetaTag() {
		CanopyWWW2 www = new CanopyWWW2(m_host, account("admin", "secret"), "15.2");
		assertEquals(0, www.login());
		assertNotNull(www.downloadPage("status.cgi"));
		www.destroy();
	}

	/** A password holding '&' and a space reaches the device intact, so the login gets a session. */
	public void testWWW2LoginPasswordWithAmpersand() {
		m_password = "se&cr et!";
		CanopyWWW2 www = new CanopyWWW2(m_host, account("admin", m_password), "15.2");
		assertEquals(0, www.login());
		assertEquals("4242", www.getMasterSessionId());
		www.destroy();
	}

	/** The WiMax CPE login posts the same password intact. */
	public void testWiMaxLoginPasswordWithAmpersand() {
		m_password = "se&cr et!";
		assertEquals(0, new WiMaxCPEClient(m_host, account("admin", m_password)).login());
	}

	/** A redirect to a relative location is followed on the same device. */
	public void testRelativeRedirectFollowed() throws Exception {
		CanopyHttpClient http = new CanopyHttpClient();
		http.executeGetMethod("http://" + m_host + "/moved.cgi");
		assertEquals(200, http.getResponseStatusCode());
		assertEquals("/status.cgi null", m_requests.get(1));
	}

	/** A request that fails after one that worked keeps no status of the earlier one. */
	public void testFailedRequestKeepsNoEarlierStatus() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();

		CanopyHttpClient http = new CanopyHttpClient();
		http.setGetRetries(1);
		http.executeGetMethod("http://" + m_host + "/status.cgi");
		assertEquals(200, http.getResponseStatusCode());
		http.executeGetMethod("http://127.0.0.1:" + port + "/status.cgi");
		assertEquals(-1, http.getResponseStatusCode());
	}

	/** A POST without form data is still sent. */
	public void testPostWithoutData() throws Exception {
		CanopyHttpClient http = new CanopyHttpClient();
		http.executePostMethod("http://" + m_host + "/status.cgi", "");
		assertEquals(200, http.getResponseStatusCode());
		assertEquals("/status.cgi ", m_requests.get(0));
	}
}
