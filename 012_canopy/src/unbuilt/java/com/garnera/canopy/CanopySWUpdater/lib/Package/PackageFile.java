package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdater;
import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.system.ZipClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * PackageFile.java
 *
 * Represents a loaded package. A package is a Jar file
 * containing a File Manifest "/manifest.mf"
 * That conforms to the CanopySWUpdater
 *
 */
public class PackageFile {

	/**
	 * Supported range of package manifest versions.
	 */
	private static final int CURRENT_MANIFEST_VERSION = 1;
	private static final int PACKAGE_MAX_VERSION = CURRENT_MANIFEST_VERSION;
	private static final int PACKAGE_MIN_VERSION = CURRENT_MANIFEST_VERSION;
	/**
	 * Provide a name for the manifest file in a standard format.
	 */
	public static final String MANIFEST_FILE = "manifest.mf";
	/**
	 * Provides information about the current Devices that
	 * a Package can support
	 * <p>
	 * <b>KEY: package-device-support</b>
	 * <br>Value: Class name that implements IDeviceSupport.
	 * <br>Optional: Yes
	 * <br>Semantics: If Present, specifies the class used to check if the package
	 * supports the particular device.  If not present the Code Will assume
	 * com.garnera.canopy.CanopySWUpdater.lib.Package.ManifestDeviceSupport as default.
	 */
	public static final String PACKAGE_DEVICE_SUPPORT = "Package-Device-Support";
	/**
	 * Instance of the ZipClassLoader that is initialized when
	 * the Class is used and destroyed when the package is
	 * unloaded.
	 */
	private ZipClassLoader m_ClassLoader = null;
	/**
	 * Instance of the Manifest File that is loaded when the
	 * Package is loaded and destroyed when the Package is
	 * removed from Memory.
	 */
	private Manifest m_Manifest = null;
	/**
	 * Instance of a class that implements IDeviceSupport.
	 * This is what is used to find out if a
	 * device supports a package or not.
	 */
	private IDeviceSupport m_DeviceSupport = null;
	/**
	 * Path of the package file.
	 */
	protected String m_strFilePath = null;

	public String getFilePath(){
		return m_strFilePath;
	}

	public void setFilePath( String path){
		m_strFilePath = path;
	}
	/*
	 * Use count for managing when
	 * the package is unloaded.
	 */
	private int m_refCount = 0;
	private boolean m_persistent = false;

	public void setPersistent( boolean b){
		m_persistent = b;
	}

	public boolean getPersistent(){
		return m_persistent;
	}

	/**
	 * Constructor for PackageFile.
	 * Loads the Manifest for a package
	 * from a jar file's Filepath.
	 *
	 * @param    p_packagePath FilePath.
	 *
	 * @exception InvalidPackageException Exception that occurs when package is invalid.
	 */
	public PackageFile(String p_packagePath) throws InvalidPackageException {

		m_strFilePath = p_packagePath;
		loadPackage();
	}

	/**
	 * Constructor for PackageFile.
	 * Loads the Manifest for a package
	 * from a jar file's Filepath.
	 *
	 * @param    p_packagePath FilePath.
	 * @param	loadManifest when true Manifest will be loaded.
	 *
	 * @exception InvalidPackageException Exception that occurs when package is invalid.
	 */
	public PackageFile(String p_packagePath, boolean loadManifest) throws InvalidPackageException {
		m_strFilePath = p_packagePath;
		if (loadManifest) {
			loadPackage();
			unloadPackage();
		}
	}

	/**
	 * Creates and loads a package file using package Data passed.
	 *
	 * @param    p_packagePath File name of the package.
	 * @param	pkgData Contents of the package.
	 * @param	manifestOnly when true only the Manifest is kept loaded.
	 * @exception InvalidPackageException
	 * @return   PackageFile
	 */
	public static PackageFile createPackageFile(String p_packagePath, byte[] pkgData, boolean manifestOnly) throws InvalidPackageException {
		//Create a PackageFile without loading or unpacking
		PackageFile pkgFile = new PackageFile(p_packagePath, false);
		//Load the PkgData
		pkgFile.loadPackage(pkgData);
		if (manifestOnly) {
			pkgFile.unloadPackage();
		}
		return pkgFile;

	}

