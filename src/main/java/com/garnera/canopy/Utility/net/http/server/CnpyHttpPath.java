package com.garnera.canopy.Utility.net.http.server;

import com.sun.net.httpserver.HttpExchange;

import javax.activation.MimetypesFileTypeMap;

/**
 * This class represents a connection that accesses a resource in HTTP server.  It includes
 * methods for processing various HTTP requests and generate appropriate response.
 *
 */
public abstract class CnpyHttpPath {
    /**
     * These values are returned by getPathType to mark which kind of resource a path is.
     */
    public static final int PATH_TYPE_TEXT_FILE = 0;
    public static final int PATH_TYPE_BIN_FILE = 1;
    public static final int PATH_TYPE_CLASS = 2;
    public static final int PATH_TYPE_PACKAGE = 3;

    protected String m_context = "/";  // HTTP context
    protected String m_path = "index.html";  // Path to a resource
    protected String m_query = null;  // HTTP query string
    protected String m_subLocation = "";  // sub directory location under the context
    protected int m_responseCode = 200;
    protected boolean m_isDataLoaded = false;
    protected boolean m_useSSL = false;  // Indicate if SSL channel is being used by the client

    /**
     * Constructor
     *
     * @param context context
     * @param path path of the HTTP resource
     */
    public CnpyHttpPath(String context, String path) {
        m_context = context;
        m_path = path;
    }

    /**
     * Constructor
     *
     * @param filePath Path
     */
    public CnpyHttpPath(String filePath) {
        m_path = filePath;
    }

    public String getPathKey() {
        return m_path;
    }

    /**
     * Set the context for this HTTP path object
     *
     * @param context Context
     */
    protected void setContext(String context) {
        m_context = context;
    }

    /**
     * Retrieve context of this path object
     *
     * @return Context
     */
    public String getContext() {
        return m_context;
    }

    /**
     * Retrieve path of this path object
     *
     * @return Path
     */
    public String getPath() {
        return m_path;
    }

    /**
     * Retrieve query
     *
     * @return Query
     */
    public String getQuery() {
        return m_query;
    }

    /**
     * Set query
     *
     * @param query Query
     */
    public void setQuery(String query) {
        m_query = query;
    }

    /**
     * Set HTTP response code
     *
     * @param code HTTP response code
     */
    public void setResponseCode(int code) {
        m_responseCode = code;
    }

    /**
     * Retrieve response code
     *
     * @return HTTP response code
     */
    public int getResponseCode() {
        return m_responseCode;
    }

    /**
     * Set sub location of this path
     *
     * @param location Sub location
     */
    public void setSubLocation(String location) {
        m_subLocation = location;
    }

    /**
     * Get sub location of this path
     *
     * @return Sub location
     */
    public String getSubLocation() {
        return m_subLocation;
    }

    /**
     * Get content type file based on this path
     *
     * @return Content type
     */
    protected String getContentType() {
        if (m_path == null) {
            return null;
        }

        // A new type map is built on every call. The content type is derived from the file
        // extension in m_path.
        MimetypesFileTypeMap FileTypeMap = new MimetypesFileTypeMap();

        return FileTypeMap.getContentType(m_path);
    }

    /**
     * Construct a full path to a resource based on context, sub location and filename
     *
     * @return Full path to a resource
     */
    public String getFilePath() {
        String subloc = "";
        String cxt = ".";

        if ((m_subLocation != null) && (m_subLocation.length() != 0)) {
            subloc = m_subLocation + "/";
        }

        return cxt + m_context + subloc + m_path;
    }

    /**
     * Return load status of this path, TRUE if data is loaded already.
     *
     * @return TRUE if data is loaded
     */
    public boolean isDataLoaded() {
        return m_isDataLoaded;
    }

    /**
     * HTTP path can have a query embedded after '?' symbol.  This method
     * allows a sub class to process the query embedded in the request and
     * construct a response based on the query.
     *
     * @return Response content, null if there is no response
     */
    protected byte[] processQuery() {
        return null;
    }

    /**
     * Set SSL use status
     *
     * @param useSSL TRUE to use SSL for the client connection
     */
    public void setUseSSL(boolean useSSL) {
        m_useSSL = useSSL;
    }

    /**
     * Return SSL use status
     *
     * @return TRUE if client connects to HTTP server using SSL
     */
    public boolean isUseSSL() {
        return m_useSSL;
    }

    /**
     * Subclass must implement this method to load its data
     *
     * @throws Exception Load error
     */
    public abstract void loadData() throws Exception;

    /**
     * Subclass must implement this method to process the request from a client.
     *
     * @param httpExchg Incoming request from the client
     */
    public abstract void processRequest(HttpExchange httpExchg) throws Exception;

    /**
     * Type of the path, subclass must return one of the types represented by
     * the constants defined above.
     *
     * @return This path type
     */
    public abstract int getPathType();

    /**
     * Retrieve the response content to be sent to the client
     *
     * @return Response content
     */
    public abstract byte[] getRespContent();
}
