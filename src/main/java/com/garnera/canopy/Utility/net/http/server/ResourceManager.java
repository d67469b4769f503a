/*
 * Holds process-wide state for the HTTP server: a cache of path objects keyed by their path key,
 * and a MIME type table extended with extra entries. getInstance creates the single instance on
 * first use and adds MIMETYPE_ADDITION to the table. getHttpPathObject loads a path the first time
 * it is requested and keeps it only once loading succeeds, so later requests reuse the same
 * object.
 */
package com.garnera.canopy.Utility.net.http.server;

import java.util.HashMap;

import javax.activation.MimetypesFileTypeMap;

public class ResourceManager {

	//for mimetypes
	public static final String MIMETYPE_ADDITION[] = {
			"text/css css",
			"text/plain acl"
			, "application/octet-stream bin image img jbc jbi s pkg3"
	};

	/*********************************************************************************************/
	/**
	 * Constructor.
	 */
	protected ResourceManager() {
	}

	/*********************************************************************************************/
	/**
	 * Get instance.
	 * @return intance
	 */
	public static ResourceManager getInstance() {
		if (m_instance == null) {
			m_instance = new ResourceManager();
			for (int i = 0; i < MIMETYPE_ADDITION.length; i++) {
				// Each entry is in mime.types form, a type followed by its extensions, so
				// "text/css css" maps style.css to text/css.
				m_instance.addMimetype(MIMETYPE_ADDITION[i]);
			}
		}
		return m_instance;
	}

	/*********************************************************************************************/
	/**
	 * Get the cached path object, loading its data if it isn't loaded yet.
	 * @param path.
	 * @return path object
	 */
	public synchronized CnpyHttpPath getHttpPathObject(CnpyHttpPath path)
			throws Exception {
		// The cache is looked up by the passed object's key. On a hit the passed object is ignored
		// and the cached one is returned.
		CnpyHttpPath httpPathObject = m_HttpPathes.get(path.getPathKey());
		if (httpPathObject == null) {
			//need to load it from file, first
			httpPathObject = path;
			httpPathObject.loadData();
			// When loading fails, nothing is cached and null is returned, so the next request with
			// that key tries again with a fresh object.
			if (httpPathObject.isDataLoaded()) {
				m_HttpPathes.put(httpPathObject.getPathKey(), httpPathObject);
				return httpPathObject;
			}
		}
		else {
			if (!httpPathObject.isDataLoaded()) {
				httpPathObject.loadData();
			}
			return httpPathObject;
		}
		return null;
	}

	/*********************************************************************************************/
	/**
	 * add Mimetype.
	 * @param type
	 */
	public void addMimetype(String type) {
		m_mimetypes.addMimeTypes(type);
	}

	/*********************************************************************************************/
	/**
	 * get content type.
	 * @param filename
	 */
	public String getContentype(String filename) {
		// The type is chosen by file name extension, and unknown names get
		// application/octet-stream.
		return m_mimetypes.getContentType(filename);
	}

	protected HashMap<String, CnpyHttpPath> m_HttpPathes = new HashMap<String, CnpyHttpPath>();
	protected MimetypesFileTypeMap m_mimetypes = new MimetypesFileTypeMap();
	private static ResourceManager m_instance = null;
}
