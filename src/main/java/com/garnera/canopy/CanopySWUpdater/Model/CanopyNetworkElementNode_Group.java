package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

/** class used for group folder
 */
public class CanopyNetworkElementNode_Group extends CanopyNetworkElementNode {

	/**
	 * Folder node that only groups other nodes.
	 */
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/folder.png"));

	public CanopyNetworkElementNode_Group() {
        super();
        this.setIcon(m_defaultIcon);
    }
	
    /** set the property selected
     * @param Val - value to set
     */
	public void setSelected(Boolean Val){
		super.setSelected(Val);
		for (int i = 0; i < getChildCount(); i++) {
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)getChildAt(i);
			node.setSelected(Val);
		}
	}
    /** set the property selected for all node and subnode
     * @param Val - value to set
     */
    protected void setSelectedAll(Boolean Val){
        super.setSelected(Val);
        for (int i = 0; i < getChildCount(); i++) {
            CanopyNetworkElementNode node = (CanopyNetworkElementNode)getChildAt(i);
            node.setSelectedAll(Val);
        }
    }	
}
