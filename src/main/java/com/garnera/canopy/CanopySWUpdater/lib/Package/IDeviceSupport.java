package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * Implementations decide whether a package manifest matches a discovered device.
 */
public interface IDeviceSupport {

	/**
	 * Checks whether the package described by the manifest supports the device
	 */ 
	public boolean supportsDevice(DeviceProperties p_devProperties, Manifest p_manifest); 
}
