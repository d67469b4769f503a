/*
 * Stand-in for the outside TreeTable library's TreeTableModel: a TreeModel whose nodes also have
 * column values. Written from the callers in this project; only the members they use.
 */
package com.sun.swing.TreeTable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel
{
    public int getColumnCount();

    public String getColumnName( int column );

    /**
     * The tree column answers TreeTableModel.class; JTreeTable shows a JTree in that column.
     */
    public Class getColumnClass( int column );

    public Object getValueAt( Object node, int column );

    public boolean isCellEditable( Object node, int column );

    public void setValueAt( Object aValue, Object node, int column );
}
