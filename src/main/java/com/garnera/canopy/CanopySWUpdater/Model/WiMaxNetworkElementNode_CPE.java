/*
 * Tree node for a device of type "SM". It is shown with the cpe.png icon, allows certificate
 * uploads, and sets update mode 2 in the DeviceProperties it builds.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class WiMaxNetworkElementNode_CPE
extends WiMaxNetworkElementNode
{
    /**
     * Loaded once for the class, resolving icons/cpe.png relative to CanopyNetworkElementNode's
     * package.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/cpe.png"));

    public WiMaxNetworkElementNode_CPE()
    {
        super.setIcon(m_defaultIcon);
    }

    @Override
    public String getDeviceTypeName()
    {
        return "SM";
    }

    @Override
    public boolean canUploadCert() {
        return true;
    }

    @Override
    public DeviceProperties createDeviceProperties()
    {
        DeviceProperties device = super.createDeviceProperties();
        if(device==null)
            return null;
        device.setUpdateMode(2);
        return device;
    }
}
