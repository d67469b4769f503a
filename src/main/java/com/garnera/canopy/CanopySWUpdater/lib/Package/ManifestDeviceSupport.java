package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * Decides device support from the updater entries of a package manifest.
 */
public class ManifestDeviceSupport implements IDeviceSupport {

	public ManifestDeviceSupport()
	{
		super();
	}
	
	/**
	 * Returns whether or not the instance of the package does support the supplied device
	 * @param p_devProperties - A collection of properties about the device
	 */
	@Override
	public boolean supportsDevice(final DeviceProperties p_devProperties, final Manifest p_manifest)
	{	
		// Only the direct updater entry decides support; an entry that is missing or empty means
		// unsupported.
		String updater = p_manifest.getDeviceEntry(p_devProperties, Manifest.TYPE_DIRECT_UPDATER);
		if (updater == null || updater.equals(""))
			return false;
		return true;
	}
	
	

	
	
}
