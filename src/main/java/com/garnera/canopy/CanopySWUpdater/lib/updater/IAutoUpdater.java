package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * Interface for automatic updating a single device. 
 * Auto Update uses firmware of the device to do the update. 
 * 
 */
public interface IAutoUpdater {
	  /**
	   * This method prepares the property information of the device firmware for potential upgrade.
	   * @param p_Device 		Device properties for the device
	   * @param p_Package	Specified upgrade package
	   * @param p_Log		Log recording program status 
	 */
	boolean prepareForUpgrade(DeviceProperties p_Device, PackageFile p_Package, IUpdateLog p_Log);
}
