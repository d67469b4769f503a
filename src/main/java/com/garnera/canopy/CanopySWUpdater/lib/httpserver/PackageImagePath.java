package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.http.server.BinaryFilePath;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/*
 * Used to process a package file request.
 */
public class PackageImagePath extends BinaryFilePath {

    /**
     * Read up to 1k at a time, so less memory upfront allocated for byte transfer.
     */
    static final int READ_BUFFER_SIZE = 1024;

    /**
     * the error
     */
    private String m_error = null;

    /**
     * the error code
     */
    private int m_errorCode = 200;

    /**
     * Constructor, Initialize this object. It loads the image contents from the package file into memory.
     * 
     * @param packageFile the package file
     * @param imgFile the image file name in the package file
     */
    public PackageImagePath(PackageFile packageFile, String imgFile) {
        // The base path must match the "/<packageID>/" context used by PackageHandler.
        super("/" + packageFile.getPackageID() + "/", imgFile);

        try {
            // Extract the image file
            m_content = extractImageFile(packageFile, imgFile);
            // Marked loaded even on failure so the base class never tries to load it again;
            // loadData is a no-op.
            m_isDataLoaded = true;
            // A null result means the package has no entry with this name, giving 404; an
            // exception gives 500.
            if (m_content == null) {
                // image file could not be found
                m_errorCode = HttpURLConnection.HTTP_NOT_FOUND;
                m_error = "Image file:" + imgFile + " not found in package:" + packageFile.getFilePath();
            }

        } catch (Exception e) {
            m_errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            m_error = "Error loading image file:" + imgFile + "," + e.toString();
        }

        if (m_errorCode != HttpURLConnection.HTTP_OK)
            LoggingUtils.getLogger().severe(m_error);

    }

    /**
     * Get the error message
     * 
     * @return the error
     */
    public String getError() {
        return m_error;
    }

    /**
     * Get the error code.
     * 
     * @return the error code
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * Get the contents of the image file in the package
     * 
     * @param packageFile the package File
     * @param imgFile the image file within the package
     * @return the contents of the image file
     * @throws IOException if an io error occurs
     */
    public static byte[] extractImageFile(PackageFile packageFile, String imgFile) throws IOException {

        InputStream in = packageFile.getResourceAsStream(imgFile);
        if (in == null)
            return null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[READ_BUFFER_SIZE];

        while (true) {
            int len;

            len = in.read(buffer, 0, READ_BUFFER_SIZE);
            // A read of 0 also ends the loop, not only -1.
            if (len <= 0) {
                break;
            }

            bout.write(buffer, 0, len);
        }
        // The stream is left open if reading throws, since the close is outside a finally.
        try {
            in.close();
        } catch (Exception e) {
            LoggingUtils.getLogger().severe("Error closing streams : " + e.getMessage());
        }

        return bout.toByteArray();
    }

    /**********************************************************************/
    /************************** OVERRIDE METHODS **************************/
    /**********************************************************************/

    /**
     * Get the HTTP Content Type for This File, which is Binary.
     * 
     * @return the HTTP Content Type for This File.
     */
    protected String getContentType() {
        return "application/octet-stream";
    }

    /**
     * Load the data for this file. Not needed
     */
    synchronized public void loadData() throws IOException {
        // NOOP
    }

    /**
     * Override this method to handle the client request. Fails if the image could not be loaded.
     * 
     * @param he the HTTP exchange with the client
     * @throws IOException an io error occurs
     */
    @Override
    synchronized public void processRequest(com.sun.net.httpserver.HttpExchange he) throws Exception {

        // A failed load is raised as an IOException here instead of sending an error response from
        // this method.
        if (m_errorCode != HttpURLConnection.HTTP_OK)
            throw new IOException(m_error);

        super.processRequest(he);
    }

}
