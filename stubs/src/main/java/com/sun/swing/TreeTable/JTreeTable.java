/*
 * Stand-in for the outside TreeTable library's JTreeTable: a JTable over a TreeTableModel whose
 * tree column shows a real JTree (getTree()). Each visible tree row is one table row; expanding
 * or collapsing the tree adds or drops table rows, and the table's row selection is the tree's
 * selection. Written from the callers in this project; only the members they use.
 */
package com.sun.swing.TreeTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable
{
    private TreeTableModel m_model;
    private TreeColumn m_tree;
    private RowSelectionModel m_selection;
    private RowsModel m_rows;

    public JTreeTable( TreeTableModel treeTableModel )
    {
        m_model = treeTableModel;
        m_tree = new TreeColumn( treeTableModel );
        m_tree.setRowHeight( getRowHeight() );
        m_selection = new RowSelectionModel();
        m_tree.setSelectionModel( m_selection );
        m_rows = new RowsModel();
        setModel( m_rows );
        setSelectionModel( m_selection.getRowSelection() );
        setDefaultRenderer( TreeTableModel.class, m_tree );
        // A column of class JProgressBar holds a percentage as an Integer.
        setDefaultRenderer( JProgressBar.class, new ProgressRenderer() );

        // The model's listeners are told in turn; the rows are read again once all have run.
        treeTableModel.addTreeModelListener( new TreeModelListener()
        {
            public void treeNodesChanged( TreeModelEvent e )
            {
                later( false );
            }
            public void treeNodesInserted( TreeModelEvent e )
            {
                later( true );
            }
            public void treeNodesRemoved( TreeModelEvent e )
            {
                later( true );
            }
            public void treeStructureChanged( TreeModelEvent e )
            {
                later( true );
            }
        } );
        addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent e )
            {
                toggleAt( e );
            }
        } );
    }

    public JTree getTree()
    {
        return m_tree;
    }

    /**
     * A left press on the expand handle in the tree column (the indent just left of the node's
     * label) expands or collapses that row.
     */
    private void toggleAt( MouseEvent e )
    {
        int row = rowAtPoint( e.getPoint() );
        int column = columnAtPoint( e.getPoint() );
        if ( row < 0 || column < 0 || !SwingUtilities.isLeftMouseButton( e )
             || getColumnClass( column ) != TreeTableModel.class )
            return;
        Rectangle label = m_tree.getRowBounds( row );
        TreePath path = m_tree.getPathForRow( row );
        if ( label == null || path == null || m_model.isLeaf( path.getLastPathComponent() ) )
            return;
        int x = e.getX() - getCellRect( row, column, false ).x;
        int handle = label.x;
        if ( m_tree.getUI() instanceof BasicTreeUI )
        {
            BasicTreeUI ui = (BasicTreeUI)m_tree.getUI();
            handle = ui.getLeftChildIndent() + ui.getRightChildIndent();
        }
        if ( x >= label.x || x < label.x - handle )
            return;
        if ( m_tree.isExpanded( row ) )
            m_tree.collapseRow( row );
        else
            m_tree.expandRow( row );
    }

    private void later( final boolean bRowsChanged )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                if ( bRowsChanged )
                    rowsChanged();
                else if ( getRowCount() > 0 )
                    m_rows.fireTableRowsUpdated( 0, getRowCount() - 1 );
            }
        } );
    }

    /**
     * The table clears its row selection on a full change; the tree keeps its selected paths, so
     * the rows are selected again from them afterwards.
     */
    private void rowsChanged()
    {
        if ( m_rows == null )
            return;
        m_selection.m_bUpdating = true;
        try
        {
            m_rows.fireTableDataChanged();
        }
        finally
        {
            m_selection.m_bUpdating = false;
        }
        m_selection.resetRowSelection();
    }

    /**
     * The table's rows are the tree's visible rows; the values come from the tree table model.
     */
    private class RowsModel extends AbstractTableModel
    {
        private Object nodeForRow( int row )
        {
            TreePath path = m_tree.getPathForRow( row );
            return ( path == null ) ? null : path.getLastPathComponent();
        }
        public int getRowCount()
        {
            return m_tree.getRowCount();
        }
        public int getColumnCount()
        {
            return m_model.getColumnCount();
        }
        public String getColumnName( int column )
        {
            return m_model.getColumnName( column );
        }
        public Class getColumnClass( int column )
        {
            return m_model.getColumnClass( column );
        }
        public Object getValueAt( int row, int column )
        {
            Object node = nodeForRow( row );
            return ( node == null ) ? null : m_model.getValueAt( node, column );
        }
        public boolean isCellEditable( int row, int column )
        {
            Object node = nodeForRow( row );
            return ( node != null ) && m_model.isCellEditable( node, column );
        }
        public void setValueAt( Object aValue, int row, int column )
        {
            Object node = nodeForRow( row );
            if ( node != null )
                m_model.setValueAt( aValue, node, column );
        }
    }

    /**
     * The JTree, drawn in each cell of the tree column shifted up so that only the cell's row
     * shows.
     */
    private class TreeColumn extends JTree implements TableCellRenderer
    {
        private int m_iRow = 0;

        TreeColumn( TreeTableModel model )
        {
            super( model );
        }
        public void setBounds( int x, int y, int width, int height )
        {
            super.setBounds( x, 0, width, JTreeTable.this.getHeight() );
        }
        public void paint( Graphics g )
        {
            g.translate( 0, -m_iRow * getRowHeight() );
            super.paint( g );
        }
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                        boolean hasFocus, int row, int column )
        {
            m_iRow = row;
            setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
            return this;
        }
        public void fireTreeExpanded( TreePath path )
        {
            super.fireTreeExpanded( path );
            rowsChanged();
        }
        public void fireTreeCollapsed( TreePath path )
        {
            super.fireTreeCollapsed( path );
            rowsChanged();
        }
        public void setRootVisible( boolean rootVisible )
        {
            super.setRootVisible( rootVisible );
            rowsChanged();
        }
    }

    /**
     * The tree's selection; its row selection is the table's selection model, and rows the table
     * selects become the tree's selected paths.
     */
    private class RowSelectionModel extends DefaultTreeSelectionModel implements ListSelectionListener
    {
        boolean m_bUpdating = false;

        RowSelectionModel()
        {
            listSelectionModel.addListSelectionListener( this );
        }
        ListSelectionModel getRowSelection()
        {
            return listSelectionModel;
        }
        public void resetRowSelection()
        {
            if ( m_bUpdating )
                return;
            m_bUpdating = true;
            try
            {
                super.resetRowSelection();
            }
            finally
            {
                m_bUpdating = false;
            }
        }
        public void valueChanged( ListSelectionEvent e )
        {
            if ( m_bUpdating )
                return;
            m_bUpdating = true;
            try
            {
                ArrayList paths = new ArrayList();
                int max = listSelectionModel.getMaxSelectionIndex();
                for ( int row = listSelectionModel.getMinSelectionIndex(); row >= 0 && row <= max; row++ )
                {
                    TreePath path = m_tree.getPathForRow( row );
                    if ( path != null && listSelectionModel.isSelectedIndex( row ) )
                        paths.add( path );
                }
                setSelectionPaths( (TreePath[])paths.toArray( new TreePath[paths.size()] ) );
            }
            finally
            {
                m_bUpdating = false;
            }
        }
    }

    private static class ProgressRenderer extends JProgressBar implements TableCellRenderer
    {
        /**
         * Anything but an Integer from 0 to 100, e.g. a state below 0, shows an empty bar.
         */
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                        boolean hasFocus, int row, int column )
        {
            setValue( ( value instanceof Integer ) ? ( (Integer)value ).intValue() : 0 );
            return this;
        }
    }
}
