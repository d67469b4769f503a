/*
 * Fallback tree node for an SNMP device with no more specific type. The constructor fixes its type
 * names, marks it not programmable and records its class name. After a successful base refresh,
 * the node gets a default state only if it has none yet.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_Generic extends CanopyNetworkElementNode {
	
	private static ImageIcon m_genericIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/default.png"));
	
	public CanopyNetworkElementNode_Generic() {
		super();
		this.setIcon(m_genericIcon);
        this.setProperty("typeLongName", "Generic SNMP Device");
        this.setProperty("typeShortName", "Generic");
        this.setProperty("programmable","false");
        // This string must stay equal to this class's fully qualified name.
        this.setProperty("typeClassName","com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_Generic");
	 }
	
	protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
		// The state is only defaulted after the base refresh succeeds. On failure, false is
		// returned and this method leaves the state alone.
		if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
			return false;
		// In the test below, the null check comes first so that it short-circuits before
		// getMessage is called on a null state.
		CanopyNetworkElementState state = this.getState();
		// A node with no state or an empty message becomes STATE_NORMAL "Discovered". An existing
		// message is kept.
		if ((this.getState() == null) || (state.getMessage() == null) || (state.getMessage().length() == 0))
			this.setState(CanopyNetworkElementState.STATE_NORMAL, "Discovered");	
		return true;
	}
}
