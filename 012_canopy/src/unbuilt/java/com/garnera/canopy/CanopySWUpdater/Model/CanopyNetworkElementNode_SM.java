/*
 * Models a subscriber module node in the device tree, with its default icon and a flag marking
 * whether discovery created it. Removing it from an SM group also drops it from that group's ESN
 * index.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_SM extends CanopyNetworkElementNode
{
   private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/sm.png"));

   private boolean          isAutoDiscovered;

   public CanopyNetworkElementNode_SM()
   {
      isAutoDiscovered = false;

      super.setIcon(m_defaultIcon);
   }

   public boolean isAutoDiscovered()
   {
      return isAutoDiscovered;
   }

   public void setAutoDiscovered(boolean autoDiscovered)
   {
      this.isAutoDiscovered = autoDiscovered;
   }

   /**
    * When the parent is the SM group, the group's own remove runs first, so its ESN entry and
    * detected-parent values are cleared before the base detach.
    */
   public void removeFromParent()
   {
      CanopyNetworkElementNode parent = (CanopyNetworkElementNode)getParent();
      if (parent != null && parent instanceof CanopyNetworkElementNode_SMRoot)
      {
         CanopyNetworkElementNode_SMRoot smRoot = (CanopyNetworkElementNode_SMRoot)parent;

         smRoot.remove(this);

         super.removeFromParent();
      }
      else
         super.removeFromParent();
   }

}
