/*
 * Tree node for an ePMP subscriber module. It gives the base class the master-mode pattern "0", so
 * a node with wirelessInterfaceMode "0" is treated as master. Like the AP node, it layers an
 * overlay on its SM image each time getIcon runs.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.CompositeIcon;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_EPMP_SM extends CanopyNetworkElementNode_EPMPBase {
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/sm.png"));
    protected static ImageIcon m_autoOnIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/auto_on.png"));
    /**
     * This composite belongs to each instance because its overlay varies per node, whereas the
     * ImageIcons are static and shared.
     */
    protected CompositeIcon m_smIcon = new CompositeIcon();
    protected static ImageIcon m_unknownIcon = new ImageIcon (CanopyNetworkElementNode.class.getResource("icons/unknown.png"));
    
    /** constructor
     */
    public CanopyNetworkElementNode_EPMP_SM() {
    	super();
     	m_smIcon.addIcon(getSMIcon());
    	this.setIcon(m_smIcon);
    }
    
    /** get SM icon
     * @return ICON for the SM
     */
	protected Icon getSMIcon() {
		 return m_defaultIcon;
	}
	
    /** get pattern for master mode
     * @return pattern
     */
	protected String getMasterModePattern(){
		// isMasterDevice returns true only when wirelessInterfaceMode equals this string exactly,
		// so "0 " or "" does not match.
		return "0";
	}

    /** get Node icon
     * @return ICON for the SM
     */
	protected Icon getIcon() {	       
        m_smIcon.removeIcon(1);
        // An enabled auto-update wins. Only without it does a null or empty deviceESN add the
        // unknown overlay, so a node can show at most one of the two.
        if (autoupdateEnabled())
            m_smIcon.addIcon(m_autoOnIcon);
        else if (getProperty("deviceESN", false) == null || getProperty("deviceESN", false).length() == 0)
        	m_smIcon.addIcon(m_unknownIcon);
		return m_smIcon;            
	}
}
