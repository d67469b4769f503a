package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

/**
 * Concrete class for Backhaul Type Element BH. 
 * All three kinds of type of BH/BH-Scaler/BH-6Mbps are mapped into the same icon for now.
 * 
 */
public class CanopyNetworkElementNode_BH extends CanopyNetworkElementNode_BHBase
{
    /**
     * BH, BH-Scaler and BH-6Mbps all share this icon.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(
            CanopyNetworkElementNode.class.getResource("icons/bh.png"));

    /**
     * Constructor
     */
    public CanopyNetworkElementNode_BH()
    {
        super.setIcon(m_defaultIcon);
    }

    @Override
    protected String getMasterModePattern() 
    {
        // In this type, masterSlaveMode "1" means master.
        return "1";
    }
}
