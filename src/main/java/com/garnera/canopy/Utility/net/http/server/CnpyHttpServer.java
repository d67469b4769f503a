package com.garnera.canopy.Utility.net.http.server;

import com.garnera.canopy.Utility.net.http.keystore.KeyStoreManager;
import com.garnera.canopy.Utility.net.http.keystore.KeyStoreSpec;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The http server.
 */
public class CnpyHttpServer {

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	protected CnpyHttpServer() {
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	protected CnpyHttpServer(boolean useSSL, int port) {
		m_port = port;
		m_useSSL = useSSL;
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	protected CnpyHttpServer(boolean useSSL) {
		// Without an explicit port the default follows the scheme: 443 for SSL and 80 for plain
		// HTTP.
		this(useSSL, useSSL ? 443 : 80);
	}

	/*********************************************************************************************/
	/**
	 * Http Server Started.
	 */
	public boolean isServerStarted() {
		return m_serverStarted;
	}

	/*********************************************************************************************/
	/**
	 * set SSL or not
	 * @param b;
	 */
	public void setUseSSL(boolean b) {
		m_useSSL = b;
		// Only the default ports are swapped, so a custom port set with setPort survives a later
		// SSL toggle; for example 8080 stays 8080 either way.
		if (m_useSSL && m_port == 80) {
			m_port = 443;
		}
		if (!m_useSSL && m_port == 443) {
			m_port = 80;
		}
	}

	/*********************************************************************************************/
	/**
	 * If ssl is used.
	 * @return whether the ssl is used.
	 */
	public boolean isUseSSL() {
		return m_useSSL;
	}

	/*********************************************************************************************/
	/**
	 * set port used by the Http Server
	 * @param port
	 */
	public void setPort(int port) {
		m_port = port;
	}

	/*********************************************************************************************/
	/**
	 * get port used by the Http Server
	 * @return port
	 */
	public int getPort() {
		return m_port;
	}

	/*********************************************************************************************/
	/**
	 * Add new http handler.
	 * @return true if add sucessfully, false otherwise.
	 */
	public synchronized boolean addHandler(CnpyHttpHandler handler) {
		// The context path is the key, so a second handler for the same path is rejected and the
		// first one stays registered.
		if (m_contextHandlers.containsKey(handler.getContext())) {
			return false;
		}
		m_contextHandlers.put(handler.getContext(), handler);
		// Once the server is running, init() won't run again, so the context must be created here.
		// As in init(), the authenticator is attached to it.
		if (m_serverStarted) {
			HttpContext hc = m_server.createContext(handler.getContext(), handler);
			handler.setHttpContext(hc);
			if (m_authen != null) {
				hc.setAuthenticator(m_authen);
			}
		}
		return true;
	}

	/*********************************************************************************************/
	/**
	 * Remove (and possibly shutdown) the context handler.
	 */
	public synchronized CnpyHttpHandler removeHandler(String context, boolean shutdownHandler) {
		// The map entry is removed before the server context, so a failure in removeContext still
		// leaves the handler unregistered and it can still be shut down.
		CnpyHttpHandler h = m_contextHandlers.remove(context);
		try {
			String srvType = m_useSSL ? "https server" : "http server";
			LoggingUtils.getLogger().info("Removing context from " + srvType);
			// m_server stays null until init() runs, so removal before start only touches the map.
			if (null != m_server) {
				m_server.removeContext(context);
			}
		}
		catch (Exception e) {
			LoggingUtils.getLogger().warn("Failed to remove context," + e.toString());
		}
		if (h != null && shutdownHandler) {
			h.shutdown();
		}
		return h;
	}

	/*********************************************************************************************/
	/**
	 * Remove context handler.
	 */
	public boolean removeHandler(String context) {
		return removeHandler(context, true) != null;
	}

	/*********************************************************************************************/
	/**
	 * Remove all handlers.
	 * Be careful, all the data will be cleared.
	 */
	protected void removeAllHandlers() {
		// This iterates over a copy, because removeHandler changes m_contextHandlers; looping over
		// the live key set would throw ConcurrentModificationException.
		HashSet<String> allKeys = getAllContext();
		if (allKeys != null && !allKeys.isEmpty()) {
			for (String k : allKeys) {
				removeHandler(k);
			}
		}
		else {
			return;
		}
	}

	/*********************************************************************************************/
	/**
	 * Set the authenticator
	 * @param auth
	 */
	public void setAuthenticator(Authenticator auth) {
		m_authen = auth;
	}

	/*********************************************************************************************/
	/**
	 * set the key store specifications
	 * @param key
	 */
	public void setKeyStoreSpec(KeyStoreSpec key) {
		m_keyStoreKey = key;
	}

	/*********************************************************************************************/
	/**
	 * Get Keystore.
	 * @return KeyStore
	 */
	protected KeyStore getKeyStore()
			throws Exception {
		return KeyStoreManager.getInstance().getKeyStore(m_keyStoreKey);
	}

	/*********************************************************************************************/
	/**
	 * init the SSL parameters.
	 * @param server
	 */
	protected void initSSL(HttpsServer server)
			throws Exception {
		KeyStore ks = getKeyStore();
		// A null keystore is turned into an exception, so start() fails instead of serving HTTPS
		// with no key.
		if (ks == null) {
			throw new Exception("could not load server keystore:" + m_keyStoreKey.getPath());
		}
		// setup the key manager factory
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		// The key password must unlock the private key entries in this keystore; a wrong password
		// makes kmf.init throw.
		kmf.init(ks, m_keyStoreKey.getKeyPass().toCharArray());
		// setup the trust manager factory
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		// The same keystore is the trust store. The configurator never requests client
		// certificates, so it has no effect on normal client connections.
		tmf.init(ks);
		// setup the HTTPS context and parameters
		/** Forces TLS1.3 on the server side **/
		System.err.println("Setting TLS server side version to TLSv1.3 ");
		// Only TLSv1.3 is requested here, so clients that can only use older protocol versions
		// cannot connect.
		SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
		sslContext
				.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		CnpyHttpsConfigurator cfg = new CnpyHttpsConfigurator(sslContext);
		server.setHttpsConfigurator(cfg);
		// This marks only the handlers registered before start; a handler added later through
		// addHandler is not flagged.
		for (CnpyHttpHandler h : m_contextHandlers.values()) {
			h.setUseSSL(true);
		}
	}

	/*********************************************************************************************/
	/**
	 * Initialize the http server.
	 */
	protected void init()
			throws Exception {
		// Only a port is given, so the server binds to the wildcard address on every interface.
		InetSocketAddress iaddr = new InetSocketAddress(m_port);
		if (m_useSSL) {
			if (m_keyStoreKey == null) {
				throw new Exception("No key store defined.");
			}
			// A backlog of 0 lets the system pick the default queue length.
			m_server = HttpsServer.create(iaddr, 0);
			initSSL((HttpsServer) m_server);
		}
		else {
			m_server = HttpServer.create(iaddr, 0);
		}
		for (String context : m_contextHandlers.keySet()) {
			CnpyHttpHandler handler = m_contextHandlers.get(context);
			HttpContext hc = m_server.createContext(context, handler);
			handler.setHttpContext(hc);
			// The authenticator is read at init time, so calling setAuthenticator after start has
			// no effect on existing contexts.
			if (m_authen != null) {
				hc.setAuthenticator(m_authen);
			}
		}
		// A cached pool creates threads on demand and has no upper bound.
		m_server.setExecutor(Executors.newCachedThreadPool());
	}

	/*********************************************************************************************/
	/**
	 * Get all contexts.
	 */
	protected synchronized HashSet<String> getAllContext() {
		Set<String> names = m_contextHandlers.keySet();
		if (names == null || names.isEmpty()) {
			// This returns null rather than an empty set when no handlers exist, so callers must
			// check for null.
			return null;
		}
		HashSet<String> allKeys = new HashSet<String>();
		allKeys.addAll(names);
		return allKeys;
	}

	/*********************************************************************************************/
	/**
	 * Start the server if it hasn't been started.
	 * otherwise, do not throw exception.
	 */
	public void start()
			throws Exception {
		// A second start is logged and ignored rather than rebinding the port.
		if (m_serverStarted) {
			LoggingUtils.getLogger().warn("Http Server is still running.");
			return;
		}
		init();
		m_server.start();
		m_serverStarted = true;
	}

	/*********************************************************************************************/
	/**
	 * Stop the server.
	 */
	public void stop(int delay) {
		// Stopping clears every handler and shuts each one down, so a restart needs the handlers
		// added again.
		removeAllHandlers();
		// m_server is null if start() was never called, and then this throws NullPointerException.
		m_server.stop(delay);
		if (m_useSSL) {
			LoggingUtils.getLogger().info("Https Server stopped.");
		}
		else {
			LoggingUtils.getLogger().info("Http Server stopped.");
		}
		m_serverStarted = false;
	}

	protected boolean m_useSSL = false;
	protected int m_port = 80;
	protected HttpServer m_server = null;
	protected Authenticator m_authen = null;
	protected HashMap<String, CnpyHttpHandler> m_contextHandlers = new HashMap<String, CnpyHttpHandler>();
	protected boolean m_serverStarted = false;
	protected KeyStoreSpec m_keyStoreKey = null;
}
