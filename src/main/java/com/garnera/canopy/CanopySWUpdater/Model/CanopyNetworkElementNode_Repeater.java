/*
 * Models a repeater tree node that only adds its own default icon to the base node.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_Repeater extends CanopyNetworkElementNode
{

   private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/plvr.png"));

   public CanopyNetworkElementNode_Repeater()
   {
      super();
      super.setIcon(m_defaultIcon);
   }

}
