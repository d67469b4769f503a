/*
 * Root of the network tree: marked as root, non-programmable, and given a display label as its
 * host address. Selecting it selects every descendant through setSelectedAll.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_NetRoot  extends CanopyNetworkElementNode_Group
{
	public CanopyNetworkElementNode_NetRoot()
	{
		super();
		setRootNode(true);
		setProperty("typeLongName",     "Network Root");
		setProperty("programmable",     "false");
		setProperty("typeClassName",    "com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_NetRoot");
		setProperty("hostAddress",      "Network Root");
	}

	public void setSelected(Boolean Val)
	{
			setSelectedAll(Val);
	}


}
