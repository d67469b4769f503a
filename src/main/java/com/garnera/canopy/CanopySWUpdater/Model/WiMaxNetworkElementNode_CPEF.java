/*
 * Tree node for a device of type "RM-FED". It uses the cpe.png icon and reports that it can't take
 * certificate uploads. It passes the superclass DeviceProperties through unchanged, null included.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class WiMaxNetworkElementNode_CPEF
extends WiMaxNetworkElementNode
{
    /**
     * Loaded once for the class, resolving icons/cpe.png relative to CanopyNetworkElementNode's
     * package.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/cpe.png"));

    public WiMaxNetworkElementNode_CPEF()
    {
        super.setIcon(m_defaultIcon);
    }

    @Override
    public String getDeviceTypeName()
    {
        return "RM-FED";
    }

    @Override
    public boolean canUploadCert() {
        return false;
    }

    @Override
    public DeviceProperties createDeviceProperties()
    {
        DeviceProperties device = super.createDeviceProperties();
        if(device==null)
            return null;
        return device;
    }
}
