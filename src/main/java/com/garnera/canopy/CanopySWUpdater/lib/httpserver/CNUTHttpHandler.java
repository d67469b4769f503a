/*
 * Request handler that picks a path type for each requested file and builds error and redirect
 * pages for its context. Text content is served through CNUTTextFilePath, which also looks in
 * internal resources, and everything else as binary files. Error and redirect pages inherit the
 * handler's SSL setting.
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.HttpUtils;
import com.garnera.canopy.Utility.net.http.server.BinaryFilePath;
import com.garnera.canopy.Utility.net.http.server.CnpyHttpHandler;
import com.garnera.canopy.Utility.net.http.server.CnpyHttpPath;
import com.garnera.canopy.Utility.net.http.server.TextFilePath;
import com.garnera.canopy.Utility.system.LoggingUtils;

public class CNUTHttpHandler extends CnpyHttpHandler {

	public CNUTHttpHandler() {
		super("/");
	}

	public CNUTHttpHandler(String context) {
		super(context);
	}

	@Override
	protected CnpyHttpPath createHttpPath(String path) {
		
		if (HttpUtils.isTextContent(path)) {
			return new CNUTTextFilePath(m_context, path);
		} else {
			return new BinaryFilePath(m_context, path);
		}
	}

	/**
	 * @see com.garnera.canopy.Utility.net.http.server.CnpyHttpHandler#getErrorPage(int,java.lang.String)
	 */
	protected TextFilePath getErrorPage(int errorCode, String errorMessage) {
		// A new page is built for every error, carrying the message in its query and the code as
		// the response status.
		CNUTErrorPage pathKey = new CNUTErrorPage(getContext(), errorCode);
		pathKey.setUseSSL(m_useSSL);
		pathKey.setQuery(errorMessage);
		pathKey.setResponseCode(errorCode);
		return pathKey;
	}

	protected TextFilePath getRedirectPage(String url) {
		CNUTRedirectPage pathKey = new CNUTRedirectPage(getContext());
		CnpyHttpPath path = null;
		try {
			// Asks the resource manager for the object matching this key; if lookup fails or
			// returns nothing, the freshly built key is served itself.
			path = (TextFilePath) m_resMgr.getHttpPathObject(pathKey);
		} catch (Exception e) {
			LoggingUtils.getLogger().warn("Failed to get redirect page," + e.toString());
		}

		if (path == null) {
			path = pathKey;
		}
		((TextFilePath) path).setUseSSL(m_useSSL);
		return (TextFilePath) path;
	}
}
