package com.garnera.canopy.Utility.net.http.server;

import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Object of this class sends a HTTP response to the client.  The response might contain
 * text or binary data.
 *
 */
public class CnpyHttpResponse implements Runnable {
    protected HttpExchange m_exchange = null;  // Incoming request
    protected byte[] m_content = null;  // Response data
    protected int m_responseCode = 200;  // HTTP response code
    protected String m_contentType = null;  // Content type
    protected String m_path = "";  // Path
    /**
     * The serial number is a static counter shared by all responses and is not synchronized.
     * getTaskID returns the latest value, not the value at the time this response was built.
     */
    protected static int m_serialnum = 0;  // Response tracker

    /**
     * Constructor
     *
     * @param httpExchg Incoming request
     * @param content Response data
     * @param respCode HTTP response code
     * @param contentType Content type
     */
    public CnpyHttpResponse(HttpExchange httpExchg, byte[] content, int respCode, String contentType) {
        m_exchange = httpExchg;
        m_content = content;
        m_responseCode = respCode;
        m_contentType = contentType;
        m_serialnum++;
    }

    /**
     * Constructor
     *
     * @param httpExchg Incoming request
     * @param path Response path
     */
    public CnpyHttpResponse(HttpExchange httpExchg, CnpyHttpPath path) {
        // The content, code and content type are taken from the path at construction time. Later
        // changes to the path are not seen.
        this(httpExchg, path.getRespContent(), path.getResponseCode(), path.getContentType());

        if (path.getFilePath() != null) {
            File file = new File(path.getFilePath());
            m_path = file.getName();
        }
    }

    /**
     * Serial number of this response being sent
     *
     * @return Serial number
     */
    public int getTaskID() {
        return m_serialnum;
    }

    /**
     * Send response header and the data to the client
     */
    protected void sendResponse() {
        if ((m_contentType != null) && (m_contentType.length() > 0)) {
            m_exchange.getResponseHeaders().set("Content-Type", m_contentType);
        }

        LoggingUtils.getLogger().debug(m_serialnum + ":sending image file " + m_path);

        BufferedOutputStream outputStream = null;
        ByteArrayInputStream bio = null;

        try {
            // The length is sent up front, so a null content array throws here and is handled by
            // the catch below.
            m_exchange.sendResponseHeaders(m_responseCode, m_content.length);
            outputStream = new BufferedOutputStream(m_exchange.getResponseBody());
            bio = new ByteArrayInputStream(m_content);
            byte[] buf = new byte[1024];  // 1 KB
            int i;

            while ((i = bio.read(buf)) != -1) {
                outputStream.write(buf, 0, i);
            }

            LoggingUtils.getLogger().debug(m_serialnum + " done.");
        } catch (Exception ex) {
            LoggingUtils.getLogger().severe(m_serialnum + ":Failed to send image file " +
                    m_path + "," + ex.toString());
        } finally {
            // If only one stream is non-null this block can throw NullPointerException, and the
            // exchange is then not closed.
            if ((outputStream != null) || (bio != null)) {
                try {
                    outputStream.flush();
                    outputStream.close();
                    bio.close();
                } catch (IOException ie) {
                    LoggingUtils.getLogger().severe("Exception: " + ie.getMessage());
                }
            }

            // The exchange is closed after the response is sent, even if sending failed.
            m_exchange.close();
        }
    }

    /*===========================================================
    Overridden Runnable method
    ============================================================*/

    @Override
    public void run() {
        sendResponse();
    }
}
