/*
 * Redirect page looked up among internal resources under "resources", whose query holds the target
 * URL. The no-argument form targets "index.html" in context "/"; the context form appends
 * "index.html" to the context, e.g. "/app/" gives "/app/index.html".
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.server.RedirectPagePath;

public class CNUTRedirectPage extends RedirectPagePath {

	private static final String REDIRECT_PATH = "redirect.html";

	public CNUTRedirectPage(String context, String path, String url) {
		super(context, path);
		m_query = url;
		
		m_resourceLocation = "resources";
		m_tryInternalResource = true;
	}

	public CNUTRedirectPage() {
		this("/", REDIRECT_PATH, "index.html");
	}

	public CNUTRedirectPage(String context) {
		this(context, REDIRECT_PATH, context + "index.html");
	}

}
