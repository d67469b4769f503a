package com.garnera.canopy.Utility.swing.TreeComboBox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Presents a tree as a flat combo-box list. Row i of a hidden JTree, fully expanded and with the
 * root not shown, becomes element i.
 */
public class JTreeComboBoxModel extends DefaultComboBoxModel
{
    DefaultMutableTreeNode m_RootNode;
    JTree m_Tree;

    protected JTree getTree()
    {
        return m_Tree;
    }

    public DefaultMutableTreeNode getRoot()
    {
        return m_RootNode;
    }

    public JTreeComboBoxModel(DefaultMutableTreeNode rootNode)
    {
        m_RootNode = rootNode;
        m_Tree = new JTree(m_RootNode);
        m_Tree.setRootVisible(false);
        // Every node must be expanded, because collapsed children have no row and would be missing
        // from the list.
        expandTree(m_RootNode);
    }

    /**
     * Call this after adding nodes. New nodes are not expanded, so they stay out of getSize until
     * this runs; it then tells the list's listeners that its contents changed.
     */
    void updateTree()
    {
        expandTree(m_RootNode);
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Expands recursively from the given node downward, parents before children.
     */
    void expandTree(DefaultMutableTreeNode rootNode)
    {
        m_Tree.expandPath(new TreePath(rootNode.getPath()));
        for (int i = 0; i < rootNode.getChildCount(); i++)
        {
            expandTree((DefaultMutableTreeNode)rootNode.getChildAt(i));
        }
    }

    public JTreeComboBoxModel()
    {
        this(new DefaultMutableTreeNode());
    }

    /**
     * This method ask the JTree for that node at the specified row. In this case
     * the display is the userobject of the node
     * @param index the row
     * @return the node at the row, or null if there is none
     */
    public Object getElementAt(int index)
    {
        TreePath path = m_Tree.getPathForRow(index);
        if (path == null)
        {
            return null;
        }
        // Returns the tree node itself, not its user object.
        return (path.getLastPathComponent());
    }

    public int getSize()
    {
        return (m_Tree.getRowCount());
    }
}
