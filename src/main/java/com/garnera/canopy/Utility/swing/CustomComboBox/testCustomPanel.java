package com.garnera.canopy.Utility.swing.CustomComboBox;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Sample popup contents for testCustomComboBox.
 */
public class testCustomPanel extends JPanel
{
    public testCustomPanel()
    {
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
        add(new JCheckBox("Option 1"));
        add(new JCheckBox("Option 2"));
        add(new JCheckBox("Option 3"));
    }
}
