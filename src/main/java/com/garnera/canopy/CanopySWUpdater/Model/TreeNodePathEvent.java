package com.garnera.canopy.CanopySWUpdater.Model;

import java.util.EventObject;

import javax.swing.tree.TreePath;

//---------------------------------------------
//
// This class is to store the tree path object 
// to be expanded.
//
// There is not abstract interface of this 
// event, since there is only one parameter 
// TreePath needs to be set for TreeExpandNodeListener.
//
//---------------------------------------------
public class TreeNodePathEvent extends EventObject {
    TreePath m_treePath = null;

    /**
     * source is passed on to EventObject, which rejects null; path is stored as given and may be
     * null.
     */
    public TreeNodePathEvent(Object source, TreePath path) {
        super(source);
        m_treePath = path;
    }

    public TreePath getTreePath() {
        return m_treePath;
    }
}
