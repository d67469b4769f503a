/*
 * Tree node for a CMM4 device. It shows its own icon, and after a successful base refresh it also
 * stores the discovered gpsTimingPuls value.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_CMM4 extends CanopyNetworkElementNode {
    /**
     * This is a static icon loaded once, found through CanopyNetworkElementNode's package rather
     * than this class's.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/cmm4.png"));
    public CanopyNetworkElementNode_CMM4() {
        super();
        this.setIcon(m_defaultIcon);
    }

    @Override
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
        // If the base refresh fails, nothing is copied and false is returned. Otherwise the method
        // returns true even when the copy below throws.
        if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
            return false;
        try {
            this.setProperty("gpsTimingPuls", p_devProperties.getProperty("gpsTimingPuls"));
        }
        catch (Exception exc) {}
        return true;
    }
}
