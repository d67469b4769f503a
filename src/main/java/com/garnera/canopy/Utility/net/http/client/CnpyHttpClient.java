package com.garnera.canopy.Utility.net.http.client;

import com.garnera.canopy.Utility.html.HTMLUtility;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the device web page clients. Holds the connection, the login state and
 * the last answer; the subclasses know the device's login and logoff pages.
 *
 * Login status: 0 logged in, 1 logged off, -1 failed, other values are the HTTP
 * status of a refused login. Error types: 2 the device cannot be reached,
 * 0 any other failure.
 */
public abstract class CnpyHttpClient {

	public static final int ERROR_GENERAL = 0;
	public static final int ERROR_CONNECT = 2;

	protected static final int CONNECTION_TIMEOUT = 30000;

	protected String m_host = null;
	protected int m_Port = CnpyHttpRequest.STANDARD_PORT_HTTP;
	protected boolean m_useSSL = false;
	protected boolean m_useGzip = true;
	protected boolean m_bHandleAuthentication = false;

	protected UserLoginAccount m_currentUser = null;
	protected String m_sessionID = null;
	protected int m_LoginStatus = 1;
	protected String m_loginResultHint = null;

	protected HttpClient m_httpClient = null;

	// The last answer: status, body text, and the parsed page
	protected int m_statusCode = -1;
	protected String m_stringContent = null;
	protected Element m_CurrentResponse = null;
	// Default document for requests that do not parse the answer
	protected Document m_defaultDoc = null;

	protected boolean m_bLogErrors = true;
	protected int m_lastErrorType = ERROR_GENERAL;
	protected String m_lastErrorMessage = null;

	public CnpyHttpClient(String host, UserLoginAccount user) {
		m_host = host;
		m_currentUser = user;
	}

	public abstract int login();

	public abstract void logoff();

	public int login(UserLoginAccount user) {
		m_currentUser = user;
		return login();
	}

	/**
	 * Tries firstAccount, then every other account of the list, and returns the
	 * first one the device accepts, or null. It stops when the device cannot be
	 * reached (getLastErrorType() == 2).
	 */
	public UserLoginAccount discoverUserLogin(UserLoginAccount firstAccount, ArrayList<UserLoginAccount> accountList, boolean closeConnection) {
		try {
			if (firstAccount != null) {
				if (login(firstAccount) == 0)
					return m_currentUser;
				if (m_lastErrorType == ERROR_CONNECT)
					return null;
			}

			if (accountList == null) {
				logError("No login account available to login to the element.");
				return null;
			}

			for (int i = 0; i < accountList.size(); i++) {
				UserLoginAccount account = accountList.get(i);
				// skip the account that was already tried first
				if (firstAccount != null && account != null
						&& Objects.equals(account.getLoginID(), firstAccount.getLoginID())
						&& Objects.equals(account.getPassword(), firstAccount.getPassword()))
					continue;

				if (login(account) == 0)
					return m_currentUser;
				if (m_lastErrorType == ERROR_CONNECT)
					return null;
			}
			return null;
		} finally {
			if (closeConnection)
				destroy();
		}
	}

	public boolean isLoggedIn() {
		return m_LoginStatus == 0;
	}

	public int getLastErrorType() {
		return m_lastErrorType;
	}

	public String getLastErrorMessage() {
		return m_lastErrorMessage;
	}

	public int getRespStatusCode() {
		return m_statusCode;
	}

	public void setLogErrors(boolean bLogErrors) {
		m_bLogErrors = bLogErrors;
	}

	public void setUseSSL(boolean bUseSSL) {
		m_useSSL = bUseSSL;
	}

	public boolean isUseSSL() {
		return m_useSSL;
	}

	protected HttpClient createHttpClient() throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setHttpRequestRetryHandler(new CnpyRetryHandler());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), CONNECTION_TIMEOUT);
		if (m_useSSL)
			connectSSL(client);
		return client;
	}

	// Subclasses register the https scheme the device needs.
	protected void connectSSL(HttpClient httpclient) throws Exception {
	}

	protected CnpyHttpRequest createHttpRequest(String cgi, String params, boolean padding, boolean processResponse) {
		return new CnpyHttpRequest(cgi, params, padding, processResponse, m_useSSL, m_Port);
	}

	public boolean sendGetRequest(String cgi, String params) {
		return sendRequest(createHttpRequest(cgi, params, false, true));
	}

	public boolean sendPostRequest(String cgi, String params) {
		return sendRequest(createHttpRequest(cgi, params, true, true));
	}

	public boolean sendMultiPartRequest(String cgi, ArrayList<PartEntity> partList) {
		CnpyHttpRequest req = createHttpRequest(cgi, null, true, true);
		for (int i = 0; i < partList.size(); i++)
			req.addPartEntity(partList.get(i));
		return sendRequest(req);
	}

	protected boolean sendRequest(CnpyHttpRequest req) {
		return sendRequest(req, false);
	}

	/**
	 * Sends the request; true when the device answered 200. The body is kept in
	 * m_stringContent when the request processes its response, and parsed into
	 * m_CurrentResponse when parseResponse is set.
	 */
	protected boolean sendRequest(CnpyHttpRequest req, boolean parseResponse) {
		m_statusCode = -1;
		m_stringContent = null;
		m_CurrentResponse = null;
		m_lastErrorType = ERROR_GENERAL;
		m_lastErrorMessage = null;

		HttpRequestBase httpReq = null;
		try {
			if (m_httpClient == null)
				m_httpClient = createHttpClient();
			if (m_bHandleAuthentication && m_currentUser != null) {
				((DefaultHttpClient) m_httpClient).getCredentialsProvider().setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials(m_currentUser.getLoginID(), m_currentUser.getPassword()));
			}

			httpReq = req.createHttpRequest(m_host);
			if (m_useGzip)
				httpReq.addHeader("Accept-Encoding", "gzip");

			HttpResponse response = m_httpClient.execute(httpReq);
			m_statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null && req.processResponse()) {
				Header encoding = entity.getContentEncoding();
				if (encoding != null && encoding.getValue().contains("gzip"))
					entity = new GzipDecompressingEntity(entity);
				m_stringContent = EntityUtils.toString(entity);
			} else {
				EntityUtils.consume(entity);
			}
		} catch (IOException e) {
			logError(ERROR_CONNECT, "Cannot connect to " + m_host + ", " + e.toString());
			return false;
		} catch (Exception e) {
			logError(ERROR_GENERAL, "Request " + req.queryPath + " failed, " + e.toString());
			return false;
		} finally {
			if (httpReq != null)
				httpReq.releaseConnection();
		}

		if (m_statusCode != HttpStatus.SC_OK) {
			logError(ERROR_GENERAL, "Request " + req.queryPath + " failed, HTTP status " + m_statusCode);
			return false;
		}

		Document doc = m_defaultDoc;
		if (parseResponse && m_stringContent != null)
			doc = HTMLUtility.parseHTML(m_stringContent);
		if (doc != null)
			m_CurrentResponse = doc.getDocumentElement();
		return true;
	}

	protected void logError(String message) {
		logError(ERROR_GENERAL, message);
	}

	protected void logError(int errorType, String message) {
		m_lastErrorType = errorType;
		m_lastErrorMessage = message;
		if (m_bLogErrors)
			LoggingUtils.getLogger().warn("HTTP client, host:" + m_host + ", " + message);
	}

	public void destroy() {
		try {
			logoff();
		} catch (Exception e) {
		}
		if (m_httpClient != null)
			m_httpClient.getConnectionManager().shutdown();
		m_httpClient = null;
	}
}
