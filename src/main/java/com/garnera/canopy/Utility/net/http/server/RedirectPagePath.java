/*
 * Renders an HTML page that sends the browser to another location. A template, read from file by
 * loadData or built in, has its REDIRECT_URL and REDIRECT_HREF tokens replaced on each render with
 * the HTML-escaped target from m_query. The built-in page's meta refresh moves the browser after
 * zero seconds, and its link offers a manual way on.
 */
package com.garnera.canopy.Utility.net.http.server;

import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Redirect page.
 */
public class RedirectPagePath
		extends TextFilePath {

	public static final String REDIRECT_URL = "REDIRECT_URL";
	public static final String REDIRECT_HREF = "REDIRECT_HREF";

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public RedirectPagePath(String subLoc, String context) {
		super(subLoc, context);
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public RedirectPagePath(String context) {
		super(context);
	}

	/*********************************************************************************************/
	/**
	 * getFileContent.
	 */
	protected byte[] getFileContent() {
		return preProcessPage();
	}

	/*********************************************************************************************/
	/**
	 * process the page.
	 */
	protected byte[] preProcessPage() {
		// With no target set, index.html is used and written back into m_query, so it stays the
		// target for later renders too.
		if (m_query == null) {
			m_query = "index.html";
		}
		if (m_content == null) {
			m_content = createRedirectPage();
		}
		String url = escapeHtml(m_query);
		String href = escapeHtml((m_useSSL ? "https:" : "http:") + m_query);
		// Escaped values are also quoted so that $ or backslash in them stays literal. Replacing
		// REDIRECT_URL first leaves REDIRECT_HREF intact, since neither token contains the other.
		String txt = m_content.replaceAll(REDIRECT_URL, Matcher.quoteReplacement(url))
				.replaceAll(REDIRECT_HREF, Matcher.quoteReplacement(href));
		return txt.getBytes();
	}

	/*********************************************************************************************/
	/**
	 * Encode text for inclusion in an html attribute.
	 */
	private static String escapeHtml(String s) {
		// Maps & < > " and ' to entities, so a target cannot close the attribute quote it is
		// placed in.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/*********************************************************************************************/
	/**
	 * create redirect page.
	 */
	protected String createRedirectPage() {
		String page = "<html>\n<head>\n<title>Redirect</title>\n";
		page += "<meta http-equiv=\"refresh\"content=\"0;url=" + REDIRECT_URL + "\"/>\n";
		page += "<meta http-equiv=\"Content-Type\"content=\"text/html; charset=UTF-8\"/>\n";
		page += "</head>" + "<body>\n";
		page += "Press <a href=\"" + REDIRECT_HREF + "\">" + "</a>" + " to Continue.\n";
		page += "</body>" + "</html>";
		return page;
	}

	/*********************************************************************************************/
	/**
	 * load data.
	 */
	public synchronized void loadData()
			throws IOException {
		// When no file loaded, the built-in page is used and marked loaded, so ResourceManager
		// caches this object.
		super.loadData();
		if (!isDataLoaded()) {
			m_content = createRedirectPage();
			m_isDataLoaded = true;
		}
	}
}
