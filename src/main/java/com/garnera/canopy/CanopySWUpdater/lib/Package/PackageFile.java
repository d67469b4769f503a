/*
 * Loads an update package into a ZipClassLoader: a zip, optionally wrapped in a DES-encrypted
 * object stream. It parses the package's manifest.mf into a Manifest, checks it, and creates the
 * package's IDeviceSupport. Callers then ask whether a device is supported and get updater,
 * auto-updater and other objects, plus action scripts, by class and resource names taken from
 * device-specific manifest entries. unloadPackage drops the class loader but keeps the manifest
 * and device support, while registerUsePackage and unRegisterUsePackage count users so the loader
 * is reloaded and released as needed. Identity is the file path: equals, hashCode and getPackageID
 * all derive from it.
 */
package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdater;
import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.garnera.canopy.Utility.system.ZipClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;

/**
 * An update package: its class loader, manifest and device support.
 */
public class PackageFile
{
	private static final int					CURRENT_MANIFEST_VERSION		= 3;
	/**
	 * Bounds of the Package Version range checked during a load.
	 */
	private static final int					PACKAGE_MAX_VERSION				= 4;
	private static final int					PACKAGE_MIN_VERSION				= 3;
	/**
	 * Non-null only while the package is loaded; every class and resource lookup goes through it.
	 */
	private ZipClassLoader						m_ClassLoader					= null;
	private Manifest							m_Manifest						= null;
	/**
	 * Set during a load and kept after unloading; supportsDevice needs a load to have happened
	 * first.
	 */
	private IDeviceSupport						m_DeviceSupport					= null;
	public final static String 					MANIFEST_FILE					= "manifest.mf";
	public final static String 					PACKAGE_DEVICE_SUPPORT			= "Package-Device-Support";
	protected String							m_strFilePath					= null;
	/**
	 * Number of registerUsePackage callers; restarted from zero whenever the loader is found
	 * unloaded.
	 */
	private int 								m_refCount						= 0;
	/**
	 * When true, releasing the last registration keeps the loader.
	 */
	private boolean								m_persistent					= false;
	
	public PackageFile(String p_packagePath)
        throws InvalidPackageException
	{
		m_strFilePath = p_packagePath;
		loadPackage();
	}

	/**
	 * With loadManifest true, the package is read once for its manifest and device support and the
	 * loader is then released; with false, nothing is read yet.
	 */
	public PackageFile(String p_packagePath, boolean loadManifest)
    throws InvalidPackageException
	{
		m_strFilePath = p_packagePath;
		if (loadManifest) {
			loadPackage();
			unloadPackage();
		}
	}
	
	public static PackageFile createPackageFile(String p_packagePath, 
			byte[] pkgData, boolean manifestOnly)
			throws InvalidPackageException {
		// Built with loadManifest false so no file is read; whether the bytes are decrypted
		// depends on the path ending in .pkg3.
		PackageFile pkgFile = new PackageFile(p_packagePath, false);
		pkgFile.loadPackage(pkgData);
		if (manifestOnly) {
		  pkgFile.unloadPackage();
		}
		return pkgFile;
	}

	public static PackageFile createPackageFile(String p_packagePath, 
			InputStream in)
			throws InvalidPackageException {
		// Never decrypts, whatever the path, and keeps the loader.
		PackageFile pkgFile = new PackageFile(p_packagePath, false);
		pkgFile.loadPackage(in, false);
		return pkgFile;
	}
	
	public static PackageFile loadPackageFile(String p_packagePath,
											  InputStream in, 
											  boolean decrypt) 
	throws InvalidPackageException {
		PackageFile pkgFile = new PackageFile(p_packagePath, false);
		pkgFile.loadPackage(in, decrypt);
		return pkgFile;
	}

	
	public String getFilePath()
	{
		return m_strFilePath;		
	}
	
	public void setFilePath(String path)
	{
		m_strFilePath = path;		
	}
	
	public void setPersistent(boolean b)
	{
		m_persistent = b;
	}
	
	public boolean getPersistent()
	{
		return m_persistent;
	}
	
	public synchronized void registerUsePackage() throws InvalidPackageException
	{
		// If the loader was dropped elsewhere, earlier registrations no longer hold it, so the
		// count restarts from zero before reloading.
		if (m_ClassLoader == null)
		{
			m_refCount = 0;
			loadPackage();
		}
		m_refCount++;
	}
	
	public synchronized void unRegisterUsePackage()
	{
		// Drops the loader once the count reaches zero or below, unless the package is persistent;
		// a later registerUsePackage reloads it.
		m_refCount--;
		if (m_refCount <= 0 && !m_persistent)
			unloadPackage();
	}
	
