package com.garnera.canopy.Utility.swing.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A class which decorates a JTable with tooltips.
 * Column Header and column cells have tooltips
 * that are obtained from the content of the table
 */
public class TooltipDecorator
{
/**
 * The table we will work with
 */
    JTable m_theTable = null;
/**
 * The table's model
 */
    TableModel m_theTableModel = null;
/**
 * Constructor: It registers mouse movements
 * @param theTable The table itself
 */
    public TooltipDecorator(JTable theTable)
        {
        m_theTable = theTable;
        m_theTableModel = m_theTable.getModel();


        // Table Header Mouse Event Registration
        m_theTable.getTableHeader().addMouseMotionListener(
            new MouseMotionAdapter()
            {
            // The Currently set column index
            int iColIndex = -1;
            // The tooltip text changes only when the pointer crosses into a different column, not
            // on every mouse move.
            public void mouseMoved(MouseEvent e)
                {
                // Get the JTableHeaderto which this event occurred
                JTableHeader	th		 = (JTableHeader) e.getSource();

                // Get the TableColumnModel
                TableColumnModel theColumnModel          = th.getTable().getColumnModel();

                // Find out which mouse location is this
                int iMouseColIndex = theColumnModel.getColumnIndexAtX(e.getX());

                Object			 o;

                // If this mouse location is not on a previously set column
                if ( iColIndex != iMouseColIndex )
                    {
                    // Set this column consistent
                    iColIndex = iMouseColIndex;

                    // Get the column at this location
                    TableColumn theColumn = theColumnModel.getColumn( iColIndex );

                    // Set the tooltip
                    th.setToolTipText(getColumnNameToolTip(theColumn.getModelIndex()));
                    }
                }
            });


        // Table Cell Information Mouse Event Registration
        m_theTable.addMouseMotionListener(
            new MouseMotionAdapter()
            {
            // The Currently set column index
            int iColIndex = -1;
            public void mouseMoved(MouseEvent e)
                {
                // Get the Row Index beneath the mouse
                int iRow = m_theTable.rowAtPoint(e.getPoint());
                // The pointer is below the last row; the previous tooltip text is kept.
                if ( iRow < 0 ) return;

                // Get the Column Index beneath the mouse
                int iCol = m_theTable.columnAtPoint(e.getPoint());
                if ( iCol < 0 ) return;

                // Set the tooltip
                m_theTable.setToolTipText(getCellToolTip(iRow, iCol));
                }
            });
        }
/**
 * Override this function if you want to return a different
 * string as the column header tool tip
 * @param iColIndex The index of the table column whose name
 * we want
 */
    public String getColumnNameToolTip(int iColIndex)
        {
        // iColIndex is a model index, which is why the header listener converts the column before
        // calling this.
        return  m_theTableModel.getColumnName(iColIndex);
        }
/**
 * Override this function if you want to return a different
 * string as the cell tool tip
 * @param iRow The row index of the cell
 * @param iCol The column index of the cell
 */
    public String getCellToolTip(int iRow, int iCol)
        {
        // The row and column are view indices, so values are read through the table, not through
        // the model.
        Object oContent = m_theTable.getValueAt(iRow, iCol);
        if (oContent == null)
            return null;

        // Booleans get no tooltip; they are usually shown as check boxes, which already show their
        // state.
        if ( oContent instanceof Boolean )
            return null;

        String sTooltipText = oContent.toString();
        // Returning null for empty text removes the tooltip instead of showing an empty one.
        if ( sTooltipText.length() == 0 )
            return null;

        return sTooltipText;
        }
}
