/*
 * Tree node for a device of type "AP-FED", shown with the same pmp.png icon as the "AP" node; all
 * other behaviour is inherited.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class WiMaxNetworkElementNode_PMPF
extends WiMaxNetworkElementNode
{
    /**
     * Loaded once for the class, relative to CanopyNetworkElementNode's package.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/pmp.png"));

    public WiMaxNetworkElementNode_PMPF()
    {
        super.setIcon(m_defaultIcon);
    }

    @Override
    public String getDeviceTypeName()
    {
        return "AP-FED";
    }

}