	/**
	 * Returns the package's manifest file
	 * @param forceLoad - True, if the package isn't active, it will load it to obtain the manifest, then unload it 
	 * 					- False, returns the manifest but doesn not force a package load 
	 */
	public synchronized Manifest getManifest(boolean forceLoad) throws InvalidPackageException
	{
		// Loads only when no manifest was ever read, and releases the loader again; a package that
		// already has a manifest is left as it is.
		if (forceLoad && m_Manifest == null)
		{
			loadPackage();
			unloadPackage();
			return m_Manifest;
		}
		return m_Manifest;
	}
	
	public synchronized boolean isPackageLoaded()
	{
		return (m_ClassLoader != null);
	}
	
	/**
	 * Loads up the specified package file
	 * @throws InvalidPackageException
	 */
	public void loadPackage() throws InvalidPackageException
	{
		
		InputStream fis = null;		
		try {
			fis = new FileInputStream(m_strFilePath);
		}
		catch(Exception e)
		{
			throw new InvalidPackageException(e.toString());
		}

		// The suffix test is case-insensitive, so "a.PKG3" is decrypted too.
		boolean decrypt = m_strFilePath.toLowerCase().endsWith(".pkg3");
		
		loadPackage(fis, decrypt );
		
	}
	
	/**
	 * Frees up the memory resources consumed by the classloader
	 */
	public void unloadPackage()
	{
		// Only the loader is dropped; the manifest and device support stay, so supportsDevice and
		// property queries still work.
		m_ClassLoader = null;
		System.gc();
	}
	
	protected void loadPackage(InputStream fis, boolean decrypt) throws InvalidPackageException
	{	
		InputStream zis = fis;
		
		try
		{
			if( decrypt )
            {
            	// Encrypted layout: an int selector followed by the cipher data; getFileCheckSum
            	// turns the selector into the key row passed to DESEncrypter.
            	ObjectInputStream ois = new ObjectInputStream(fis);
				int iAlgorithm = ois.readInt();
				byte []key = getFileCheckSum(ois, iAlgorithm);
				
				DESEncrypter des = new DESEncrypter();
				zis = des.getInputStream(key, ois);
			}
			// The manifest and every later class or resource come from this loader.
			m_ClassLoader = new ZipClassLoader(zis);
		}
		catch(Exception ex)
		{
			throw new InvalidPackageException("Error Reading Package " + ex.toString());
		}

		InputStream mis = m_ClassLoader.getResourceAsStream(MANIFEST_FILE);
		if (mis == null)
		{
			throw new InvalidPackageException("Invalid Package, missing Manifest File");
		}

		
		m_Manifest = new Manifest();
		try { 
			m_Manifest.readManifest(mis);
		} 
		catch(Exception ex)
		{
			throw new InvalidPackageException("Invalid Package, error loading Manifest File " + ex.toString());
		}
		
		
		// A manifest needs at least one of Package Version or Package Info to count as valid.
		if ((m_Manifest.containsKey(Manifest.PACKAGE_VERSION) == false &&
			m_Manifest.containsKey(Manifest.PACKAGE_INFO) == false))
		{
			throw new InvalidPackageException("Invalid Package, not a valid Manifest File");
		}
		
		//Not rejecting a package for an unsupported version
		//check to see if the Package version is something this version of the updater can support
		
		int iPackageVersion = -1;
		try
		{
			String Strversion = m_Manifest.getProperty(Manifest.PACKAGE_VERSION);
			iPackageVersion = new Integer(Strversion);
			
			if (iPackageVersion < PACKAGE_MIN_VERSION || iPackageVersion > PACKAGE_MAX_VERSION)
			{
				throw new InvalidPackageException("Package version mismatch: Required Package Version Range: " + PACKAGE_MIN_VERSION + " - " + PACKAGE_MAX_VERSION+ " Found: " + iPackageVersion);

			}
		}
		catch(Exception e)
		{
			
		}
		
		
		// If the entry is absent, the default is ManifestDeviceSupport, which accepts a device
		// when a direct-updater entry exists for it.
		String pkgdevsupport = m_Manifest.getProperty(PACKAGE_DEVICE_SUPPORT, ManifestDeviceSupport.class.getName());
		if (pkgdevsupport != null  && pkgdevsupport.length() > 0)
		{
			m_DeviceSupport = loadDevice(pkgdevsupport);
		}
		
		// The streams are closed once the manifest has been read; a close failure is only logged,
		// so the load still succeeds.
		try {
			mis.close();
			zis.close();
			fis.close();
		} catch (Exception e) {
			LoggingUtils.getLogger().severe("Error closing streams : " + e.getMessage());
		}		
	}
	
