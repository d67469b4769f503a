/*
 * Root folder of the network tree. It is flagged as the root and labelled "Network Root" in both
 * typeLongName and hostAddress, and it is not programmable.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_NetRoot extends CanopyNetworkElementNode_Group {

	public CanopyNetworkElementNode_NetRoot() {
	    super();
	    this.setRootNode(true);
        this.setProperty("typeLongName", "Network Root");
        this.setProperty("programmable","false");
        this.setProperty("typeClassName","com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_NetRoot");
	    this.setProperty("hostAddress", "Network Root");
	 }

	   /**
	    * This is routed to setSelectedAll, which Group applies to this node and then calls on each
	    * child.
	    */
	   public void setSelected(Boolean Val){
	        this.setSelectedAll(Val);
	    }
	    
	    public void setSelectedAll(Boolean Val){
	        super.setSelectedAll(Val);
	    }
}