	/**
	 * Method to be called when a package is used/required by an
	 * object.
	 * Managing history of use is preinitialized.
	 * The last use  must always unregister.
	 */
	public synchronized void registerUsePackage() throws InvalidPackageException {

		if (m_ClassLoader == null) {
			m_refCount = 0;
			loadPackage();
		}
		//Increment the use counter
		m_refCount++;

	}

	/**
	 * Method to be called when and Object using the
	 * package is destroyed.
	 */
	public synchronized void unRegisterUsePackage() {
		//Decrement the m_refCount
		m_refCount--;
		//If there are no more occurances of usage
		//Make sure to cleanup any dataStructures associated
		//in memory with this package.
		if (m_refCount <= 0 && !m_persistent) {
			//De Allocate the data structures
			unloadPackage();
		}
	}

	/**
	 * Retrives manifest for this package.
	 *
	 * @return   Manifest.
	 */
	public synchronized Manifest getManifest(boolean forceLoad) throws InvalidPackageException {

		if (forceLoad) {
			if (m_Manifest == null) {
				loadPackage();
				unloadPackage();
				return m_Manifest;
			}
		}
		return m_Manifest;
	}

	public synchronized boolean isPackageLoaded() {
		return (m_ClassLoader != null);
	}

	/**
	 * Loads a package.This Method is called from the constructor implicitly.
	 * However, should used also to load the entire Package from memory
	 * for example when it must deploy new software to a module.
	 *
	 */
	public void loadPackage() throws InvalidPackageException {

		InputStream fis = null;
		try {
			fis = new FileInputStream(this.m_strFilePath);
		} catch (Exception e) {
			throw new InvalidPackageException(e.toString());
		}
		boolean decrypt = m_strFilePath.toLowerCase().endsWith(".pkg3");
		loadPackage( fis, decrypt);

	}

	/**
	 * Helps management of memory for the applcation
	 * Takes a package and clears any remaining data overhead created by the
	 * classloader.
	 */
	public void unloadPackage() {
		m_ClassLoader = null;
		//Take hint for Garbage collection.
		System.gc();
	}

	protected void loadPackage( InputStream fis, boolean decrypt) throws InvalidPackageException {

		InputStream mis = null;
		InputStream zis = fis;

		try {

			//Initialize Decryption Objects
			if( decrypt) {
				ObjectInputStream ois = new ObjectInputStream( fis);
				//Read the 4 byte Integer from the file.
				//this is used for determining the Checksum
				int iAlgorithm = ois.readInt();
				byte[] key = getFileCheckSum(ois, iAlgorithm);
				DESEncrypter des = new DESEncrypter();

				zis = des.getInputStream( key, ois);
			}
			//Based on the InputStream
			//(DESEncrypted or Otherwise)
			//construct the ZipClassloader with the right input Stream
			m_ClassLoader = new ZipClassLoader(zis);
		} catch (Exception ex) {
			//Includes errors in DES Initailization or Classloader construction
			throw new InvalidPackageException("Error Reading Package " + ex.toString());
		}

		mis = m_ClassLoader.getResourceAsStream(MANIFEST_FILE);

		if (mis == null)
			throw new InvalidPackageException("Invalid Package, missing Manifest File");

		m_Manifest = new Manifest();

		try {
			m_Manifest.readManifest(mis);
		} catch (Exception ex) {
			throw new InvalidPackageException("Invalid Package, error loading Manifest File " + ex.toString());
		}
		if (!m_Manifest.containsKey(Manifest.PACKAGE_VERSION) && !m_Manifest.containsKey(Manifest.PACKAGE_INFO)) {
			throw new InvalidPackageException("Invalid Package, not a valid Manifest File");
		}
		int iPackageVersion = -1;

		try {
			String Strversion = m_Manifest.getProperty(Manifest.PACKAGE_VERSION);
			iPackageVersion = (new Integer(Strversion)).intValue();

			if (iPackageVersion < PACKAGE_MIN_VERSION || iPackageVersion > PACKAGE_MAX_VERSION) {
				throw new InvalidPackageException("Package version mismatch: "
						+ "Required Package Version Range: "
						+ PACKAGE_MIN_VERSION
						+ " - "
						+ PACKAGE_MAX_VERSION
						+ " Found: "
						+ iPackageVersion);
			}
		} catch (NumberFormatException e) {
		} //no Package-Version

		String pkgdevsupport = m_Manifest.getProperty(PACKAGE_DEVICE_SUPPORT, ManifestDeviceSupport.class.getName());

		if (pkgdevsupport != null && pkgdevsupport != "") {
			m_DeviceSupport = loadDevice(pkgdevsupport);
		}
		try {
			mis.close();
			zis.close();
			fis.close();
		} catch (Exception e) {
		}
	}

