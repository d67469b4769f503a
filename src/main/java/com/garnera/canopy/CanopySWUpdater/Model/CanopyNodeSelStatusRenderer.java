package com.garnera.canopy.CanopySWUpdater.Model;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CanopyNodeSelStatusRenderer extends DefaultTreeCellRenderer
{
   /**
    * When null, rule 4 falls back to the nodes' own selection state.
    */
   CanopyNetworkElementNode m_specifiedNode = null;

   public CanopyNodeSelStatusRenderer()
   {

   }

   public CanopyNodeSelStatusRenderer(CanopyNetworkElementNode node)
   {
      m_specifiedNode = node;
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
         int row, boolean hasFocus)
   {

      // The base call sets text and default look first; the settings below override it.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      // The cast is unchecked, so every value in the tree must be a CanopyNetworkElementNode.
      CanopyNetworkElementNode node = (CanopyNetworkElementNode)value;
      boolean shouldEnable = isNodeSelectable(node);

      setEnabled(shouldEnable);

      if (!shouldEnable)
      {
         // A node that is not selectable is never drawn as selected.
         selected = shouldEnable;
         // Hide the selection border by giving it the background color.
         setBorderSelectionColor(getBackground());
      }
      else
         selected = sel;

      // show particular Icon
      setIcon(node.getIcon());

      return this;
   }

   /**
    * A node is not selectable if 1) it is the SM group, 2) it is called
    * "Network Root" without being the network root node, 3) it is an SM inside
    * the SM group, or 4) it is the specified node or one of its descendants,
    * or, with no specified node, it or one of its ancestors is already selected.
    * 
    * @param node
    *           the node being checked for "selectableness"
    * 
    * @return true if the TreeCellRenderer should make it selectable otherwise
    * false
    */
   public boolean isNodeSelectable(CanopyNetworkElementNode node)
   {
      if (node == null)
         return false;

      if (node instanceof CanopyNetworkElementNode_SMRoot || (!(node instanceof CanopyNetworkElementNode_NetRoot) && node
            .toString().equals("Network Root")))
         return false;
      else if (node instanceof CanopyNetworkElementNode_SM && node.getParent() instanceof CanopyNetworkElementNode_SMRoot)
         return false;
      else if (m_specifiedNode != null)
      {
         // With a specified node, the current selection is not consulted.
         if (node.equals(m_specifiedNode) || m_specifiedNode.isNodeDescendant(node))
            return false;
      }
      else if (node.getSelected() || node.hasSelectedParent())
         return false;

      return true;
   }
}
