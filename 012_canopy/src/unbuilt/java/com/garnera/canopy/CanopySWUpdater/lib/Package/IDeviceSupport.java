package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * IDeviceSupport defines the list of devices
 * that the package can support.
 */
public interface IDeviceSupport {

    /**
     * These token names are shared through the interface; ManifestDeviceSupport decides support
     * from the UpdateImplementer entry instead.
     */
    public static final String TOKEN_PLD_VERSION = "PLDVer";
    public static final String TOKEN_IMAGE_TYPE = "IT";

    /**
     * Returns true if the package who's manifest is
     * passed is able to support the device.
     * 
     * @param   p_devProperties Device Properties Information.
     * @param   p_manifest the who's manifest is passed for inspection.
     * 
     * @return  boolean Returns True or False.
     */
    public boolean supportsDevice(DeviceProperties p_devProperties, Manifest p_manifest);
}
