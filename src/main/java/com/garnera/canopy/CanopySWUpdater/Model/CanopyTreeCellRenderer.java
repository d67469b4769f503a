package com.garnera.canopy.CanopySWUpdater.Model;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer of the network tree: each element node is drawn with its own icon.
 */
public class CanopyTreeCellRenderer extends DefaultTreeCellRenderer
{
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
         int row, boolean hasFocus)
   {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      // show the node's Icon
      if (value instanceof CanopyNetworkElementNode)
         setIcon(((CanopyNetworkElementNode)value).getIcon());

      return this;
   }
}
