package pub.swing.SortTable;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

//
//  Class Name:  SortHeaderRenderer
//
//==============================================================================

public class SortHeaderRenderer extends DefaultTableCellRenderer
{
	//=======================================================
	//                      Members
	//=======================================================

	public static Icon NONSORTED = new SortArrowIcon(0);
	public static Icon ASCENDING = new SortArrowIcon(2);
	public static Icon DECENDING = new SortArrowIcon(1);

	/**
	 * Must be set before rendering unless the table itself implements ISortTable. It also supplies
	 * the model used to hide arrows.
	 */
	private ISortTable m_SortTable 	= null;

	/**
	* Sets the sort table whose state is rendered
	*/
	public void setSortTable(ISortTable iSortTable)
	{
		m_SortTable = iSortTable;
	}


	//=======================================================
	//                      Methods
	//=======================================================

	public SortHeaderRenderer()
	{
		super();
		// Placing the text left of the icon puts the sort arrow after the label.
		setHorizontalTextPosition(LEFT);
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		// Determine if this column is the sorted column
		int      index          	= -1;
		boolean  ascending      = true;

		// If the JTable implements the SortTable Interface we can trust the index.
		// If not, then get it from the known member.
		ISortTable sortTable = m_SortTable;
		// A table implementing ISortTable takes precedence over the stored sort table.
		if (table instanceof ISortTable)
			sortTable = (ISortTable) table;
		index				= sortTable.getSortedColumnIndex();
		ascending			= sortTable.isSortedColumnAscending();

		// Determine the headers size and current rendering information
		// based on the current table.
		boolean bHasIcon	= true;
		if (table != null)
		{
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
				// Keeps the header as tall as a table row. The resize is requested only when the
				// heights differ.
				if (header.getHeight() != table.getRowHeight())
				{
					int width = header.getWidth();
					Dimension preferredSize = new Dimension();
					preferredSize.setSize(width, table.getRowHeight());
					header.setPreferredSize(preferredSize);
					header.revalidate();
					header.repaint();
				}

				// Any failure looking up the column is printed and the arrow stays.
				try
				{
					// If this table has a SortTable we can determine if it has
					// a sort arrow by looking at the underlying sortable status.
					if (m_SortTable != null)
					{
						ISortTableModel model = m_SortTable.getSortTableModel();
						if (!model.isSortable(header.getColumnModel().getColumn(col).getModelIndex()))
							bHasIcon = false;
					}
				}
				catch (Exception e)
				{
					System.out.println("Error: " + e.toString());
				}

			}
		}

		// Set the appropriate icon direction based on the sort direction.
		Icon icon = ascending ? ASCENDING : DECENDING;
		// Columns the model reports as unsortable get no icon.
		if (bHasIcon)
			setIcon(col == index ? icon : NONSORTED);
		else
			setIcon(null);
        setText((value == null) ? "" : value.toString());
        // This one label is reused for every header cell, so the border is reset on each call.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
	}
}
