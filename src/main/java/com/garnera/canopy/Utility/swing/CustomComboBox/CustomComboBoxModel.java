package com.garnera.canopy.Utility.swing.CustomComboBox;

/**
 * Model handed to a CustomComboBox; the box itself asks nothing of it yet.
 */
public interface CustomComboBoxModel
{
}
