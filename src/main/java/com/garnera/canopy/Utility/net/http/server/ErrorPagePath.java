/*
 * Builds the body of an HTTP error response as HTML. loadData reads a template file through
 * TextFilePath and, when none loads, falls back to a built-in template. Each render then
 * substitutes the placeholder tokens: ERROR_CODE_MESSAGE becomes a status text such as "HTTP 404 -
 * File Not Found", and ERROR_MESSAGE becomes the HTML-escaped m_query, if set. The code given to
 * the constructor is stored in m_responseCode, which the inherited processRequest sends as the
 * response status.
 */
package com.garnera.canopy.Utility.net.http.server;

import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Error page.
 */
public class ErrorPagePath
		extends TextFilePath {
	public static final int CODE_CONTINUE = 100;

	public static final int CODE_OK = 200;
	public static final int CODE_REDIRECT = 301;

	public static final int CODE_BAD_REQUEST = 400;
	public static final int CODE_UNAUTHORIZED = 401;
	public static final int CODE_FORBIDDEN = 403;
	public static final int CODE_NOT_FOUND = 404;
	public static final int CODE_METHOD_NOT_ALLOWED = 405;
	public static final int CODE_NOT_ACCEPTABLE = 406;

	public static final int CODE_INTERNAL_ERROR = 500;
	public static final int CODE_NOT_IMPLEMENTED = 501;

	/**
	 * These tokens are used as regular expression patterns by replaceAll, so any new value must
	 * stay free of regex metacharacters.
	 */
	public static final String ERROR_CODE_MESSAGE = "ERROR_CODE_MESSAGE";
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public ErrorPagePath(String subLoc, String context, int rspCode) {
		super(subLoc, context);
		m_responseCode = rspCode;
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public ErrorPagePath(String context, int rspCode) {
		super(context);
		m_responseCode = rspCode;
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
	 * process the error page.
	 */
	protected byte[] preProcessPage() {
		// Codes without a case keep only the bare prefix: 200 yields "HTTP 200", while 404 yields
		// "HTTP 404 - File Not Found", the only text with a spaced dash.
		String errorMsg = "HTTP " + m_responseCode;
		switch (m_responseCode) {
			case CODE_UNAUTHORIZED:
				errorMsg += "-Unauthorized.";
				break;
			case CODE_FORBIDDEN:
				errorMsg += "-Request Forbidden.";
				break;
			case CODE_NOT_FOUND:
				errorMsg += " - File Not Found";
				break;

			case CODE_NOT_IMPLEMENTED:
				errorMsg += "-Request Not Implemented.";
				break;
			case CODE_METHOD_NOT_ALLOWED:
				errorMsg += "-Request Method Not Allowed.";
				break;
			case CODE_INTERNAL_ERROR:
				errorMsg += "-Internal Error.";
				break;
			case CODE_BAD_REQUEST:
				errorMsg += "-Bad Request.";
				break;
			case CODE_NOT_ACCEPTABLE:
				errorMsg += "-Request Not Acceptable.";
				break;
		}
		//replace the error message.
		String page;
		// Without a template the page is only the status text, and the ERROR_MESSAGE text is not
		// added.
		if (m_content == null) {
			page = errorMsg;
		}
		else {
			// errorMsg needs no quoteReplacement because it holds only fixed text and digits, with
			// no $ or backslash.
			page = m_content.replaceAll(ERROR_CODE_MESSAGE, errorMsg);
			if (m_query != null) {
				// The message is escaped for HTML first and then quoted, so replaceAll takes any $
				// or backslash in it literally.
				page = page.replaceAll(ERROR_MESSAGE, Matcher.quoteReplacement(escapeHtml(m_query)));
			}
		}
		// getBytes uses the platform default charset, while the built-in template declares UTF-8.
		return page.getBytes();
	}

	/*********************************************************************************************/
	/**
	 * Encode text for inclusion in an html page.
	 */
	private static String escapeHtml(String s) {
		// Replaces the five characters that carry meaning in HTML text and attributes with
		// entities, so a<b becomes a&lt;b. All other characters, including non-ASCII ones, pass
		// through unchanged.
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
	 * load data.
	 */
	public synchronized void loadData()
			throws IOException {
		// super.loadData tries the template file. If it set no content, the built-in page is used
		// and marked loaded, so ResourceManager caches this object instead of dropping it.
		super.loadData();
		if (!isDataLoaded()) {
			m_content = createErrorPage();
			m_isDataLoaded = true;
		}
	}

	//create a default error page;

	/*********************************************************************************************/
	/**
	 * create error page
	 */
	protected String createErrorPage() {
		// The page holds both tokens as plain text, so preProcessPage fills them on every render.
		String page = "<html>\n<head>\n<title>Web Server Error</title>\n";
		page += "<meta http-equiv=\"Content-Type\"content=\"text/html; charset=UTF-8\"/>\n";
		page += "</head>" + "<body>\n";
		page += "<h2>" + ERROR_MESSAGE + "<br>" + "</h2>\n";
		page += "<h1>" + ERROR_CODE_MESSAGE + "" + "<br>" + "</h1>\n";
		page += "</body>" + "</html>";
		return page;
	}
}
