package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * ManifestDeviceSupport.java
 *
 * Implements IDeviceSupport by taking in and Manifest as an argument
 * and using the information contained in it to find if a Package supports a particular Device
 */
public class ManifestDeviceSupport implements IDeviceSupport
{

    /**
     * Constructor for ManifestDeviceSupport.
     */
    public ManifestDeviceSupport()
    {
    }

    /**
     * This method takes a Manifest and checks if the device
     * supports that manifest
     *
     * @param    p_devProperties properties of the device.
     *
     * @param    p_manifest Manifest of the Package which is going to be Updated.
     *
     * @return     boolean stating if the device supports the Package's Manifest.
     */
    public boolean supportsDevice(DeviceProperties p_devProperties, Manifest p_manifest)
    {
        // Support means a non-empty UpdateImplementer entry exists for this device's type and
        // encryption key. No other manifest key is consulted.
        String updater = p_manifest.getDeviceEntry( p_devProperties, Manifest.KEY_UPDATE_IMPL);

        if(updater != null && !updater.equals(""))
        {
            return true;
        }
        return false;
    }
}