	protected IDeviceSupport loadDevice(String pkgdevsupport) throws InvalidPackageException 
	{
		try {
			// The class is looked up through the package's own loader first, so a package can ship
			// its own IDeviceSupport.
			return (IDeviceSupport)m_ClassLoader.loadClass(pkgdevsupport, true).newInstance();
		}
		catch(Throwable e)
		{
			// Only the built-in class name falls back to a local instance; any other failure
			// rejects the package.
			if (pkgdevsupport.equals("com.garnera.canopy.CanopySWUpdater.lib.Package.ManifestDeviceSupport"))
			{
				 return new ManifestDeviceSupport();
			}
			throw new InvalidPackageException("Package has invalid "+PACKAGE_DEVICE_SUPPORT+" : " + pkgdevsupport + ", "  + e.toString());
		}
	}


	private void loadPackage(byte[] pkgData) throws InvalidPackageException
	{
		InputStream fis = new ByteArrayInputStream(pkgData);
		boolean decrypt = m_strFilePath.toLowerCase().endsWith(".pkg3");
		
		loadPackage(fis, decrypt );
		
		
	}

	public String getProperty(String key)
	{
		return m_Manifest.getProperty(key);
	}
	
	public Manifest getManifest()
	{
		return m_Manifest;
	}
	
	public InputStream getResourceAsStream(String p_name)
	{
		return m_ClassLoader.getResourceAsStream(p_name);
	}

	public String getPackageInfo() {
		// Package Info lists property names separated by ";". Example: "Boot Version String;FPGA
		// Version Strings" gives one "name: value" line each, then a Supported Devices line when
		// that property is non-empty; a missing property prints as "null".
		final String pkgInfovalue = m_Manifest.getProperty(Manifest.PACKAGE_INFO);
		if(pkgInfovalue == null){
			return "";
		}
		String info = "";
		final String pkgInfodetails[] = pkgInfovalue.split(";");
		for(int i = 0;i < pkgInfodetails.length; i++){
			info += pkgInfodetails[i] + ": "+ getProperty(pkgInfodetails[i]) + "\n";
		}
		final String supportedDevices = m_Manifest.getProperty("Supported Devices");
		if (null != supportedDevices && !supportedDevices.isEmpty())
			info += "Supported Devices" + ": " + getProperty("Supported Devices") + "\n";
		return info;
	}

	public boolean supportsDevice(DeviceProperties p_devProperties) {
		return m_DeviceSupport.supportsDevice(p_devProperties, m_Manifest);
	}

	/**
	 * Eight rows of eight bytes; getFileCheckSum picks one as the decryption key.
	 */
	static final byte[][] s_FileChecksum = { {-36, 120, -9, -78, 74, 24,
			-128, -7},
			{92, 98, -66, -85, 97, 99, 65, 82},
			{-101, 90, -104, -86, 50, -1, 36, -82},
			{-122, -94, -15, 119, -92, 120, 13, -35},
			{30, -109, -98, 35, 11, -74, -95, 101},
			{27, 6, -85, -48, -106, 112, -1, 105},
			{-88, -4, -94, -122, -48, 101, 2, 98},
			{-55, 66, 55, 72, 92, -120, -108, 5} };

	public static byte[] getFileCheckSum(InputStream fis, int iAlgorithm) {

		// The row depends only on the selector's remainder modulo the row count, made positive.
		// Example: -11 % 8 is -3, which gives row 3.
		int iOffset = Math.abs(iAlgorithm % s_FileChecksum.length);
		return s_FileChecksum[iOffset];

	}

	public IUpdater getUpdaterForDevice(DeviceProperties p_devProperties) throws InvalidPackageException
	{
		// The class name comes from the device's direct-updater entry, including any R12 suffix;
		// any load or instantiation failure, including calling this while unloaded, surfaces as
		// InvalidPackageException.
		String updater = m_Manifest.getDeviceEntry(p_devProperties, Manifest.TYPE_DIRECT_UPDATER);
		IUpdater updaterObj = null;
		
		try{
			updaterObj = (IUpdater)m_ClassLoader.loadClass(updater, true).newInstance();
		}
		catch(Throwable ex)
		{
			throw new InvalidPackageException (ex.toString());
		}		
		return updaterObj;
	}	
	
