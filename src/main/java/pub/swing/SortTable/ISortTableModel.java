package pub.swing.SortTable;

//
//  Interface Name:  ISortTableModel
//
//==============================================================================

/**
 * A table model that can sort itself by one of its columns.
 */
public interface ISortTableModel
{
	/**
	 * @param col model column index
	 */
	public boolean isSortable(int col);

	/**
	 * Reorders the model by the given model column.
	 */
	public void sortColumn(int col, boolean ascending);
}
