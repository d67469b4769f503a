/*
 * Stand-in for the outside TreeTable library's AbstractTreeTableModel: keeps the root and the
 * listeners and fires the tree model events. Written from the callers in this project; only the
 * members they use.
 */
package com.sun.swing.TreeTable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel
{
    protected Object m_root;
    /** Subclasses keep their own kinds of listeners here too, as (class, listener) pairs. */
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel( Object root )
    {
        m_root = root;
    }

    public Object getRoot()
    {
        return m_root;
    }

    /**
     * Returns -1 when child is not a child of parent.
     */
    public int getIndexOfChild( Object parent, Object child )
    {
        if ( parent == null || child == null )
            return -1;
        for ( int i = 0; i < getChildCount( parent ); i++ )
        {
            if ( getChild( parent, i ) == child )
                return i;
        }
        return -1;
    }

    /**
     * Only check boxes and such, which subclasses allow, are edited.
     */
    public boolean isCellEditable( Object node, int column )
    {
        return false;
    }

    public void setValueAt( Object aValue, Object node, int column )
    {
    }

    public void valueForPathChanged( TreePath path, Object newValue )
    {
    }

    public void addTreeModelListener( TreeModelListener l )
    {
        listenerList.add( TreeModelListener.class, l );
    }

    public void removeTreeModelListener( TreeModelListener l )
    {
        listenerList.remove( TreeModelListener.class, l );
    }

    public TreeModelListener[] getTreeModelListeners()
    {
        return listenerList.getListeners( TreeModelListener.class );
    }

    protected void fireTreeNodesChanged( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        TreeModelEvent e = new TreeModelEvent( source, path, childIndices, children );
        TreeModelListener[] listeners = getTreeModelListeners();
        for ( int i = listeners.length - 1; i >= 0; i-- )
            listeners[i].treeNodesChanged( e );
    }

    protected void fireTreeNodesInserted( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        TreeModelEvent e = new TreeModelEvent( source, path, childIndices, children );
        TreeModelListener[] listeners = getTreeModelListeners();
        for ( int i = listeners.length - 1; i >= 0; i-- )
            listeners[i].treeNodesInserted( e );
    }

    protected void fireTreeNodesRemoved( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        TreeModelEvent e = new TreeModelEvent( source, path, childIndices, children );
        TreeModelListener[] listeners = getTreeModelListeners();
        for ( int i = listeners.length - 1; i >= 0; i-- )
            listeners[i].treeNodesRemoved( e );
    }

    protected void fireTreeStructureChanged( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        TreeModelEvent e = new TreeModelEvent( source, path, childIndices, children );
        TreeModelListener[] listeners = getTreeModelListeners();
        for ( int i = listeners.length - 1; i >= 0; i-- )
            listeners[i].treeStructureChanged( e );
    }
}
