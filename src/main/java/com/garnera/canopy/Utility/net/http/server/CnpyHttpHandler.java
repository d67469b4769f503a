package com.garnera.canopy.Utility.net.http.server;

import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * This handler handles requests from 1 HTTP context and serves response for it
 *
 */
public abstract class CnpyHttpHandler implements HttpHandler {
    protected String m_context = "/";
    protected ResourceManager m_resMgr = null;
    protected boolean m_useSSL = false;
    protected HttpContext m_httpContext = null;

    /**
     * Constructor
     *
     * @param context HTTP context
     */
    public CnpyHttpHandler(String context) {
        m_context = context;
        m_resMgr = ResourceManager.getInstance();
    }

    /**
     * Stop the http handler.  Override this method to clean up.
     */
    public void shutdown() {
    }

    /**
     * Return default page name. e.g. index.html or index.htm
     *
     * @return Default page name
     */
    protected String getDefaultPage() {
        return "index.html";
    }

    public void setUseSSL(boolean useSSL) {
        m_useSSL = useSSL;
    }

    public boolean isUseSSL() {
        return m_useSSL;
    }

    /**
     * A sub class must return a valid Http path object.
     *
     * @param filename Http file name
     * @return Http path object
     */
    protected abstract CnpyHttpPath createHttpPath(String filename);

    /**
     * @return HTTP context
     */
    public String getContext() {
        return m_context;
    }

    /**
     * @param context HTTP context
     */
    public void setContext(String context) {
        m_context = context;
    }

    /**
     * Add HTTP context to this handler.  i.e. this handler to handle request
     * of the context
     *
     * @param hctx HTTP context
     */
    public void setHttpContext(HttpContext hctx) {
        m_httpContext = hctx;
    }

    /**
     * Retrieve the HTTP context attached to this handler
     *
     * @return HTTP context
     */
    public HttpContext getHttpContext() {
        return m_httpContext;
    }

    /**
     * Create an instance of HTTP path
     *
     * @param httpPath Path string
     * @return Http path object
     */
    protected CnpyHttpPath createPathObject(String httpPath) {
        CnpyHttpPath path = null;

        File file = new File(httpPath);
        String fileName = file.getName();
        path = createHttpPath(fileName);
        path.setContext(m_context);

        // A bare file name with no directories needs no sub location.
        if (httpPath.equals(fileName)) {
            return path;
        }

        // The context is stripped only when the path is longer than it. A path equal to the
        // context is redirected earlier in handle.
        if (httpPath.startsWith(m_context) && (httpPath.length() > m_context.length())) {
            // Skip the context part
            httpPath = httpPath.substring(m_context.length());

            if (httpPath.equals(fileName)) {
                return path;
            }
        }

        int pathLen = httpPath.length() - fileName.length();

        if (pathLen <= 1) {
            // No sub location
        } else {
            // pathLen - 1 drops the trailing slash before the file name.
            String subPath = httpPath.substring(0, pathLen - 1);

            // A leading slash is removed so the sub location joins cleanly in getFilePath.
            if (subPath.charAt(0) == '/') {
                subPath = subPath.substring(1, subPath.length());
            }

            path.setSubLocation(subPath);
        }

        return path;
    }

    /**
     * Get an HTTP path object from resource manager
     *
     * @param path Path object
     * @return Http path object
     */
    protected CnpyHttpPath getHttpPath(CnpyHttpPath path) {
        // Any lookup failure becomes null, which handle reports to the client as 404.
        try {
            return m_resMgr.getHttpPathObject(path);
        } catch (Exception ex) {
            // Just return null if an exception is generated
        }

        return null;
    }

