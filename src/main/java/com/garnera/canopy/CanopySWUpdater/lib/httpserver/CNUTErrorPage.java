/*
 * Error page looked up among internal resources under "resources", defaulting to error.html in
 * context "/"; the constructors only vary the context and path.
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.server.ErrorPagePath;

public class CNUTErrorPage extends ErrorPagePath {

	private static final String ERROR_PAGE = "error.html";

	public CNUTErrorPage(String context, String path, int errCode) {
		super(context, path, errCode);
		
		m_tryInternalResource = true;
		m_resourceLocation = "resources";
	}

	public CNUTErrorPage(int errCode) {
		this("/", ERROR_PAGE, errCode);
	}

	public CNUTErrorPage(String context, int errCode) {
		this(context, ERROR_PAGE, errCode);
	}

}
