package com.garnera.canopy.Utility.swing.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A class that plugs a column-resizing mechanism into a table
 *
 */
public class ColumnClickResizerDecorator 
{
    /**
     * Double-clicking a header near a column edge packs that column to its widest content.
     */
    JTable m_theTable = null;
    int m_Margin = 2;
    
	/**
	 * Set the packing margin for when col's are resized
	 * @param margin the margin to set
	 */
	public void setMargin(int margin) {
		m_Margin = margin;
	}
	
	public int getMargin(){
	    return m_Margin;
	}
    public ColumnClickResizerDecorator(JTable table)
    {
        m_theTable = table;
        m_theTable.getTableHeader().addMouseListener(new MouseAdapter()
        {
            /**
             * handles a double click near a column edge and resizes that column
             * @param e the mouse event
             */
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() < 2) return;
                JTableHeader h = (JTableHeader) e.getSource();
                // The point is shifted 3 pixels left, so a click just right of a border picks the
                // column to its left.
                int intendModelColumn = getIntendedColumn(h, e.getPoint());
                
                Rectangle r = h.getHeaderRect(intendModelColumn);
                // we're interested in the inside of the rectangle, away from the edges
                // so shrink each edge by, say 3 pixels
                r.grow(-3, 0);
                if (!r.contains(e.getPoint()))resize(intendModelColumn);
                
            } //end mouseclicked
         });//end mouse clicked adapter anonymous class
    }
    
    private int getIntendedColumn(JTableHeader h, Point p) 
		{
            // Mutates the event's Point; the later contains check uses the same shifted point.
            p.move( p.x - 3, p.y );
	    return h.columnAtPoint(p);
		}
	
	/**
	 * Resize this column
	 * @param column int the column index to be resized
	 */
	public void resize(int column)
	{
		// The index comes from columnAtPoint, a view index, but is used as a column-model index,
		// which is also a view index; -1 from a click outside columns throws.
		packColumn(m_theTable, column, m_Margin);
	}
	
	
	/**
	 * Resize all columns in a table
	 * @param theTable the table to be resized
	 * @param margin the margin to set
	 */
	public static void packColumns(JTable theTable, int margin)
	{
    	// Fails with a ClassCastException for a column model that is not a
    	// DefaultTableColumnModel.
    	DefaultTableColumnModel model = (DefaultTableColumnModel)theTable.getColumnModel();
    	for (int i = 0; i < model.getColumnCount(); i++)
    	{
    	    packColumn(theTable, i, margin);
    	}
	}
	
	/**
	 * Pack a specific column, and set the column width to the minimum possible
	 * @param theTable the table to be resized
	 * @param column the column to be resized
	 * @param margin the margin to set
	 */
	public static int packColumn(JTable theTable, int column, int margin)
	{
	    
		DefaultTableColumnModel columnModel = (DefaultTableColumnModel)theTable.getColumnModel ();
		TableColumn col = columnModel.getColumn(column);
		int width = 0; 

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        if (renderer == null)renderer = theTable.getTableHeader().getDefaultRenderer();
        // Row and column 0 are passed only because the header renderer needs some position.
        Component comp = renderer.getTableCellRendererComponent(theTable, col.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;
        
        
		// Get maximum width of column data
        if(theTable.getRowCount() > 0)
        {
	for (int r = 0; r < theTable.getRowCount (); r++)
	{
	    TableCellRenderer r2 = theTable.getCellRenderer (r, column);
	    Component comp2 = r2.getTableCellRendererComponent (theTable, theTable.getValueAt (r, column), false, false, r, column);
                // Every row's renderer is asked, so cost grows with row count.
                int thisWidth = Math.max (width, comp2.getPreferredSize().width);
	    if (thisWidth != width)
	    {
                        // The width is only accepted if a second render gives the same size,
                        // guarding against renderers whose preferred size is unstable.
                        if (theTable.getCellRenderer (r, column).getTableCellRendererComponent(theTable, theTable.getValueAt (r, column), false, false, r, column).getPreferredSize().width == thisWidth)
                            width = thisWidth;
                        else
                            System.out.println ("Repeated getPreferredSize() test failed, new width = " + thisWidth + ", old = " + width + ", using old value");
                    }
	}
    }
    
    // Add margin
		width += 2 * margin;
		// Set the width
		col.setPreferredWidth(width);
		// Example: widest content 80 with margin 2 gives a preferred width of 84.
		return width;
		}
	}
