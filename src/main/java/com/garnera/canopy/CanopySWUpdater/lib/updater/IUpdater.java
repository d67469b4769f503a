package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * Interface for updating a single device.  
 * 
 */
public interface IUpdater
{

  /**
   * updates the device
   * @param p_Device 	Device properties for the device
   * @param p_Package	Specified upgrade package
   * @param p_Log		Log recording program status 
 */
boolean updateDevice(DeviceProperties p_Device, PackageFile p_Package, IUpdateLog p_Log);
}
