/*
 * A menu item that holds the tab component it names, so choosing it can select that tab directly.
 */
package com.garnera.canopy.Utility.swing.TabbedPane;

import java.awt.Component;

import javax.swing.JMenuItem;

public class JTabMenuItem extends JMenuItem
{
    Component m_tabComponent = null;

    public Component getTabComponent()
    {
        return m_tabComponent;
    }

    public JTabMenuItem(String text, Component tabPanel)
    {
        super(text);
        m_tabComponent = tabPanel;
    }
}
