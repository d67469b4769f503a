/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only): the device web
 * pages on <address>:80 (login.cgi, logoff.cgi, main.cgi, himom.cgi, upload.cgi, emsinfo.cgi,
 * engineering.cgi, the CPE's login.php/index.php/wimax_auth.php, a small page for anything
 * else), and on an AP the proxy port 1080 that answers for its SMs by mac_esn. JDK HTTP server.
 */
package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web server of one stand-in device. GET and POST are answered alike; the parameters of the query
 * and of the body are merged.
 */
public class WebServer implements HttpHandler
{
	protected StandInDevice m_device;
	protected boolean m_proxy;
	protected HttpServer m_server;
	protected ExecutorService m_executor;

	/** One uploaded file of a multipart request. */
	static class Part
	{
		String m_name;
		String m_fileName;
		byte[] m_data;
	}

	/**
	 * @param p_proxy true for an AP's proxy port: requests with mac_esn are answered by the
	 *            stand-in device with that ESN
	 */
	public WebServer(StandInDevice p_device, int p_port, boolean p_proxy) throws IOException
	{
		m_device = p_device;
		m_proxy = p_proxy;
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(p_device.getAddress()), p_port), 0);
		m_server.createContext("/", this);
		m_executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "stand-in http " + m_device.getAddress());
				t.setDaemon(true);
				return t;
			}
		});
		m_server.setExecutor(m_executor);
		m_server.start();
	}

	public void stop()
	{
		m_server.stop(0);
		m_executor.shutdownNow();
	}

	public void handle(HttpExchange p_ex) throws IOException
	{
		try
		{
			String path = p_ex.getRequestURI().getPath();
			String page = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(p_ex.getRequestURI().getRawQuery(), params);

			byte[] body = readAll(p_ex.getRequestBody());
			String contentType = p_ex.getRequestHeaders().getFirst("Content-Type");
			List<Part> files = new ArrayList<Part>();
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/"))
				parseMultipart(body, contentType, params, files);
			else if (body.length > 0)
				parseForm(new String(body, "ISO-8859-1"), params);

			StandInDevice device = m_device;
			if (m_proxy && params.containsKey("mac_esn"))
			{
				device = DeviceStandIn.findByEsn(params.get("mac_esn"));
				if (device == null)
				{
					m_device.log("HTTP proxy: no SM with ESN " + params.get("mac_esn"));
					send(p_ex, 404, "text/html", page("Not found", "<p>No such SM.</p>"));
					return;
				}
			}
			answer(p_ex, device, page, params, files);
		}
		catch (Exception e)
		{
			m_device.log("HTTP error: " + e);
			send(p_ex, 500, "text/html", page("Error", "<p>" + escape(e.toString()) + "</p>"));
		}
	}

	protected void answer(HttpExchange p_ex, StandInDevice p_device, String p_page,
			Map<String, String> p_params, List<Part> p_files) throws IOException
	{
		String via = m_proxy && p_device != m_device ? " (via " + m_device.getAddress() + ":1080)" : "";

		if (p_page.equals("login.cgi"))
		{
			String user = p_params.get("CanopyUsername");
			if (!p_device.checkLogin(user, p_params.get("CanopyPassword")))
			{
				p_device.log("HTTP login refused for user " + user + via);
				send(p_ex, 401, "text/html", page("Login", "<p>Login failed.</p>"));
				return;
			}
			int session = p_device.newSession();
			p_device.log("HTTP login " + user + ", Session=" + session + via);
			send(p_ex, 200, "text/html", page("Login", "<p>Logged in.</p>\n<a href=\"main.cgi?Session="
					+ session + "\">Home</a>"));
		}
		else if (p_page.equals("logoff.cgi"))
		{
			send(p_ex, 200, "text/html", page("Logoff", "<p>Logged off.</p>"));
		}
		else if (p_page.equals("himom.cgi"))
		{
			boolean reboot = false;
			for (Iterator<Map.Entry<String, String>> it = p_params.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<String, String> e = it.next();
				String key = e.getKey();
				if (key.equals("CanopyUsername") || key.equals("CanopyPassword") || key.equals("Session")
						|| key.equals("mac_esn"))
					continue;
				p_device.log("HTTP himom.cgi " + key + "=" + e.getValue() + via);
				if (key.equalsIgnoreCase("reboot"))
					reboot = true;
			}
			send(p_ex, 200, "text/html", page("Status", "<p>Changes saved.</p>"));
			if (reboot)
				p_device.reboot();
		}
		else if (p_page.equals("upload.cgi") || p_page.equals("wimax_auth.php"))
		{
			if (p_files.isEmpty())
			{
				p_device.log("HTTP " + p_page + " without a file" + via);
				send(p_ex, 400, "text/html", page("Upload", "<p>No file.</p>"));
				return;
			}
			for (int i = 0; i < p_files.size(); i++)
			{
				Part part = p_files.get(i);
				String name = new File(part.m_fileName.replace('\\', '/')).getName();
				FileOutputStream out = new FileOutputStream(new File(p_device.getFilesDir(), name));
				try
				{
					out.write(part.m_data);
				}
				finally
				{
					out.close();
				}
				p_device.log("HTTP upload " + name + " (" + part.m_data.length + " bytes)" + via);
			}
			send(p_ex, 200, "text/html", page("Upload", "<p>File uploaded.</p>"));
		}
		else if (p_page.equals("main.cgi"))
		{
			Map<String, String> inputs = p_device.getInputs();
			String lan4 = inputs.containsKey("Lan4IP") ? inputs.get("Lan4IP") : "";
			send(p_ex, 200, "text/html", page("Home", "<span id=\"CurrentIP\">" + escape(p_device.getAddress())
					+ "</span>\n<span id=\"CurrentLan4IP\">" + escape(lan4) + "</span>\n" + inputs(p_device)));
		}
		else if (p_page.equals("engineering.cgi"))
		{
			send(p_ex, 200, "application/xml", "<?xml version=\"1.0\"?>\n<engineering device=\""
					+ escape(p_device.getAddress()) + "\" esn=\"" + escape(p_device.getEsn()) + "\"/>\n");
		}
		else if (p_page.equals("login.php"))
		{
			send(p_ex, 200, "text/html", page("Login", "<script type=\"text/javascript\">var sessionID = \""
					+ Integer.toHexString(p_device.newSession()) + "\";</script>"));
		}
		else if (p_page.equals("index.php") && p_params.containsKey("username"))
		{
			String user = p_params.get("username");
			boolean ok = p_device.checkLogin(user, p_params.get("passwd"));
			p_device.log("HTTP index.php login " + user + (ok ? "" : " refused"));
			send(p_ex, 200, "text/html", page("Home", ok ? "<p>WiMAX Mobile Station</p>" : "<p>Login failed.</p>"));
		}
		else
		{
			// emsinfo.cgi and any other page the tools ask for
			send(p_ex, 200, "text/html", page(p_page, inputs(p_device)));
		}
	}

	/** The device file's input.* entries as <input name value> fields. */
	protected static String inputs(StandInDevice p_device)
	{
		StringBuffer sb = new StringBuffer("<form action=\"himom.cgi\" method=\"post\">\n");
		for (Iterator<Map.Entry<String, String>> it = p_device.getInputs().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, String> e = it.next();
			sb.append("<input type=\"text\" name=\"").append(escape(e.getKey())).append("\" value=\"")
					.append(escape(e.getValue())).append("\" />\n");
		}
		return sb.append("</form>").toString();
	}

	protected static String page(String p_title, String p_body)
	{
		return "<html>\n<head><title>" + escape(p_title) + "</title></head>\n<body>\n" + p_body + "\n</body>\n</html>\n";
	}

	protected static String escape(String p_text)
	{
		return p_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	protected static void send(HttpExchange p_ex, int p_status, String p_type, String p_text) throws IOException
	{
		byte[] data = p_text.getBytes("UTF-8");
		p_ex.getResponseHeaders().set("Content-Type", p_type + "; charset=UTF-8");
		p_ex.sendResponseHeaders(p_status, data.length);
		OutputStream out = p_ex.getResponseBody();
		out.write(data);
		out.close();
	}

	protected static byte[] readAll(InputStream p_in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = p_in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	protected static void parseForm(String p_form, Map<String, String> p_params) throws IOException
	{
		if (p_form == null || p_form.length() == 0)
			return;
		String[] pairs = p_form.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (pairs[i].length() == 0)
				continue;
			String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			p_params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Text parts go to the parameters, file parts to the file list. */
	protected static void parseMultipart(byte[] p_body, String p_contentType, Map<String, String> p_params,
			List<Part> p_files) throws IOException
	{
		Matcher m = BOUNDARY.matcher(p_contentType);
		if (!m.find())
			return;
		String data = new String(p_body, "ISO-8859-1");
		String[] sections = data.split(Pattern.quote("--" + m.group(1)));
		for (int i = 1; i < sections.length; i++)
		{
			String section = sections[i];
			if (section.startsWith("--"))
				break;
			int headerEnd = section.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			String headers = section.substring(0, headerEnd);
			String content = section.substring(headerEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			Matcher name = NAME.matcher(headers);
			Matcher fileName = FILENAME.matcher(headers);
			if (fileName.find())
			{
				Part part = new Part();
				part.m_name = name.find() ? name.group(1) : "";
				part.m_fileName = fileName.group(1);
				part.m_data = content.getBytes("ISO-8859-1");
				p_files.add(part);
			}
			else if (name.find())
			{
				p_params.put(name.group(1), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}
}