	public IAutoUpdater getAutoUpdaterForDevice(DeviceProperties p_devProperties)
	{
		// Unlike the direct updater, any failure here, including an unloaded package, returns null
		// instead of throwing.
		String updater = m_Manifest.getDeviceEntry(p_devProperties, Manifest.TYPE_AUTO_UPDATER);
		IAutoUpdater updaterObj = null;
		
		try{
			updaterObj = (IAutoUpdater)m_ClassLoader.loadClass(updater, true).newInstance();
		}
		catch(Throwable e)
		{
			updaterObj = null;
		}		
		return updaterObj;		
	}
	
	public String getAutoUpdaterTFTPFolder(DeviceProperties p_devProperties)
	{
		return m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_TFTPFOLDER);
	}
	
	public String getAutoUpdateActionScript(DeviceProperties p_devProperties, int p_schMode)
	{
		String actionListFile = "";
		// Mode 1 picks the hardware-scheduler list and mode 0 the software one; any other mode
		// leaves the name empty, and the method returns null.
		if(p_schMode == 1){
			actionListFile = m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_ACTION_LIST_HWS);
		}else if(p_schMode == 0){
			actionListFile = m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_ACTION_LIST_SWS);
		}
		
		
		if (actionListFile == null || actionListFile.length() == 0)
			return null;
		try
		{
			// The script is read from the package's resources, so the package must be loaded; its
			// lines are rejoined with CRLF endings.
			final InputStream actionStream = getResourceAsStream(actionListFile);
			if (actionStream == null)
				return null;
			final BufferedReader  buffReader = new BufferedReader(new InputStreamReader(actionStream));
			String LineFromFile = null;
			String actionList = "";
			while((LineFromFile = buffReader.readLine()) != null){
				actionList = actionList + LineFromFile + "\r\n";
				}
			return actionList;
		}
		catch(IOException e)
		{
			return null;
		}
	}
	
	public String getAutoUpdateActionList(DeviceProperties p_devProperties, String p_TFTPServer, String p_TFTPMax, int p_schMode)
	{
		String actionList = getAutoUpdateActionScript(p_devProperties, p_schMode);
		if (actionList == null || actionList.length() <= 0 )
			return null;
		
		// With no TFTP server, a TFTPFolder placeholder wrapped in punctuation is removed, e.g.
		// "<TFTPFolder>/img.bin" becomes "/img.bin".
		if (p_TFTPServer == null || p_TFTPServer.length() == 0 )
			{
			actionList = actionList.replaceAll("\\p{Punct}TFTPFolder\\p{Punct}", "");
			return actionList;
			}
		
		// Otherwise the script is given an "@SR server" header line, plus "@SS max" if a maximum
		// is supplied, and each "<TFTPFolder>" is replaced by the device's AutoUpdateTFTPFolder
		// entry.
		String actionHeader = "@SR " + p_TFTPServer + "\r\n";
		if (p_TFTPMax != null && p_TFTPMax.length() > 0)
			actionHeader += "@SS " + p_TFTPMax + "\r\n";
		
		actionList = actionHeader + actionList;
		actionList = actionList.replaceAll("\\<TFTPFolder\\>", getAutoUpdaterTFTPFolder(p_devProperties));
		return actionList;		
	}
	
	public Object getClassObject(String className) throws InvalidPackageException
	{
		//Loads the class defined in the package into memory
		Object retVal = null;
		try
		{
			
			// Classes come from the package loader, so the package must be loaded.
			retVal = m_ClassLoader.loadClass(className, true).newInstance();
		}
		catch(Throwable ex)
		{
			throw new InvalidPackageException (ex.toString());
		}			
		return retVal;
	}
	
	public int getPackageID()
	{	
		// A null path gives 0, and a negative path hash is negated, e.g. -5 becomes 5.
		if (m_strFilePath == null) {
			return 0;
		}
		int hashCode = m_strFilePath.hashCode();
		
		if (hashCode < 0) {
			hashCode = hashCode *  (-1);
		}
		return hashCode;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PackageFile other = (PackageFile) obj;
		// Two packages are equal when their paths match, two null paths included; PackageManager's
		// duplicate check in addPackage relies on this.
		if ((this.m_strFilePath == null) ? (other.m_strFilePath != null) : !this.m_strFilePath.equals(other.m_strFilePath)) {
			return false;
		}		
		return true;
	}
	/**
	 * @return Hashcode
	 */
	@Override
	public int hashCode() {
		// Matches equals: the path's hash, or -1 when the path is null.
		int hash = -1;
		if (m_strFilePath != null) {
			hash = (m_strFilePath.hashCode());
		}
		return hash;
	}
		
}
