/*
 * Combo box over a JTreeComboBoxModel whose default renderer is wrapped by a
 * JTreeComboBoxRenderer.
 */
package com.garnera.canopy.Utility.swing.TreeComboBox;

import javax.swing.JComboBox;

public class JTreeComboBox extends JComboBox
{
    /**
     * Creates a new instance of JTreeComboBox
     */
    public JTreeComboBox(JTreeComboBoxModel model)
    {
        super(model);

        // Hands the superclass's default renderer to the wrapper, available only after
        // super(model).
        super.setRenderer(new JTreeComboBoxRenderer(super.getRenderer()));
    }
}
