package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.http.HttpUtils;
import com.garnera.canopy.Utility.net.http.server.CnpyHttpResponse;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A http server context request for a specific package file.
 */

public class PackageHandler extends CNUTHttpHandler {
    /**
     * the package File
     */
    protected PackageFile m_packageFile = null;

    /**
     * the MAC address of each Subscriber Module that is downloading this package
     */
    protected final HashMap<String, String> m_apMACAddresses = new HashMap<String, String>();

    /**
     * Cache of the image files loaded from this package, so the same image is not loaded again for every request.
     */
    protected final HashMap<String, PackageImagePath> m_imageFiles = new HashMap<String, PackageImagePath>();

    /**
     * Number of Max Thread.
     */
    protected static int m_maxThread = 5;

    /**
     * Thread Pool.
     */
    protected ExecutorService m_threadPool = null;

    /**
     * Constructor.
     * 
     * @param pkgFile - package file.
     */
    public PackageHandler(PackageFile pkgFile) {
        // The context path is "/<packageID>/", so handle() can strip it to get the image name
        // inside the package.
        super("/" + pkgFile.getPackageID() + "/");
        m_packageFile = pkgFile;
        // Each handler owns its own fixed pool; the size is read from the static m_maxThread now,
        // so setMaxThread only affects handlers created or re-initialized afterwards.
        m_threadPool = Executors.newFixedThreadPool(m_maxThread);
    }

    /**
     * Static and unsynchronized; call before creating handlers so every pool gets the same size.
     */
    public static void setMaxThread(int n) {
        m_maxThread = n;
    }

    public void shutdown() {
        m_threadPool.shutdown();
    }

    /**
     * Initialize Thread Pool.
     */
    public void initalizeThreadPool() {
        // Recreate the pool if it was shut down.
        if (m_threadPool.isShutdown()) {
            m_threadPool = null;
            // A shut-down executor cannot be restarted, so a new pool is the only way to accept
            // work again.
            m_threadPool = Executors.newFixedThreadPool(m_maxThread);

        }

    }

    /**
     * Register the subscriber module MAC address to this handler
     * 
     * @param mac the MAC Address utilized to register
     * @return true if never previously registered
     */
    public boolean registerAP(String mac) {
        // The map doubles as a set: key and value are the same MAC, and a repeat registration
        // returns false without change.
        synchronized (m_apMACAddresses) {
            if (m_apMACAddresses.containsKey(mac))
                return false;

            m_apMACAddresses.put(mac, mac);
            return true;
        }
    }

    /**
     * De-register the specified Subscriber Module MAC address.
     * 
     * @param mac the MAC Address utilized to register
     * @return true if able to de-register.
     */
    public boolean deRegisterAP(String mac) {
        synchronized (m_apMACAddresses) {
            String ap = m_apMACAddresses.remove(mac);
            return ap != null;
        }
    }

    /**
     * Is this context still being used
     * 
     * @return true if this context is not used by any subscriber module
     */
    public boolean isEmpty() {
        synchronized (m_apMACAddresses) {
            return m_apMACAddresses.isEmpty();
        }
    }

    /**
     * Getter for the package file.
     * 
     * @return package file.
     */
    public PackageFile getPackage() {
        return m_packageFile;
    }

    /**
     * Handles an image request from an SM; only GET requests are supported.
     * 
     * @param he the HttpExchange that just occurred
     */
    @Override
    public void handle(HttpExchange he) throws IOException {
        final String requestMethod = he.getRequestMethod();
        if (!requestMethod.equalsIgnoreCase("GET")) {
            sendError(405, requestMethod + " not supported.", he);
            he.close();
            return;
        }

        URI uri = he.getRequestURI();

        String path = uri.getPath();
        String query = uri.getQuery();

        // Only a null query is replaced; an empty query or one without mac_esn is kept as it is.
        if ((query == null || query.length() == 0 || !query.contains("mac_esn")) && query == null) {
            query = "mac_esn=unknown";
        }

        String scheme = "HTTP";

        InetSocketAddress addr = he.getLocalAddress();
        if (addr != null) {
            int port = addr.getPort();
            // Only port 443 is labelled HTTPS, and this is just for the log message.
            if (port == 443) {
                scheme = "HTTPS";
            }
        }

        String msg = scheme + " Server: request received from SM,";

        // Obtain the file name from the URI
        String imageFile = path.substring(m_context.length(), path.length());

        // Parsing errors only shorten the log message; the image is still served.
        try {
            if (query != null && query.length() > 0) {
                // This is a SM request
                String[] parm;
                ArrayList<String[]> params = HttpUtils.getParamNameValueList(query);

                if (!params.isEmpty()) {
                    for (int i = 0; i < params.size(); i++) {
                        parm = params.get(i);
                        // Only the first mac_esn parameter is logged.
                        if (parm[0] != null && parm[0].equals("mac_esn")) {
                            msg += "MAC:" + parm[1];
                            break;
                        }
                    }
                }

                msg += ", requested Image:" + imageFile;

            }

        } catch (Exception e) {
            // do nothing
        }

        LoggingUtils.getLogger().info(msg);
        PackageImagePath imagePath = null;
        // Holding the lock while loading means two requests for the same name load it once; a
        // failed load is not cached, so the next request retries.
        synchronized (m_imageFiles) {
            // Find the Image Cache of this image file

            imagePath = m_imageFiles.get(imageFile);
            if (imagePath == null) {
                imagePath = new PackageImagePath(m_packageFile, imageFile);
                if (imagePath.getErrorCode() != 200) {

                    LoggingUtils.getLogger().severe(imagePath.getError());
                    sendError(imagePath.getErrorCode(), imagePath.getError(), he);
                    he.close();
                    return;
                }

                m_imageFiles.put(imageFile, imagePath);
            }
        }

        // Process the image file
        CnpyHttpResponse resp = new CnpyHttpResponse(he, imagePath);
        // The response is written on the pool thread, so handle() returns before the body is sent
        // and must not close the exchange on this path.
        m_threadPool.execute(resp);

    }

}
