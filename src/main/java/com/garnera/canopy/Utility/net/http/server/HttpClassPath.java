/*
 * Describes a path backed by a servlet class. setClassName records a class name, and loadData
 * creates an instance of it by reflection and keeps it as m_servlet. Request processing and
 * response content throw UnsupportedOperationException, and getPathType reports 2, where
 * TextFilePath reports 0.
 */
package com.garnera.canopy.Utility.net.http.server;

import com.sun.net.httpserver.HttpExchange;

/**
 * The http path.
 */
public class HttpClassPath
		extends CnpyHttpPath {

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public HttpClassPath(String subloc, String path) {
		super(subloc, path);
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public HttpClassPath(String path) {
		super(path);
	}

	/*********************************************************************************************/
	/**
	 * set class name.
	 * @param classname
	 */
	public void setClassName(String classname) {
		m_className = classname;
	}

	/*********************************************************************************************/
	/**
	 * Instantiate the servlet class.
	 */
	public synchronized void loadData()
			throws Exception {
		// setClassName must be called first, because a null name makes Class.forName throw. The
		// class needs an accessible no-argument constructor and must implement CnpyServlet, or the
		// reflection or the cast throws, and the exception reaches the caller.
		m_servlet = (CnpyServlet) Class.forName(m_className).newInstance();
	}

	/*********************************************************************************************/
	/**
	 * Process the request.
	 * @param exchange
	 */
	public synchronized void processRequest(HttpExchange exchange)
			throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/*********************************************************************************************/
	/**
	 * Get the path type.
	 * @return the path type.
	 */
	public int getPathType() {
		return 2;
	}

	/*********************************************************************************************/
	/**
	 * Get response content.
	 */
	public byte[] getRespContent() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	protected String m_className = null;
	protected CnpyServlet m_servlet = null;
}
