package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A container for the package files 
 */
public class PackageManager {
	
	public final static String DISABLE_AUTOUPDATE_PKG  
										     = "DisableAutoUpdate.zip";
	private ArrayList<PackageFile>  m_PackageList = new ArrayList<PackageFile>();
	private String m_errMessage = "";
	private static PackageFile 	 m_defaultDisablePackage = null;
	public final static HashMap<String, String>  devicePkgMapping 
									= new HashMap<String, String>();
	
	public PackageManager()
	{
		loadDefaultDisablePackage();
	}
	
	/**
	 * Loads the package file 
	 * @param p_packagePath - The full path to the package file to load
	 */
	public boolean loadPackage(String p_packagePath, StringBuffer p_packageInfo)
	{
		try
		{
			PackageFile newPackage = new PackageFile(p_packagePath);
			m_PackageList.add(newPackage);
			String pkgInfo = newPackage.getPackageInfo();
			p_packageInfo = p_packageInfo.append(pkgInfo);
			
			return true;
		}
		catch(Exception e)
		{
			m_errMessage = "Cannot load package: " + p_packagePath + ". " + e.getMessage() +
				"\nPackage might not be compatible with CNUT 2.0. Use appropriate packages.";
			return false;
		}
	}
	
	/**
	 * Removes the given package from the list
	 * @param p_pkgToRemove
	 */
	public void unLoadPackage(PackageFile p_pkgToRemove)
	{
		m_PackageList.remove(p_pkgToRemove);
	}
	
	/**
	 *Removes all packages from the list 
	 */
	public void unLoadAllPackages()
	{
		m_PackageList.clear();
	}
	/**
	 * Finds the packages that is construcuted to handle the specified device
	 * @param p_devProperties - Details of the device being searched for 
	 */
	public synchronized PackageFile findPackageForDevice(final DeviceProperties p_devProperties) {
		PackageFile pkf;
		for (int i = 0; i < m_PackageList.size(); i++) {
			pkf = m_PackageList.get(i);
			if (pkf.supportsDevice(p_devProperties)) {
				devicePkgMapping.put(p_devProperties.getHostAddress(), pkf.getFilePath());
				return pkf;
			}
		}
		//Fall back to the default package that disables auto updates on the device
		try {
			if (m_defaultDisablePackage.supportsDevice(p_devProperties))
			{
				devicePkgMapping.put(p_devProperties.getHostAddress(), m_defaultDisablePackage.getFilePath());
				return m_defaultDisablePackage;	
			}
		} catch (Exception e) {
			//intentional do nothing
		}
		
		return null;
	}
	
	/**
	 * Sets the error message 
	 */
	public void setErrorMessage(String p_newErrMessage)
	{
		m_errMessage = p_newErrMessage;
	}
	
	/**
	 * Gets the error message
	 */	
	public String getErrorMessage()
	{
		return m_errMessage;
	}
	
	public synchronized void setSelectedPackages(Collection packages)
	{
		m_PackageList.clear();
		m_PackageList.addAll(packages);
	}		
	
	public synchronized boolean addPackage(PackageFile pkgFile) throws InvalidPackageException
	{
		if (m_PackageList.contains(pkgFile))
		{
			return false;
		}
			
		if (pkgFile.isPackageLoaded() == false)
			pkgFile.loadPackage();
		m_PackageList.add(pkgFile);
		return true;
	}
	
	public synchronized int size()
	{
		return m_PackageList.size();
	}

	private static void loadDefaultDisablePackage()
	{
		if(m_defaultDisablePackage != null) {
			return;
		}
		try {
			InputStream  in = PackageFile.class.getResourceAsStream(DISABLE_AUTOUPDATE_PKG);
			if ( in == null) { 
				return;
			}
			
			m_defaultDisablePackage = 
						PackageFile.createPackageFile(DISABLE_AUTOUPDATE_PKG, 
						                                      in);
		} catch (Exception e) {
			 //intentional do nothing
		}
	}
	/**
	 *  the default disable package if present
	 */
	public static PackageFile getDefaultDisablePackage() {
		return m_defaultDisablePackage;
	}
	
	public void removePackagesFromList() {
		devicePkgMapping.clear();
	}
}
