package com.garnera.canopy.Utility.net.http.client;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A HTTP client that can connect to a WiMax CPE
 *
 */
public class WiMaxCPEClient extends CnpyHttpClient {
    public static final String HTTP_PATH_AUTHENTICATION = "wimax_auth.php";
    /**
     * Captures the hex digits that follow a sessionID assignment in the login page markup. The
     * escaped quote must appear before those digits.
     */
    private static final String SESSION_ID = "sessionID = \\\"([a-fA-F0-9]+)";
    private Pattern sessionIdPattern = Pattern.compile(SESSION_ID);

    /**
     * Constructor
     *
     * @param host Host name or IP address
     * @param user User account
     */
    public WiMaxCPEClient(String host, UserLoginAccount user) {
        super(host, user);

        // Text expected in the login result page
        m_loginResultHint = "WiMAX Mobile Station";
    }

    /**
     * Parse the session ID from the HTTP response of the WiMax CPE
     * login page.
     *
     * @param htmlStr HTTP response
     * @return Session ID
     */
    private String parseSessionStr(String htmlStr) {
        if (htmlStr == null || htmlStr.length() == 0) {
            return null;
        }

        Matcher sIDMatcher = sessionIdPattern.matcher(htmlStr);

        // Only the first match is used, and later occurrences are ignored.
        if (sIDMatcher.find()) {
            return sIDMatcher.group(1);
        }

        return null;
    }

    /**
     * The status is -1 on any failure and 0 on success, and logoff sets it to 1. The order
     * matters: fetch login.php for a session ID, then post the credentials to index.php with the
     * cookies already in place.
     */
    @Override
    public int login() {
        if (m_currentUser == null) {
            logError("Current user login/password is null");
            m_LoginStatus = -1;
            return m_LoginStatus;
        }

        if (m_httpClient == null) {
            try {
                m_httpClient = createHttpClient();
            } catch (Exception se) {
                m_LoginStatus = -1;
                logError("Failed to create https client:" + se.toString());
                return m_LoginStatus;
            }
        }

        // Request the login page
        CnpyHttpRequest hreq =
                createHttpRequest("login.php", null, false, true);

        if (!sendRequest(hreq)) {
            m_LoginStatus = -1;
            return m_LoginStatus;
        }

        // The session ID comes from the body of the login page. Without it the credential post
        // cannot be linked to a session.
        m_sessionID = parseSessionStr(m_stringContent);

        if (m_sessionID == null) {
            logError("Session ID not found.");
            m_LoginStatus = -1;
            return m_LoginStatus;
        }

        // Create the login request to be executed later
        String queryStr = "username=" + m_currentUser.getLoginID() +
                "&passwd=" + m_currentUser.getPassword();

        // The request is built before the cookie store is replaced. It is sent only after the new
        // store is installed.
        hreq = createHttpRequest("index.php", queryStr, true, true);

        // Set the session and login cookies on the client side
        BasicCookieStore cookieStore = new BasicCookieStore();
        // Each cookie uses version 0, the host as its domain and the root path, so every page on
        // the device receives it.
        BasicClientCookie cookie = new BasicClientCookie("sessionID", m_sessionID);
        cookie.setVersion(0);
        cookie.setDomain(m_host);
        cookie.setPath("/");
        cookieStore.addCookie(cookie);
        cookie = new BasicClientCookie("LoginUsername", m_currentUser.getLoginID());
        cookie.setVersion(0);
        cookie.setDomain(m_host);
        cookie.setPath("/");
        cookieStore.addCookie(cookie);
        cookie = new BasicClientCookie("LoginPassword", m_currentUser.getPassword());
        cookie.setVersion(0);
        cookie.setDomain(m_host);
        cookie.setPath("/");
        cookieStore.addCookie(cookie);

        ((DefaultHttpClient) m_httpClient).setCookieStore(cookieStore);

        if (!sendRequest(hreq)) {
            m_LoginStatus = -1;
            return m_LoginStatus;
        }

        // Login counts as successful only if the result page contains the hint text. An HTTP
        // success alone is not enough.
        if (m_stringContent.contains(m_loginResultHint)) {
            m_LoginStatus = 0;
            return m_LoginStatus;
        }

        m_LoginStatus = -1;
        return m_LoginStatus;
    }

    /**
     * The status is set to logged off before the request is sent, so it stays 1 even if the
     * request fails.
     */
    @Override
    public void logoff() {
        // Don't log errors for logoff request
        m_bLogErrors = false;
        m_LoginStatus = 1;

        if (m_httpClient == null) {
            return;
        }

        // Send logoff request to the device
        CnpyHttpRequest hreq =
                createHttpRequest("login.php", null, false, false);

        sendRequest(hreq);
    }

    /**
     * Delete certificate from the WiMax CPE.
     *
     * @param caIndex Certification authority index
     * @return True if certificate deleted successfully
     * @throws Exception
     */
    public boolean deleteCertificate(int caIndex) throws Exception {
        CnpyHttpRequest hreq = createHttpRequest(HTTP_PATH_AUTHENTICATION, null, true,
                false);

        // The CA index is appended to the value, for example 2 gives "Delete CA2".
        hreq.addPartEntity(new PartEntity("cert_upload", "Delete CA" + caIndex));
        hreq.addPartEntity(new PartEntity("btnSubmit", ""));

        return sendRequest(hreq);
    }

    /**
     * Upload a certificate file to the WiMax CPE.
     * @param fileName File name
     * @param data Certificate binary
     * @return True if certificate uploaded successfully
     * @throws Exception
     */
    public boolean uploadCertificate(String fileName, byte[] data) throws Exception {
        CnpyHttpRequest hreq = createHttpRequest(HTTP_PATH_AUTHENTICATION, null, true,
                false);

        hreq.addPartEntity(new PartEntity("cert_upload", "CA_"));

        PartEntity pe = new PartEntity("CA_cert_file_name", fileName,
                data);
        pe.contentType = "text/plain";
        hreq.addPartEntity(pe);
        hreq.addPartEntity(new PartEntity("btnSubmit", "Set"));

        return sendRequest(hreq);
    }
}
