package com.garnera.canopy.Utility.swing.TreeComboBox;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;

/**
 * The tree combo box model tells its list listeners when nodes added to the tree become rows.
 */
public class JTreeComboBoxModelTest extends TestCase {

	public void testUpdateTreeTellsListeners() {
		JTreeComboBoxModel model = new JTreeComboBoxModel();
		final int[] changes = { 0 };
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { }
			public void intervalRemoved(ListDataEvent e) { }
			public void contentsChanged(ListDataEvent e) {
				changes[0]++;
			}
		});
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("Root 0");
		model.getRoot().add(node);
		node.add(new DefaultMutableTreeNode("Child 0"));

		model.updateTree();
		assertEquals(2, model.getSize());
		assertEquals(1, changes[0]);
	}
}
