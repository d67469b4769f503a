package pub.swing.SortTable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

//
//  Class Name:  JSortableTableDecorator
//
//==============================================================================

public class JSortableTableDecorator implements ISortTable, MouseListener
{
	//=======================================================
	//                      Members
	//=======================================================

	protected int 					sortedColumnIndex 		= -1;
	/**
	 * The sorted column index above holds a view column index, -1 when no column is sorted; the
	 * direction starts ascending.
	 */
	protected boolean 				sortedColumnAscending 	= true;
	protected JTable				m_Table					= null;
	protected ISortTableModel		m_Model					= null;
	protected SortHeaderRenderer	m_HeaderRenderer		= null;

   /** Accesor
    * @return The sortTableModel this table uses.
    */
   public ISortTableModel getSortTableModel() { return m_Model; };


	//=======================================================
	//                      Methods
	//=======================================================

	//-------------------------------------------------------------------
	//    Constructor
	//-------------------------------------------------------------------

	/**
	* Stores the table and model and installs the sort header
	*/
	public JSortableTableDecorator(JTable table, ISortTableModel tableModel)
	{
		m_Table = table;
		m_Model = tableModel;

		initSortHeader();
	}

	/* (non-Javadoc)
	 * @see pub.swing.SortTable.ISortTable#getSortedColumnIndex()
	 */
	public int getSortedColumnIndex()
	{
		return sortedColumnIndex;
	}


	/* (non-Javadoc)
	 * @see pub.swing.SortTable.ISortTable#isSortedColumnAscending()
	 */
	public boolean isSortedColumnAscending()
	{
		return sortedColumnAscending;
	}


	/**
	 * Resets only the stored state; the model is not re-sorted here.
	 */
	public void clearSortIndex()
	{
		sortedColumnIndex 		= -1;
		sortedColumnAscending 	= true;
	}

	/**
	 * The listener goes on the header, so only header clicks sort. The renderer replaces the
	 * header default so every column shows its arrow state.
	 */
	protected void initSortHeader()
	{
		JTableHeader header = m_Table.getTableHeader();
		m_HeaderRenderer = new SortHeaderRenderer();
		m_HeaderRenderer.setSortTable(this);

		header.addMouseListener(this);
		header.setDefaultRenderer(m_HeaderRenderer);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event)
	{
		// Don't do anything. This is here for compatability with MouseListener
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event)
	{
		// Don't do anything. This is here for compatability with MouseListener
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event)
	{
		// A double click delivers a count of 1 and then 2, so it sorts once instead of toggling
		// twice.
		if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1)
		{
			handleSort(event);
			return;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event)
	{
		// Don't do anything. This is here for compatability with MouseListener
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event)
	{
		// Don't do anything. This is here for compatability with MouseListener
	}

	protected void handleSort(MouseEvent event)
	{

		TableColumnModel colModel = m_Table.getColumnModel();
		int index = colModel.getColumnIndexAtX(event.getX());
		if (index < 0)
			return;

		Rectangle r = m_Table.getTableHeader().getHeaderRect(index);
		// Shrinks the hit area by 3 pixels at each edge so clicks on a column border, where
		// resizing starts, do not sort. A header at x 100, 80 wide, accepts x 103 to 176.
		r.grow(-3, 0);

		if (!r.contains(event.getPoint()))
			return;

		int modelIndex = colModel.getColumn(index).getModelIndex();

		if (m_Model.isSortable(modelIndex))
		{
			// Clicking the sorted column again flips the direction, and a new column keeps the
			// current direction. The view index is stored, while the model is sorted by the model
			// index.
			if (sortedColumnIndex == index)
				sortedColumnAscending = !sortedColumnAscending;

			sortedColumnIndex = index;
			m_Model.sortColumn(modelIndex, sortedColumnAscending);
		}
	}

}