	protected IDeviceSupport loadDevice(String pkgdevsupport) throws InvalidPackageException {
		try {
			IDeviceSupport device = (IDeviceSupport) (m_ClassLoader.loadClass(pkgdevsupport, true).newInstance());
			return device;
		} catch (Throwable e) {

			// fall back to the built-in default device support class
			if (pkgdevsupport.equals("com.garnera.canopy.CanopySWUpdater.lib.Package.ManifestDeviceSupport"))
				return new ManifestDeviceSupport();

			throw new InvalidPackageException(
				"Package has invalid Package-Device-Support : " + pkgdevsupport + ", " + e.toString());
		}

	}

	private void loadPackage(byte[] pkgData) throws InvalidPackageException {
		ByteArrayInputStream fis = new ByteArrayInputStream(pkgData);
		boolean decrypt = m_strFilePath.toLowerCase().endsWith(".pkg3");
		loadPackage( fis, decrypt);

	}

	/**
	 * Retrives the found key from the Manifest File for this package.
	 *
	 * @param    key Found key from the Manifest File.
	 *
	 * @return   String Value for the found key from the Manifest File.
	 */
	public String getProperty(String key) {
		return this.m_Manifest.getProperty(key);
	}

	public Manifest getManifest() {
		return m_Manifest;
	}

	public InputStream getResourceAsStream(String p_name) {
		return m_ClassLoader.getResourceAsStream(p_name);
	}

	public Hashtable getPackageInfo() {
		String pkgInfovalue = m_Manifest.getProperty(Manifest.PACKAGE_INFO);
		Hashtable pkgInfo = new Hashtable();
		if (pkgInfovalue == null) {
			return pkgInfo;
		}
		String[] pkgInfodetails = (pkgInfovalue).split(";");
		for (int i = 0; i < pkgInfodetails.length; i++) {
			// A listed key the manifest lacks has no value, and a Hashtable takes no null value.
			if (m_Manifest.getProperty(pkgInfodetails[i]) != null) {
				pkgInfo.put(pkgInfodetails[i], m_Manifest.getProperty(pkgInfodetails[i]));
			}
		}
		return pkgInfo;
	}

	/**
	 * Checks if this package is able to support a device by finding
	 * if a particular the DeviceSupport is set-up to handle a certain
	 * device type.
	 *
	 * @param    p_devProperties Device Properties as found from Discovery.
	 * @return  boolean True if the device supports the package; False otherwise.
	 */
	public boolean supportsDevice(DeviceProperties p_devProperties) {
		return (m_DeviceSupport.supportsDevice(p_devProperties, this.m_Manifest));
	}

