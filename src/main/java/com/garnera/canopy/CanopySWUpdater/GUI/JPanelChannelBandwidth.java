package com.garnera.canopy.CanopySWUpdater.GUI;

import MileRio.ConfigureChannelBandwidthDialog;

/**
 * HPAP channel bandwidth tab of the update configuration: the bandwidth tool's table of current
 * to target bandwidths (the "cur:tgt;..." switch string) and whether the bandwidth is switched
 * even when SMs are registered to the AP.
 */
public class JPanelChannelBandwidth extends ConfigureChannelBandwidthDialog.ChannelBandwidthPanel {

    private javax.swing.JCheckBox jcbEnforce;

    /**
     * A null or empty switch string shows the default mapping; only "true" ticks the force box.
     */
    public JPanelChannelBandwidth(String channelBandwidth, String forceSwitch) {
        // The table panel belongs to the tool's dialog, which is built here but never shown.
        new ConfigureChannelBandwidthDialog().super(channelBandwidth);
        // The tool's reboot and SM options (the panel's first row) do not apply to an update.
        remove(0);
        jcbEnforce = new javax.swing.JCheckBox("Switch channel bandwidth even if SMs are registered to the AP");
        jcbEnforce.setSelected("true".equals(forceSwitch));
        add(jcbEnforce, 0);
    }

    public boolean isEnforceSwitchBandwidth() {
        return jcbEnforce.isSelected();
    }
}
