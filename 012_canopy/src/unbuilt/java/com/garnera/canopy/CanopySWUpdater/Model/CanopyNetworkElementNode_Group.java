/*
 * Group node whose selection spreads down the tree: setSelected reaches each direct child's
 * setSelected, while setSelectedAll recurses through every child's setSelectedAll.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class CanopyNetworkElementNode_Group extends CanopyNetworkElementNode
{
	public void setSelected(Boolean Val)
			{
		super.setSelected(Val);

		for (int i=0; i<this.getChildCount(); i++)
		{
			((CanopyNetworkElementNode)this.getChildAt(i)).setSelected(Val);
		}
			}

	protected void setSelectedAll(Boolean val)
	{
		super.setSelected(val);

		for (int i=0; i<this.getChildCount(); i++)
		{
			((CanopyNetworkElementNode)this.getChildAt(i)).setSelectedAll(val);
		}
	}
}
