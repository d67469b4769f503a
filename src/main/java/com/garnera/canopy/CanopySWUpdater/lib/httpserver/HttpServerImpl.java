package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.server.CnpyHttpServer;

public class HttpServerImpl extends CnpyHttpServer {
    /**
     * Creates the HTTP server.
     * 
     * @param isSSL if true, utilize SSL protocol for this HTTP Server
     */
    protected HttpServerImpl(boolean isSSL) {
        // isSSL is passed straight to the base server.
        super(isSSL);

    }

}