	/**
	 * used in order to build the decryption key
	 */
	static final byte[][] s_FileChecksum =
		{
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 }
	};

	/**
	 * Selects the decryption key for the given algorithm number.
	 * @param    fis package stream (not read)
	 * @param    iAlgorithm algorithm number read from the package
	 * @return   the key bytes
	 */
	public static byte[] getFileCheckSum(InputStream fis, int iAlgorithm) {

		int iOffset = Math.abs(iAlgorithm % s_FileChecksum.length);

		return s_FileChecksum[iOffset];
	}

	/**
	 * Retrives the Updater Implementer for a particular Device.
	 *
	 * @param    p_devProperties Device Properties as provided from Discovery.
	 * @return   IUpdater
	 * @exception InvalidPackageException Exception that occurs when package is invalid.
	 */
	public IUpdater getUpdaterForDevice(DeviceProperties p_devProperties) throws InvalidPackageException {

		IUpdater updaterObj = null;
		String updater = this.m_Manifest.getDeviceEntry( p_devProperties, Manifest.KEY_UPDATE_IMPL);

		try {
			updaterObj = (IUpdater) (this.m_ClassLoader.loadClass(updater,
					true).newInstance());

		} catch (Throwable ex) {
			throw new InvalidPackageException(ex.toString());
		}

		return updaterObj;
	}

	/**
	 * Retrives the Auto Updater Implementer for a particular Device.
	 *
	 * @param    p_devProperties Device Properties as provided from Discovery.
	 * @return   IAutoUpdater
	 */
	public IAutoUpdater getAutoUpdaterForDevice(DeviceProperties p_devProperties) {
		IAutoUpdater updaterObj = null;
		String updater = this.m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_IMPL);
		try {
			updaterObj = (IAutoUpdater) (this.m_ClassLoader.loadClass(updater, true).newInstance());

		} catch (Throwable ex) {
			return null;
		}

		return updaterObj;
	}
	
	/**
	 * Retrives the TFTP folder for a particular Device. This is the TFTP folder having 
	 * all update and binary files needed for a particular Device.
	 *
	 * @param    p_devProperties Device Properties as provided from Discovery.
	 * @return   String folder
	 */
	public String getAutoUpdaterTFTPFolder(DeviceProperties p_devProperties) {
		String tftp = this.m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_TFTPFOLDER);
		
		return tftp;
	}

	public String getAutoUpdateActionScript( DeviceProperties p_devProperties, int p_schMode)
	{
		// If HW scheduler is supported then...
		String actionListFile = "";
		if (p_schMode == 1)
		{
			actionListFile = m_Manifest.getDeviceEntry(p_devProperties, Manifest.KEY_AUTO_UPDATE_ACTION_LIST_HWS);
		}
		else if ( p_schMode == 0 ) // else it supports software schedule..
		{
				actionListFile = m_Manifest.getDeviceEntry( p_devProperties, Manifest.KEY_AUTO_UPDATE_ACTION_LIST_SWS);
		}

		try
		{
			InputStream actionStream = getResourceAsStream(actionListFile);
			if (actionStream == null)
			{
				return null;
			}
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(actionStream));
			String LineFromFile = null;
			String actionList = "";
			while ( (LineFromFile = buffReader.readLine()) != null )
			{
				actionList = actionList + LineFromFile + "\r\n";
			}
						
			return actionList;
		}
		catch (IOException e)
		{
			return null;
		}

	}


	public String getAutoUpdateActionList( DeviceProperties p_devProperties, 
											String p_TFTPServer, 
											String p_TFTPMax,
											int p_schMode)
	{
		String actionList = getAutoUpdateActionScript( p_devProperties, p_schMode);
	
		if (actionList ==  "" || actionList ==  null)
		{
			return null;
		}

		if (p_TFTPServer != null && !p_TFTPServer.equals("") )
		{
			String actionHeader = "@SR " + p_TFTPServer + "\r\n";
			if (p_TFTPMax != null && !p_TFTPMax.equals(""))
			{
				actionHeader = actionHeader + "@SS " + p_TFTPMax + "\r\n";
			}

			actionList = actionHeader + actionList;

			// substitute the TFTP folder for the tag
			actionList = actionList.replaceAll("\\<TFTPFolder\\>", getAutoUpdaterTFTPFolder( p_devProperties));

		}
		else // TFTP is null - remove the tag from the flie
		{
			actionList = actionList.replaceAll("\\p{Punct}TFTPFolder\\p{Punct}","");
		}

		return actionList;
	}

	/**
	 * Creates an instance of a class contained in the package.
	 * @param    className name of the class
	 * @return   the new instance
	 */
	public Object getClassObject(String className) throws InvalidPackageException {

		Object retVal = null;

		try {
			retVal = (Object) (this.m_ClassLoader.loadClass(className, true).newInstance());
		} catch (Throwable ex) {
			throw new InvalidPackageException(ex.toString());
		}

		return retVal;
	}

}
