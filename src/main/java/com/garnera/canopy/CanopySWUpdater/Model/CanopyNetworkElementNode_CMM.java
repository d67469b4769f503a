/*
 * Tree node for a CMM device. Once the inherited status refresh succeeds, it copies the
 * gpsTimingPuls value from the discovered device properties into the node's own properties.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_CMM extends CanopyNetworkElementNode {
    /**
     * One icon is shared by every instance, and the path resolves relative to
     * CanopyNetworkElementNode's package.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/cmm.png"));
    public CanopyNetworkElementNode_CMM() {
        super();
        this.setIcon(m_defaultIcon);
    }

    @Override
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
        if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
            return false;
        // An exception from this copy is caught and ignored, so the result stays true once the
        // base refresh has succeeded.
        try {
            this.setProperty("gpsTimingPuls", p_devProperties.getProperty("gpsTimingPuls"));
        }
        catch (Exception exc) {}
        return true;
    }
}
