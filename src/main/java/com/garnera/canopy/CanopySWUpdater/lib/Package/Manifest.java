/*
 * Holds a package manifest as key/value pairs parsed from "name = value" lines, and builds
 * device-specific lookup keys from it. Each device entry is stored under a prefix made of the
 * device type (whitespace removed) and its encryption type, joined to the entry name by "-".
 * Updater class entry names get an "R12" suffix when both the radio's software version and this
 * manifest's software version are 12.0 or above. getDeviceEntry(…, int) resolves a class name by
 * combining getDeviceKey with one of the implementer-key methods.
 */
package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A simplified representation of a Manifest file allowing access
 */
public class Manifest extends Properties {
	
	/**
	 * Either this key or PACKAGE_INFO must be present for PackageFile to accept a manifest, and
	 * this one's value is parsed as an integer package version.
	 */
	public static final String	PACKAGE_VERSION 	= "Package Version";				
	public static final String	PACKAGE_INFO		= "Package Info";					
	public static final String	KEY_BOOT_VERSION	= "Boot Version String";
	public static final String	KEY_SOFTWARE_VERSION= "Software Version String";
	public static final String	KEY_FPGA_VERSION	= "FPGA Version Strings";
	public static final String	KEY_HW_SCH_REQ		= "Hardware Scheduler Required";
	public static final String	KEY_AUTO_UPDATE_TFTPFOLDER
													= "AutoUpdateTFTPFolder";
	public static final String  KEY_AUTO_UPDATE_ACTION_LIST_HWS
	                                                = "ActionList-HWS";
	public static final String  KEY_AUTO_UPDATE_ACTION_LIST_SWS
	                                                = "ActionList-SWS";
	/**
	 * Selectors for getDeviceEntry(…, int); any other value leaves the entry name empty, so the
	 * lookup key ends in a bare "-".
	 */
	public static final int TYPE_DIRECT_UPDATER 	= 0;
	public static final int TYPE_AUTO_UPDATER	 	= 1;
	public static final int TYPE_AUTO_UPDATE_MGR 	= 2;
	/**
	 * Base entry names; the implementer-key methods append the version suffix to them.
	 */
	private static final String KEY_UPDATE_IMPL 		= "UpdateImplementer";
	private static final String KEY_AUTO_UPDATE_IMPL 	= "AutoUpdateImplementer";
	private static final String KEY_AUTO_UPDATE_MGR 	= "AutoUpdateManager";
		
	public Manifest()
	{
		super();
	}
		
	
	public String getDeviceEntry(final DeviceProperties p_devProperties, String p_key)
	{
		// Example: DeviceType "Canopy SM" with EncryptionType "DES" and key "ActionList-SWS" looks
		// up "CanopySM-DES-ActionList-SWS"; a missing entry gives null.
		String lookup = getDeviceKey(p_devProperties)+"-"+p_key;
		if (super.containsKey(lookup))
			return super.getProperty(lookup);
		return null;
	}
	
	public String getDeviceEntry(final DeviceProperties p_devProperties, int keyType)
	{
		String key = "";
		switch(keyType)
		{
		case TYPE_AUTO_UPDATER:
			  key = getAutoUpdaterImplementerKey(p_devProperties);
			  break;
		case TYPE_DIRECT_UPDATER:
			key = getUpdaterImplementerKey(p_devProperties);
			  break;
		case TYPE_AUTO_UPDATE_MGR:
			key = getAutoUpdateManagerKey(p_devProperties);
			  break;
		}
		// Example: a "Canopy SM" radio with encryption "None", where radio and manifest are both
		// at 12.0 or above, and TYPE_DIRECT_UPDATER looks up "CanopySM-AES-UpdateImplementerR12".
		String lookup = getDeviceKey(p_devProperties)+"-"+key;
		if (super.containsKey(lookup))
			return super.getProperty(lookup);
		return null;
	}
	
	
	
	protected String getDeviceKey(final DeviceProperties p_devProperties)
	{
		// DeviceType must be set, since a null value throws NullPointerException at replaceAll; a
		// null or empty EncryptionType adds no suffix, leaving just the type.
		String deviceType = p_devProperties.getProperty("DeviceType");
		String encryptionType = p_devProperties.getProperty("EncryptionType");
		String key = deviceType.replaceAll("\\s","");
		if (encryptionType != null && encryptionType.length() > 0)
		{
			if (!encryptionType.equalsIgnoreCase("None"))
				key = key + "-" + encryptionType;
			else
				key = key + "-" + "AES";			//An encryption type of None is keyed as AES
		}
		return key;
		
	}
	
	public void readManifest(InputStream is) throws InvalidPackageException
	{
		BufferedReader rdr = new BufferedReader (new InputStreamReader(is));
		// Clearing first makes each read replace the earlier entries rather than merge with them.
		super.clear();
		try
		{
			while(rdr.ready())
			{
				String currentLine = rdr.readLine();
				// Blank lines and lines without "=" are skipped, and both name and value are
				// trimmed.
				if (currentLine.trim().length() < 1)
					continue;
				String values[] = currentLine.split("=");
				if (values.length < 2)
					continue;
				String fieldName = values[0].trim(); 
				String fieldValue = "";
				if (values.length == 2)
					fieldValue = values[1].trim();
				super.setProperty(fieldName, fieldValue);
			}
		}
		catch(Exception e)
		{
			// Any read failure is rethrown as InvalidPackageException carrying only the cause's
			// text.
			throw new InvalidPackageException(e.toString());
		}
	}
	
	private String getVersionSpecificSuffix(final DeviceProperties p_devProperties)
	{
		// The radio version is taken from its SWVersion property via
		// CanopyVersionChecker.extractVersion, and the image version is this manifest's Software
		// Version String. Both must compare at or above 12.0 to select the R12 entries; a missing
		// version on either side gives no suffix.
		if (!p_devProperties.isCanopyRadio())
			return "";		//Non Canopy devices do not have any version specific process
		// Check if the device is a r12 device
		String verString = CanopyVersionChecker.extractVersion( p_devProperties.getProperty("SWVersion"));
		String mVerString = getProperty(Manifest.KEY_SOFTWARE_VERSION);
		boolean radioR12 = false;
		boolean imageR12 = false;
		
		if (verString != null && (CanopyVersionChecker.compareVersion(verString, "12.0") >= 0))
			radioR12 = true;
		if (mVerString != null && (CanopyVersionChecker.compareVersion(mVerString, "12.0") >= 0))
			imageR12 = true;
		if (radioR12 && imageR12)
			return "R12";
		return "";
	}
	
	/**
	 * Example: the result is "UpdateImplementer" or "UpdateImplementerR12", an entry name that
	 * getDeviceKey's prefix is still added to.
	 */
	public String getUpdaterImplementerKey(final DeviceProperties p_devProperties)
	{
		String key = KEY_UPDATE_IMPL;
		key += getVersionSpecificSuffix(p_devProperties);
		return key;
	}
	
	public String getAutoUpdaterImplementerKey(final DeviceProperties p_devProperties)
	{
		String key = KEY_AUTO_UPDATE_IMPL;
		key += getVersionSpecificSuffix(p_devProperties);
		return key;
	}
	
	public String getAutoUpdateManagerKey(final DeviceProperties p_devProperties)
	{
		String key = KEY_AUTO_UPDATE_MGR;
		key += getVersionSpecificSuffix(p_devProperties);
		return key;
	}

	

}
