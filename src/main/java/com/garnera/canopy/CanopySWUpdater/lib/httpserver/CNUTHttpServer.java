/*
 * Single shared server that runs an HTTP listener, an HTTPS listener or both according to a
 * bitmask, and hosts packages for registered MACs. start stops any running listener, prepares a
 * per-host certificate keystore, starts the configured listeners, attaches the default handler,
 * and then loads packages on a background thread through reflection. registerAP and deRegisterAP
 * share one package handler per package ID under the handler map's lock, and attach or detach it
 * on the listeners. Handlers are attached only to listeners that exist at call time, so
 * registration has effect only after start.
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.http.keystore.KeyStoreManager;
import com.garnera.canopy.Utility.net.http.keystore.KeyStoreSpec;
import com.garnera.canopy.Utility.net.http.server.CnpyHttpHandler;
import com.garnera.canopy.Utility.security.X509CertUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CNUTHttpServer {

	/**
	 * These are bit flags, so BOTH_SERVER is 3; getServerStatus sums the same bits for the
	 * listeners that are started.
	 */
	public final static int HTTP_SERVER = 0x1;
	public final static int HTTPS_SERVER = 0x2;
	public final static int BOTH_SERVER = HTTP_SERVER + HTTPS_SERVER;

	private HttpServerImpl m_httpServer = null;
	private HttpServerImpl m_httpsServer = null;

	private int m_startupConfig = HTTP_SERVER;

	private CNUTHttpHandler m_defaultHandler = null;
	/**
	 * Maps package ID to handler; registerAP and deRegisterAP lock on it, and the hosting thread
	 * passes it to its reflective call.
	 */
	private final HashMap<Integer, PackageHandler> m_packageHandlerList = new HashMap<Integer, PackageHandler>();
	
	
	private String m_hostname = "localhost";
	
	private KeyStoreSpec m_keyStoreSpec = null;
	/**
	 * Static and read only by the constructor, so setBaseContext takes effect only if called
	 * before the first getInstance.
	 */
	private static String m_baseContext = "/";
	
	private String m_lastServerURL = null;
	
	private String m_lastAddrBind = null;
	
	private CNUTHttpServer() {
		m_defaultHandler = new CNUTHttpHandler(m_baseContext);
	}
	
	private static CNUTHttpServer m_instance = null;

	public static CNUTHttpServer getInstance() {
		if(m_instance == null) {
			m_instance = new CNUTHttpServer();
		}
		return m_instance;
	}
	
	public static void setBaseContext(String context) {
		m_baseContext = context;
	}
	
	private CertPack loadCanopyCAPackage() {
		try {
		CertPack canopyCAPackage = new CertPack();
		canopyCAPackage.loadPackage();
		return canopyCAPackage;
		} catch(Exception e)
		{
			LoggingUtils.getLogger().severe("Failed to load CA Package,"+e.toString());
			return null;
		}
	}
	
	
	/**
	 * @param handler
	 */
	public void addHttpHandler(CnpyHttpHandler handler) {
		
		
		// Handlers go only to listeners that exist now; with neither created, the handler is
		// attached nowhere.
		if(m_httpServer != null) {
			m_httpServer.addHandler(handler);
		}
		if(m_httpsServer != null) {
			m_httpsServer.addHandler(handler);
		}
	}
	
	/**
	 * With both listeners present, the result reflects the HTTPS removal only; exceptions are
	 * logged and reported as false.
	 */
	private boolean removeHandler(CnpyHttpHandler handler) {
		try {
			boolean removed = false;
			if(m_httpServer != null) {
				removed = m_httpServer.removeHandler(handler.getContext()); 
				
			}
			if(m_httpsServer != null) {
				removed = m_httpsServer.removeHandler(handler.getContext());
			}
			return removed;
		} catch(Exception e) {
			LoggingUtils.getLogger().info("Exception while removing handler: " + e.toString());
			return false;
		}
	}
	
	public void setStartupConfig(int conf) {
		m_startupConfig = conf;
	}
	public int getStartupConfig() {
		return m_startupConfig;
	}
	
	public String getHostname() {
		return m_hostname;
	}
	
	public void setHostname(String ip) {
		m_hostname =  ip;
	}
	
	/**
	 * Takes the first locally scanned address, or "localhost" when none is found.
	 */
	public static String getDefaultLocalIP() {
		 ArrayList<String> ips  = X509CertUtils.scanLocalIPAddresses(true);
		 if(ips.isEmpty()) return "localhost";
		 return ips.get(0);
	}
	
	/**
	 * Only HTTPS started gives 2, both give 3, and none gives 0.
	 */
	public int getServerStatus() {
		int status = 0x0;
		if(m_httpServer != null && m_httpServer.isServerStarted()) {
			status += HTTP_SERVER;
		}
		if(m_httpsServer != null && m_httpsServer.isServerStarted()) {
			status += HTTPS_SERVER;
		}
		
		return status;
	}
	
	public boolean isServerStarted() {
		return getServerStatus() > 0;
	}
	
	private KeyStoreSpec loadServerKeyStore(){
		

		if(m_hostname == null || m_hostname.length() ==0) {
			m_hostname = getDefaultLocalIP();
		} 
		String storeName = "cnutsvr_"+ m_hostname.replaceAll("\\.", "_") + ".jks";
		KeyStoreSpec svrSpec = new KeyStoreSpec(storeName, "cnutsvr", "CNUTS3v3r");
		
		svrSpec.setHostname(m_hostname);
		svrSpec.setCanopyDefault(false);
		
		if(KeyStoreManager.getInstance().contains(svrSpec)) 
			return svrSpec;
		
		LoggingUtils.getLogger().info("Generating certificate for host:" + m_hostname +" ...");
		
		CertPack canopyCAPackage = loadCanopyCAPackage();
		if(canopyCAPackage != null) {
			try {
				KeyStore  ks = canopyCAPackage.generateKeyStore(svrSpec);
				if(ks != null) {
					KeyStoreManager.getInstance().addKeyStore(svrSpec, ks);
					return svrSpec;
				} else {
					LoggingUtils.getLogger().severe("Failed to generate certificate, Keystore is null");
				}
			} catch(Exception e)
			{
				LoggingUtils.getLogger().severe("Failed to generate certificate,"+e.toString());
			}
		}
		LoggingUtils.getLogger().warn("Failed to create certficate, using default certificate instead.");
		svrSpec = new KeyStoreSpec("cnutsvr.jks", "cnutsvr", "CNUTS3v3r");
		svrSpec.setCanopyDefault(true);
		return svrSpec;
	}
	
	public String getLastAddrBind() {
		return m_lastAddrBind;
	}
	
	public String getLastServerURL() {
		return m_lastServerURL;
	}
	
	/**
	 * @throws Exception 
	 */
	public void start() throws Exception {

		// Stops any running listener first, so a restart replaces listeners rather than adding to
		// them.
		stop(0);
		m_keyStoreSpec = loadServerKeyStore();

		m_lastAddrBind = null;
		try {
			if ((m_startupConfig & HTTP_SERVER) == HTTP_SERVER) {

			LoggingUtils.getLogger().info("Starting server on HTTP...");
			m_httpServer = new HttpServerImpl(false);
			m_httpServer.setKeyStoreSpec(m_keyStoreSpec);
			// When both listeners are configured, the HTTPS values assigned below overwrite these,
			// so the last URL and bind text describe HTTPS.
			m_lastServerURL = "http://"+getHostname()+":" + m_httpServer.getPort();
			m_lastAddrBind = "http://"+getHostname() + " on port:" + m_httpServer.getPort();
			m_httpServer.start();
			LoggingUtils.getLogger().info("Server on HTTP started");

			}
			if ((m_startupConfig & HTTPS_SERVER) == HTTPS_SERVER) {
				LoggingUtils.getLogger().info("Starting server on HTTPS...");
				m_httpsServer = new HttpServerImpl(true);
				m_httpsServer.setKeyStoreSpec(m_keyStoreSpec);
				m_lastServerURL = "https://"+getHostname()+":" + m_httpsServer.getPort();
				m_lastAddrBind = "https://" + getHostname() + " on port:" + m_httpsServer.getPort();
				m_httpsServer.start();
				LoggingUtils.getLogger().info("Server on HTTPS started");
			}
			// The default handler is attached only after the listeners exist, since addHttpHandler
			// skips missing ones.
			addHttpHandler(m_defaultHandler);
			// When server is started, get the ap selected packages and start
			// hosting them on http(s) server
			new Thread(new PackageHostingThread(this)).start();

		} catch (Exception e) {
			LoggingUtils.getLogger().info("Exception while starting server: " + e.toString());
			// On failure, started listeners are stopped before the exception is rethrown.
			stop(0);
			throw e;
		}
	}

	/**
	 * @param delay
	 */
	public void stop(int delay) {

		// A listener field is cleared only if that listener reports started; otherwise it is left
		// as is.
		if (m_httpServer != null
				&& m_httpServer.isServerStarted()) {
			m_httpServer.stop(delay);
			m_httpServer = null;

		}

		if (m_httpsServer != null
				&& m_httpsServer.isServerStarted()) {
			m_httpsServer.stop(delay);
			m_httpsServer = null;
		}

	}

	/**
	 * @param mac
	 * @param pkgFile
	 */
	public void registerAP(String mac, PackageFile pkgFile) {

		// One handler is shared by every MAC registered against the same package ID; the first
		// registration creates it and attaches it to the current listeners.
		int pkgID = pkgFile.getPackageID();
		Integer id = new Integer(pkgID);

		PackageHandler handler = null;

		synchronized (m_packageHandlerList) {

			handler = m_packageHandlerList.get(id);

			if (handler != null) {
				handler.registerAP(mac);
			} else {
				LoggingUtils.getLogger().info("HTTP(s) server loading package:" + pkgFile.getFilePath());
				handler = new PackageHandler(pkgFile);
				m_packageHandlerList.put(id, handler);

				handler.registerAP(mac);

				addHttpHandler(handler);
			}
		}
	}

	/**
	 * Removes the MAC from the first handler that holds it. When that handler has no MACs left, it
	 * is dropped from the map and detached from the listeners, and the detach result is returned.
	 * Returns false when no handler holds the MAC.
	 */
	public boolean deRegisterAP(String mac) {

		synchronized (m_packageHandlerList) {

			PackageHandler handler;
			for (Iterator<PackageHandler> iter = m_packageHandlerList.values().iterator(); 
															iter.hasNext();) {
				handler = iter.next();

				if (handler.deRegisterAP(mac)) {
					if (handler.isEmpty()) {
						LoggingUtils.getLogger().info("HTTP server unloading package:" + handler.getPackage().getFilePath());
						iter.remove();
						return removeHandler(handler);
					}
					return true;
				}
			}
		}

		return false;
	}
	
	public String getDefaultContext() {
		
		return m_defaultHandler.getContext();
	}

	/**
	 * Looks up a class by name at run time and invokes its loadPackageOnServerStartUp with this
	 * server and the handler map, passing the class object as receiver. If the class or method is
	 * absent, the failure is only logged and no packages are preloaded.
	 */
	class PackageHostingThread implements Runnable {
		CNUTHttpServer cNUTHttpServer = null;

		public PackageHostingThread(CNUTHttpServer cNUTHttpServer) {

			this.cNUTHttpServer = cNUTHttpServer;
		}

		public void run() {
			try {
				Class JWndMain = Class
						.forName("com.garnera.canopy.CanopySWUpdater.GUI.JWndMain", true, getClass().getClassLoader());
				if (JWndMain != null) {

					LoggingUtils.getLogger()
							.debug("Started hosting packages on HTTP(s) server. This may take time depending on the number of packages selected.");
					Class[] params = new Class[] {
							CNUTHttpServer.class,
							m_packageHandlerList.getClass() };
					Method method = JWndMain.getDeclaredMethod(
							"loadPackageOnServerStartUp", params);
					method.invoke(JWndMain, new Object[] { cNUTHttpServer, m_packageHandlerList });
					LoggingUtils.getLogger().debug("Package hosting completed.");
				}
			} catch (Exception e) {
				LoggingUtils.getLogger().info("JWndMain class is not loaded using java reflaction. " + e.toString());
			}

		}
	}
}
