/*
 * Supplies the HTTPS server's TLS settings. The constructor takes the SSLContext built by the
 * server. configure, which the server calls for each new connection, starts from that context's
 * default parameters and turns client certificate requests off, so clients connect without
 * presenting a certificate.
 */
package com.garnera.canopy.Utility.net.http.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

/**
 * Https Server configurator.
 */
public class CnpyHttpsConfigurator
		extends HttpsConfigurator {

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public CnpyHttpsConfigurator(SSLContext sslCtx) {
		super(sslCtx);
	}

	/*********************************************************************************************/
	/**
	 * Configure the server parameters.
	 */
	@Override
	public void configure(HttpsParameters params) {
		// get the SSL context
		SSLContext c = getSSLContext();
		// get the default parameters
		SSLParameters sslparams = c.getDefaultSSLParameters();
		// Both the want and need flags are cleared, on the SSLParameters and on params, so the
		// handshake neither requests nor requires a client certificate.
		sslparams.setWantClientAuth(false);
		sslparams.setNeedClientAuth(false);
		params.setNeedClientAuth(false);
		params.setWantClientAuth(false);

		params.setSSLParameters(sslparams);
	}
	protected SSLEngine m_engine = null;
}
