package pub.swing.SortTable;

//
//  Interface Name:  ISortTable
//
//==============================================================================

/**
 * Sort state of a table, read by SortHeaderRenderer to draw the header arrows.
 */
public interface ISortTable
{
	/**
	 * The sorted view column, -1 when no column is sorted.
	 */
	public int getSortedColumnIndex();

	public boolean isSortedColumnAscending();

	/**
	 * The model that tells which columns may be sorted.
	 */
	public ISortTableModel getSortTableModel();
}
