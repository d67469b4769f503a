/*
 * Keeps an ordered list of PackageFile objects and returns the first whose device support accepts
 * a given device. loadPackage builds a package from a path, adds it, and appends its info to the
 * caller's buffer as key;value pairs. On failure it records a message for getErrorMessage.
 * addPackage refuses a path already listed and loads the package if it has no class loader.
 */
package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PackageManager {
	Vector m_PackageList = new Vector();
	String m_errMessage = "";

	public PackageManager() {
	}

	public boolean loadPackage(String p_packagePath, StringBuffer p_packageInfo) {
		try {
			PackageFile newPackage = new PackageFile(p_packagePath);
			m_PackageList.add(newPackage);
			Hashtable pkgInfo = newPackage.getPackageInfo();
			Enumeration pkgInfoKeys = pkgInfo.keys();
			while (pkgInfoKeys.hasMoreElements()) {
				String pkgInfokey = (String) pkgInfoKeys.nextElement();
				p_packageInfo =
					p_packageInfo
						.append(pkgInfokey)
						.append(";")
						.append((String) pkgInfo.get(pkgInfokey))
						.append(";");
			}
			// With empty package info, lastIndexOf gives -1 and deleteCharAt throws. The call then
			// returns false with an error message while the package stays in the list.
			p_packageInfo = p_packageInfo.deleteCharAt(p_packageInfo.lastIndexOf(";"));
			p_packageInfo.append('\n');
			return true;
		} catch (Exception e) {
			//Creation of packagefile failed.
			//Update error message with File name and file specific error message
			m_errMessage =
				"Cannot load package: "
					+ p_packagePath
					+ ". "
					+ e.getMessage()
					+ "\n"
					+ "Package might not be compatible with CNUT 2.0. Use appropriate packages.";
			return false;
		}
	}

	public void unLoadPackage(PackageFile p_pkgToRemove) {
		m_PackageList.remove(p_pkgToRemove);
	}

	public void unLoadAllPackages() {
		m_PackageList.clear();
	}

	/**
	 * List order decides which package wins when several support the device. Returns null when
	 * none does.
	 */
	public PackageFile findPackageForDevice(DeviceProperties p_devProperties) {
		for (int i = 0; i < m_PackageList.size(); i++) {
			PackageFile pkf = (PackageFile) m_PackageList.get(i);

			if (pkf.supportsDevice( p_devProperties)) {
				return pkf;
			}
		}

		return null;
	}
	public  void setErrorMessage(String p_newErrMessage){
		m_errMessage = p_newErrMessage;
	}
	public  String getErrorMessage(){
		return m_errMessage ;
	}
	public void setSelectedPackages(Vector packages){
		m_PackageList.clear();
		m_PackageList.addAll(packages);
	}
	public boolean addPackage(PackageFile pkgFile) throws InvalidPackageException
	{
		for (int i = 0; i < m_PackageList.size(); i++) {
			PackageFile pFile = (PackageFile) m_PackageList.get(i);
			// Duplicates are judged only by equal file path strings. A duplicate returns false
			// before any loading.
			if( pFile.getFilePath().equals(pkgFile.getFilePath())){
				return false;
			}
		}
		if(!pkgFile.isPackageLoaded()){
			pkgFile.loadPackage();
		}
		m_PackageList.add(pkgFile);
		return true;
	}
	
	public int size(){
		return m_PackageList.size();
	}
}