    /**
     * This method is required by HttpHandler.  It handles request from the connected
     * HTTP context.
     *
     * @param httpExchg Incoming request
     */
    @Override
    public void handle(HttpExchange httpExchg) throws IOException {
        try {
            String reqMethod = httpExchg.getRequestMethod();
            URI requestURI = httpExchg.getRequestURI();

            String httpPath = requestURI.getPath();
            String query = requestURI.getQuery();

            // If this is a root request, get the default page
            if ((httpPath == null) || (httpPath.length() == 0) ||
                    httpPath.equals(m_context)) {
                sendRedirect(getDefaultPage(), httpExchg);
                return;
            }

            // Directory listings are not served, so a trailing slash gets 404.
            if (httpPath.endsWith("/")) {
                sendError(404, httpPath, httpExchg);
                return;
            }

            // Check if the path is attempting to access beyond the
            // handler's context.  This is a security check
            if (httpPath.contains("/../")) {
                sendError(403, httpPath, httpExchg);
                return;
            }

            CnpyHttpPath path = createPathObject(httpPath);

            CnpyHttpPath httpPathObj = getHttpPath(path);

            if (httpPathObj == null) {
                sendError(404, path.getFilePath(), httpExchg);
                return;
            }

            // The query is set on the object from the resource manager, which may be a shared
            // cached instance.
            httpPathObj.setQuery(query);

            if (reqMethod.equalsIgnoreCase("GET")) {
                doGet(httpExchg, httpPathObj);
            } else if (reqMethod.equalsIgnoreCase("POST")) {
                doPost(httpExchg, httpPathObj);
            } else {
                sendError(405, "Request Method:" + reqMethod, httpExchg);
                return;
            }
        } finally {
            // Always close the exchange
            httpExchg.close();
        }
    }

    /**
     * Do a GET request
     *
     * @param httpExchg Incoming request
     * @param path Http path object
     * @throws java.io.IOException
     */
    protected void doGet(HttpExchange httpExchg, CnpyHttpPath path) throws IOException {
        try {
            path.processRequest(httpExchg);
        } catch (IOException ie) {
            LoggingUtils.getLogger().severe("Failed to send response," + ie.toString());
            throw ie;
        } catch (Exception ex) {
            LoggingUtils.getLogger().severe("Failed to send response," + ex.toString());
            // Exceptions other than IOException are wrapped so that handle only ever throws
            // IOException.
            throw new IOException(ex.toString());
        }
    }

    /**
     * Do a POST request
     *
     * @param httpExchg Incoming request
     * @param path Http path object
     * @throws java.io.IOException
     */
    protected void doPost(HttpExchange httpExchg, CnpyHttpPath path) throws IOException {
        sendError(501, "Sorry, Not implemented yet.", httpExchg);
    }

    /**
     * Send a redirect response to the client by return a dynamically
     * generated page containing redirect message to the client
     *
     * @param path Redirect location
     * @param httpExchg Incoming request
     */
    protected void sendRedirect(String path, HttpExchange httpExchg) throws IOException {
        // Get the redirect page object
        TextFilePath filePath = getRedirectPage(path);
        // The query holds the redirect target, so the redirect page can include it.
        filePath.setQuery(path);

        CnpyHttpPath file = null;

        try {
            file = m_resMgr.getHttpPathObject(filePath);
            file.setQuery(path);
        } catch (Exception ex) {
            // file is still null
        }

        if (file == null) {
            file = filePath;
        }

        // Send failures are swallowed because the exchange is closed by the caller in any case.
        try {
            file.processRequest(httpExchg);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Send an error response to the client by returning a dynamic created
     * page containing an error message to the client.
     *
     * @param errCode HTTP error code. e.g. 404 for NOT FOUND
     * @param path Error path
     * @param httpExchg Incoming request
     */
    protected void sendError(int errCode, String path, HttpExchange httpExchg) throws IOException {
        // Get the error page object
        TextFilePath filePath = getErrorPage(errCode, path);
        filePath.setQuery(path);

        CnpyHttpPath file = null;

        try {
            file = m_resMgr.getHttpPathObject(filePath);
        } catch (Exception ex) {
            // file is still null
        }

        if (file == null) {
            file = filePath;
        }

        try {
            // The error code is set before processRequest so that the response status carries it,
            // not the default 200.
            file.setResponseCode(errCode);
            file.setQuery(path);

            file.processRequest(httpExchg);
        } catch (Exception ex) {
            // ignore errors
        }
    }

    /**
     * Get an error page object to be used to send error information to the client
     *
     * @param errCode HTTP error code. e.g. 404 for NOT FOUND
     * @param path Error path
     * @return A text file object containing error information
     */
    protected abstract TextFilePath getErrorPage(int errCode, String path);

    /**
     * Get a redirect page
     *
     * @param path Redirect location
     * @return A text file object containing redirect information
     */
    protected abstract TextFilePath getRedirectPage(String path);
}
