package com.garnera.canopy.Utility.net.http.server;

/**
 * The interface for servlet.
 */
public interface CnpyServlet {
}
