/*
 * Serves one file's bytes as an HTTP response. loadData resolves a path relative to the working
 * directory, reads it through HttpUtils.uploadFile and hands the bytes to the subclass through
 * setFileContent. processRequest then asks the subclass for the body via getFileContent and writes
 * it with the content type and response code. Subclasses decide how content is stored and may
 * rewrite it on each request, as the error and redirect pages do.
 */
package com.garnera.canopy.Utility.net.http.server;

import com.garnera.canopy.Utility.net.http.HttpUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The http path.
 */
public abstract class HttpFilePath
		extends CnpyHttpPath {

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public HttpFilePath(String subloc, String path) {
		super(subloc, path);
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public HttpFilePath(String path) {
		this("/", path);
	}

	/*********************************************************************************************/
	/**
	 * Set the resource location.
	 * @param loc
	 */
	protected void setResourceLocation(String loc) {
		m_resourceLocation = loc;
	}

	/*********************************************************************************************/
	/**
	 * Get the file path.
	 */
	public String getFilePath() {
		return getFilePath(false);
	}

	/*********************************************************************************************/
	/**
	 * Get the file path.
	 */
	protected String getFilePath(boolean isInternalResPath) {
		// For the file system the result is "." + context + an optional "/" + sub-location + "/" +
		// path, so context "/web", sub-location "docs" and path "a.html" give "./web/docs/a.html".
		// The internal path leaves out the context and the dot, giving "resources/a.html" with the
		// default location.
		String loc = isInternalResPath ? m_resourceLocation : m_subLocation;
		String filePath = (loc == null || loc.length() == 0) ? "" : loc + "/";
		filePath += m_path;
		if (!isInternalResPath) {
			// A slash is inserted only when the context does not end with one and the file path
			// does not start with one.
			String sep = (m_context != null && !m_context.endsWith("/") && !filePath.startsWith("/")) ? "/" : "";
			filePath = "." + m_context + sep + filePath;
		}
		return filePath;
	}

	/*********************************************************************************************/
	/**
	 * Load data from file
	 */
	public synchronized void loadData()
			throws IOException {
		// Once loaded, the content is kept and later calls return at once, so changes on disk are
		// not seen by this object.
		if (m_isDataLoaded) {
			return;
		}
		Class resClz = null;
		String internalFilePath = null;
		// The runtime class and internal path are passed only when m_tryInternalResource is set;
		// otherwise uploadFile receives null for both.
		if (m_tryInternalResource) {
			resClz = this.getClass();
			internalFilePath = getFilePath(true);
		}
		byte[] data = HttpUtils.uploadFile(getFilePath(), internalFilePath, resClz);
		// On null data the object stays unloaded, so ResourceManager does not cache it.
		if (data != null) {
			setFileContent(data);
			m_isDataLoaded = true;
		}
	}

	/*********************************************************************************************/
	/**
	 * Process the request.
	 * @param exchange
	 */
	public synchronized void processRequest(HttpExchange exchange)
			throws Exception {
		byte[] content = getFileContent();
		String contentType = getContentType();
		if (contentType != null && contentType.length() > 0) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		// Content-Type must be set before sendResponseHeaders, and the fixed length tells the
		// server how many body bytes follow.
		exchange.sendResponseHeaders(m_responseCode, content.length);
		OutputStream os = null;
		try {
			os = exchange.getResponseBody();
			os.write(content);
		}
		catch (Exception e) {
			LoggingUtils.getLogger().severe("Exception: " + e.getMessage());
			throw e;
		}
		finally {
			if (os != null) {
				// Closing the body stream ends the exchange. It runs even when the write fails, in
				// which case the error is logged and rethrown.
				os.close();
			}
		}
	}

	/*********************************************************************************************/
	/**
	 * Get the content.
	 * @return the data.
	 */
	public byte[] getRespContent() {
		return getFileContent();
	}

	/*********************************************************************************************/
	/**
	 * set file content to m_content
	 * @param data
	 */
	protected abstract void setFileContent(byte[] data);

	/*********************************************************************************************/
	/**
	 * Get the file content.
	 * @return file content.
	 */
	protected abstract byte[] getFileContent();

	protected String m_resourceLocation = "resources";
	/**
	 * In jar resource path
	 */
	protected boolean m_tryInternalResource = false;

}
