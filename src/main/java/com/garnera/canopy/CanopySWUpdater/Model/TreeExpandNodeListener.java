/*
 * Listener that expands rows of a JTreeTable: for each TreeNodePathEvent passed to expandTreeNode,
 * the event's path is expanded in the table's inner JTree.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.sun.swing.TreeTable.JTreeTable;

import java.util.EventListener;

//-----------------------------------------
//
// Operations to expand tree path.
//
//-----------------------------------------
public class TreeExpandNodeListener implements EventListener {
    JTreeTable m_tree = null;

    public TreeExpandNodeListener(JTreeTable tree) {
        m_tree = tree;
    }

    //---------------------------------------
    // Expand tree node
    //---------------------------------------
    public void expandTreeNode(TreeNodePathEvent evt) {
        m_tree.getTree().expandPath(evt.getTreePath());
    }
}
