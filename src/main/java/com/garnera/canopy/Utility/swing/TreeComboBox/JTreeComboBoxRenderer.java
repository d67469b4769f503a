package com.garnera.canopy.Utility.swing.TreeComboBox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Draws tree nodes in a combo list, indented to show their depth.
 */
public class JTreeComboBoxRenderer implements ListCellRenderer
{
    ListCellRenderer m_DefaultRenderer = null;

    /**
     * Creates new JTreeComboBoxRenderer
     * @param defaultRenderer
     */
    public JTreeComboBoxRenderer(ListCellRenderer defaultRenderer)
    {
        m_DefaultRenderer = defaultRenderer;
    }

    /**
     * This method uses the default renderer, gets the default component to render.
     * For Indentation it uses the treeNode's level information to identify the number of
     * indentation required
     * @param list
     * @param value
     * @param index
     * @param isSelected
     * @param cellHasFocus
     * @return
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus)
    {
        // The result of this first call is discarded.
        m_DefaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value == null)
        {
            // A null value is drawn as an empty string rather than passing null on.
            return (m_DefaultRenderer.getListCellRendererComponent(list, new String(""), index, isSelected, cellHasFocus));
        }
        if (index < 0)
        {
            return (m_DefaultRenderer.getListCellRendererComponent(list, value.toString(), index, isSelected, cellHasFocus));
        }
        else
        {
            try
            {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
                String prefix = "";
                // Level 1, a child of the hidden root, gets no indentation; each deeper level adds
                // three spaces. For example, level 3 gets six spaces.
                for (int i = 1; i < treeNode.getLevel(); i++)
                {
                    prefix += ("   ");
                }
                return (m_DefaultRenderer.getListCellRendererComponent(list, prefix + value.toString(), index, isSelected,
                    cellHasFocus));
            }
            catch (Exception exp)
            {
                System.out.println(exp.toString());
                // A value that is not a DefaultMutableTreeNode is drawn as is, with no
                // indentation.
                return (m_DefaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
            }
        }
    }
}
