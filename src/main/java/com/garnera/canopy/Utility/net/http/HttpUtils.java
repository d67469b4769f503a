package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.html.HTMLUtility;
import com.garnera.canopy.Utility.net.http.server.ResourceManager;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HttpUtils {

	/**
	 * The group "(:?...)" matches an optional colon followed by one of the words; matches() needs
	 * the whole string to match, so the surrounding ".*" are required.
	 */
	public static final String TEXT_CONTENT_PATTERN = ".*(:?text|xml|javascript).*";
	public static final int READ_BUFFER_SIZE = 1024;

	/**
	 * Set Apache Http Client log level.
	 * 
	 * @param enableLog
	 *            false disables logging
	 * @param logLevel
	 *            0-fatal, 1-warn, 3-debug, else info.
	 */
	public static void setHttpClientLogLevel(boolean enableLog, int logLevel) {
		if (!enableLog) {
			// These are system-wide properties, so they affect every commons-logging user in the
			// JVM, and only take effect for logs created afterwards.
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
			return;
		}
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
		switch (logLevel) {
		case 0: // fatal
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "fatal");
			break;
		case 1: // warn
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "warn");
			break;
		// Level 2 is not mapped and falls to "info" along with any other value.
		case 3: // debug
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "debug");
			break;
		default:
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "info");
			break;

		}
	}

	/**
	 * Parse html response to dom root.
	 * 
	 * @param htmlcontent
	 *            html text
	 * @return the root of dom elements.
	 */
	public static Element parseHtmlResponse(String htmlcontent) {
		if (htmlcontent == null)
			return null;

		Document doc = HTMLUtility.parseHTML(htmlcontent);
		if (doc == null)
			return null;

		return doc.getDocumentElement();
	}

	/**
	 * Download content from url.
	 * 
	 * @param url
	 *            source url
	 * @return file content
	 * @throws Exception
	 */
	public static byte[] downloadFile(String url) throws Exception {
		InputStream is = null;
		try {
			URL urlc = new URL(url);
			is = urlc.openStream();
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			byte[] datas = new byte[READ_BUFFER_SIZE];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = READ_BUFFER_SIZE;
			while (true) {
				len = dis.read(datas, 0, READ_BUFFER_SIZE);
				// read returns -1 at end of stream; 0 is also treated as the end here.
				if (len <= 0)
					break;
				bos.write(datas, 0, len);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			// Rethrown unchanged so that the finally block still closes the stream and callers see
			// the original exception.
			throw e;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				// ignore
			}
		}

	}

	/**
	 * Load file content, falling back to a class resource when the file does
	 * not exist.
	 * 
	 * @param filePath
	 *            file system path
	 * @param filecontentPath
	 *            resource path
	 * @param loadResourceClass
	 *            class used to load the resource (optional)
	 * @return file content, or null if not found
	 * @throws IOException
	 */
	public static byte[] uploadFile(final String filePath, final String filecontentPath,
			final Class loadResourceClass) throws IOException {
		InputStream uploadfile = null;
		ByteArrayOutputStream bos = null;
		try {
			File file = new File(filePath);
			// A real file on disk takes priority; the resource is only tried when the path is
			// missing or is a directory.
			if (file.exists() && file.isFile()) {
				uploadfile = new FileInputStream(filePath);
			} else {
				// With no loader class and no file on disk, the method returns null rather than
				// throwing.
				if (loadResourceClass != null)
					uploadfile = loadResourceClass.getResourceAsStream(filecontentPath);
			}
			if (uploadfile == null)
				return null;

			bos = new ByteArrayOutputStream();
			final byte[] bf = new byte[READ_BUFFER_SIZE];
			int len = 0;
			while ((len = uploadfile.read(bf, 0, READ_BUFFER_SIZE)) > 0)
				bos.write(bf, 0, len);
			return bos.toByteArray();

		} catch (final IOException e) {
			LoggingUtils.getLogger().severe("Exception: " + e.getMessage());
			throw e;
		} finally {
			// A failure in close here is not caught and propagates to the caller.
			if (uploadfile != null)
				uploadfile.close();
		}
	}

	/**
	 * Load resource content
	 * 
	 * @param filecontentPath
	 *            resource path
	 * @param loadResourceClass
	 *            class used to load the resource
	 * @return resource content, or null if not found
	 * @throws IOException
	 */
	public static byte[] loadResource(final String filecontentPath, final Class loadResourceClass) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = loadResourceClass.getResourceAsStream(filecontentPath);
			if (is == null)
				return null;

			bos = new ByteArrayOutputStream();
			final byte[] bf = new byte[READ_BUFFER_SIZE];
			int len = 0;
			while ((len = is.read(bf, 0, READ_BUFFER_SIZE)) > 0)
				bos.write(bf, 0, len);
			return bos.toByteArray();

		} catch (final IOException e) {
			LoggingUtils.getLogger().severe("Exception: " + e.getMessage());
			throw e;
		} finally {
			if (is != null)
				is.close();
		}
	}

	/**
	 * Get content type by file name
	 * 
	 * @param fileName
	 *            file name
	 * @return string content type.
	 */
	public static String getContentType(String fileName) {
		if (fileName == null)
			return null;
		return ResourceManager.getInstance().getContentype(fileName);
	}

	/**
	 * @param fileName
	 *            file name
	 * @return true if text, js, xml
	 */
	public static boolean isTextContent(String fileName) {
		String contentype = getContentType(fileName);
		if (contentype == null)
			return false;
		// For example "text/html" and "application/javascript" match, but "image/png" does not.
		return contentype.matches(TEXT_CONTENT_PATTERN);
	}

	public static String getResponseCodeText(int code) {
		String codestr = "(Code=" + code + ")";
		switch (code) {
		case 200:
			return "Response OK" + codestr;
		case 400:
			return "Bad Request" + codestr;
		case 403:
			return "Request Forbidden" + codestr;
		case 404:
			// 404 is labelled as a missing method here, not a missing resource.
			return "Method Not found" + codestr;
		case 401:
			return "Request Unauthorized" + codestr;
		case 406:
			return "Request Not Acceptable" + codestr;
		case 405:
			return "Method Not Allowed" + codestr;

		case 500:
			return "Internal Error" + codestr;
		case 503:
			return "Out of Resources" + codestr;
		case 501:
			return "Method Not Implemented" + codestr;

		case 100:
			return "Process Continue" + codestr;
		case 301:
			return "Request redirect" + codestr;

		default:
			return "Request Failed" + codestr;
		}
	}

	/**
	 * Extract name and value pairs from query string.
	 * 
	 * @param query
	 *            query string
	 * @return list of name and value pairs, or null if query is empty
	 */
	public static ArrayList<String[]> getParamNameValueList(String query) {
		if (query == null || query.length() == 0)
			return null;

		String[] pairs = query.split("&");
		ArrayList<String[]> result = new ArrayList<String[]>();
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i] != null && pairs[i].length() > 0) {
				// A pair without "=" such as "flag" gives an empty value; empty pairs are skipped.
				// For example "a=1&b=x+y" gives ["a","1"] and ["b","x y"].
				int eq = pairs[i].indexOf("=");
				String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
				// replace "+" with " ".
				String value = eq < 0 ? "" : pairs[i].substring(eq + 1).replaceAll("\\+", " ");
				result.add(new String[] { name, value });
			}
		}

		return result;
	}
}
