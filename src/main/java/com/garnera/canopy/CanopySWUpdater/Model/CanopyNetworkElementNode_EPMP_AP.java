/*
 * Tree node for an ePMP access point. It gives the base class the master-mode pattern "1", so a
 * node whose wirelessInterfaceMode is "1" counts as master. Its icon is a composite: the AP image
 * is added first, and an overlay is re-chosen on each getIcon call.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.CompositeIcon;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_EPMP_AP extends CanopyNetworkElementNode_EPMPBase {
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/ap.png"));
	protected static ImageIcon m_autoOnIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/auto_on.png"));
	/**
	 * Each instance has its own composite because its overlay depends on this node's state, while
	 * the image icons are static and shared.
	 */
	protected CompositeIcon m_apIcon = new CompositeIcon();
    protected static ImageIcon m_unknownIcon = new ImageIcon (CanopyNetworkElementNode.class.getResource("icons/unknown.png"));
	
	/** constructor
	 */
	public CanopyNetworkElementNode_EPMP_AP() {
		 super();
		 m_apIcon.addIcon(getAPIcon());
		 this.setIcon(m_apIcon);
	}
		
    /** get AP icon
     * @return ICON for the AP
     */
	protected Icon getAPIcon() {
		return m_defaultIcon;
	}
    
    /** get Node icon
     * @return ICON for the AP
     */
	protected Icon getIcon() {	       
        m_apIcon.removeIcon(1);
        // Auto-update takes precedence. Otherwise a null or empty deviceESN adds the unknown
        // overlay, and in any other case no overlay is added.
        if (autoupdateEnabled())
            m_apIcon.addIcon(m_autoOnIcon);
        else if (getProperty("deviceESN", false) == null || getProperty("deviceESN", false).length() == 0)
        	m_apIcon.addIcon(m_unknownIcon);
		return m_apIcon;            
	}
	
    /** get pattern for master mode
     * @return pattern
     */
	protected String getMasterModePattern(){
		// The base class compares this value with wirelessInterfaceMode in isMasterDevice,
		// getLinkedNode and linkMasterSlaveNode.
		return "1";
	}
}
