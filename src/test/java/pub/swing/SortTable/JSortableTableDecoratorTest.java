package pub.swing.SortTable;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import junit.framework.TestCase;

/**
 * Clicking a sortable header sorts the model by that column, a second click on the same header
 * reverses the order, and the first (selection) column does not sort.
 */
public class JSortableTableDecoratorTest extends TestCase {

	private final ArrayList calls = new ArrayList();

	public void testHeaderClickTogglesSortOrder() {
		JTable table = new JTable(3, 3);
		JSortableTableDecorator decorator = new JSortableTableDecorator(table, new ISortTableModel() {
			public boolean isSortable(int col) {
				return col != 0;
			}

			public void sortColumn(int col, boolean ascending) {
				calls.add(col + (ascending ? " up" : " down"));
			}
		});
		JTableHeader header = table.getTableHeader();
		header.setSize(225, 20);

		click(decorator, header, 110);   // column 1
		click(decorator, header, 110);
		click(decorator, header, 30);    // column 0: not sortable
		assertEquals("[1 up, 1 down]", calls.toString());
		assertEquals(1, decorator.getSortedColumnIndex());
		assertFalse(decorator.isSortedColumnAscending());
	}

	private static void click(JSortableTableDecorator decorator, JTableHeader header, int x) {
		decorator.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 10, 1,
				false, MouseEvent.BUTTON1));
	}
}
