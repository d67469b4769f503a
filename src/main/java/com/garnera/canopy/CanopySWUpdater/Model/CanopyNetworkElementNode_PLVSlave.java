/*
 * Models a slave node under a PLV master, with its own icon and discovery flag. Removal and a
 * status refresh with no prior ESN both hand the node to a master parent.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_PLVSlave extends CanopyNetworkElementNode
{
   private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/plvm.png"));

   protected boolean    isAutoDiscovered = false;

   public CanopyNetworkElementNode_PLVSlave()
   {
      super();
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
    * With a master parent, the master's remove runs first and the base detach follows.
    */
   public void removeFromParent()
   {
      CanopyNetworkElementNode parent = (CanopyNetworkElementNode)getParent();
      if (parent != null && parent instanceof CanopyNetworkElementNode_PLVMaster)
      {
         CanopyNetworkElementNode_PLVMaster modemRoot = (CanopyNetworkElementNode_PLVMaster)parent;
         modemRoot.remove(this);
         super.removeFromParent();
      }
      else
         super.removeFromParent();
   }

   protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask tsk)
   {
      // The ESN is read before the base refresh, so the check below sees the value the node had
      // beforehand. A failed refresh returns false without contacting the master.
      String esn = getProperty("deviceESN", false);
      if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, tsk))
         return false;

      // Only a node that had no ESN before this refresh, and sits under a master, is passed to
      // updateUserAddChild.
      if (esn == null || esn.length() == 0)
      {
         CanopyNetworkElementNode parent = (CanopyNetworkElementNode)getParent();
         if (parent != null && parent instanceof CanopyNetworkElementNode_PLVMaster)
         {
            ((CanopyNetworkElementNode_PLVMaster)parent).updateUserAddChild(this);
         }
      }
      return true;
   }
}
