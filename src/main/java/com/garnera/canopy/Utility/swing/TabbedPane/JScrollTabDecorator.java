/*
 * Wraps a JTabbedPane in a panel whose top header holds a slider and a down-arrow button for
 * picking tabs when they overflow one row. setTabbedPane puts this panel where the tab pane was in
 * its parent, moves the tab pane into the center, and registers this object as change, container
 * and component listener on it. The slider value and the tab pane's selected index follow each
 * other: tab changes call updateSlider, and slider moves call slidePickerstateChanged. The arrow
 * button pops up a menu of all tab titles, and updateScrollVisibility hides the header whenever
 * every tab fits.
 */
package com.garnera.canopy.Utility.swing.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class JScrollTabDecorator extends JPanel
    implements ChangeListener, ContainerListener, ActionListener, ComponentListener
{
    /**
     * Sits at the east end of the header; its clicks reach actionPerformed, which opens the tab
     * menu.
     */
    BasicArrowButton m_DropPicker = new BasicArrowButton(SwingConstants.SOUTH);
    /**
     * Null until setTabbedPane runs; updateScrollVisibility checks for null, while updateSlider
     * and the listeners assume it is set.
     */
    JTabbedPane m_tabPane = null;
    /**
     * Pixel offsets used with indexAtLocation to probe which tab, if any, lies at the pane's left
     * and right edges.
     */
    final static int Y_POS = 5, X_POS = 5;

    public JScrollTabDecorator()
    {
        initComponents();
        // The header panel only exists once initComponents has run, so the button is added after
        // it.
        scrollHeader.add(m_DropPicker, BorderLayout.EAST);
        m_DropPicker.addActionListener(this);
    }

    public JScrollTabDecorator(JTabbedPane pane)
    {
        // this() builds the header first, so setTabbedPane can replace the placeholder panel.
        this();
        setTabbedPane(pane);
    }

    public void setTabbedPane(JTabbedPane pane)
    {
        int selectedLvl;
        m_tabPane = pane;
        // Scroll layout keeps all tabs on one row that can run past the pane's width, which is the
        // case the header is meant for.
        m_tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Save the currently selected index so we can reset it later.
        selectedLvl = m_tabPane.getSelectedIndex();

        // Take the tab pane's place in its parent container
        Container c = m_tabPane.getParent();
        // With no parent nothing is swapped, and the caller must add this panel itself.
        if (c != null)
        {
            for (int i = 0; i < c.getComponentCount(); i++)
            {
                if (c.getComponent(i) == m_tabPane)
                {
                    // Re-adding at the same index keeps the decorator in the tab pane's old
                    // position among its siblings.
                    c.remove(i);
                    c.add(this, i);
                    break;
                }
            }
        }

        // panelMain only holds the center slot until a tab pane arrives.
        remove(panelMain);
        add(m_tabPane, BorderLayout.CENTER);

        m_tabPane.addChangeListener(this);
        m_tabPane.addContainerListener(this);
        m_tabPane.addComponentListener(this);
        // Setting the slider range and value can fire slider events that call setSelectedIndex, so
        // the saved index is restored below.
        updateSlider();
        updateScrollVisibility();

        // Set the index back to whatever it was
        try
        {
            // Any exception from setSelectedIndex is ignored, leaving whatever selection the pane
            // now has.
            if (m_tabPane.getSelectedIndex() != selectedLvl)
            {
                m_tabPane.setSelectedIndex(selectedLvl);
            }
        }
        catch (Exception err)
        {
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        scrollHeader = new JPanel();
        slidePicker = new JSlider();
        panelMain = new JPanel();

        setLayout(new BorderLayout());

        scrollHeader.setLayout(new BorderLayout());

        // Tick spacing 1 with snapping makes every slider stop a whole tab index.
        slidePicker.setMajorTickSpacing(1);
        slidePicker.setMinorTickSpacing(1);
        slidePicker.setSnapToTicks(true);
        slidePicker.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                slidePickerstateChanged(evt);
            }
        });

        scrollHeader.add(slidePicker, BorderLayout.CENTER);

        add(scrollHeader, BorderLayout.NORTH);

        panelMain.setLayout(new BoxLayout(panelMain, BoxLayout.Y_AXIS));

        add(panelMain, BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void slidePickerstateChanged(ChangeEvent evt)
    {//GEN-FIRST:event_slidePickerstateChanged
        try
        {
            // The comparison stops a loop: setting the index fires stateChanged, then
            // updateSlider, which finds the values already equal. Exceptions, such as a null tab
            // pane before setTabbedPane, are ignored.
            if (m_tabPane.getSelectedIndex() != slidePicker.getValue())
            {
                m_tabPane.setSelectedIndex(slidePicker.getValue());
            }
        }
        catch (Exception err)
        {
        }
    }//GEN-LAST:event_slidePickerstateChanged

    // Variables declaration//GEN-BEGIN:variables
    private JPanel panelMain;
    private JPanel scrollHeader;
    private JSlider slidePicker;
    // End of variables declaration//GEN-END:variables

    ////
    // ChangeListener interface
    ////
    public void stateChanged(ChangeEvent e)
    {
        // Selection changes from clicks, the popup menu or code all move the slider to match.
        updateSlider();
    }

    ////
    // ContainerListener
    ////
    public void componentAdded(ContainerEvent e)
    {
        updateSlider();
        updateScrollVisibility();
    }

    public void componentRemoved(ContainerEvent e)
    {
        updateSlider();
        updateScrollVisibility();
    }

    private void updateSlider()
    {
        // Check if all the tabs have been deleted.
        // In that case reset the slider range

        if (m_tabPane.getTabCount() > 0)
        {
            slidePicker.setMinimum(0);
            slidePicker.setMaximum(m_tabPane.getTabCount() - 1);
            if (slidePicker.getValue() != m_tabPane.getSelectedIndex())
            {
                // setValue fires the slider's listener, which finds the tab already selected and
                // does nothing more.
                slidePicker.setValue(m_tabPane.getSelectedIndex());
            }
        }
        else
        {
            // No components
            slidePicker.setMinimum(0);
            // With no tabs the slider is pinned to 0..0.
            slidePicker.setMaximum(0);
        }
    }

    /**
     * One handler serves both the arrow button and every menu item built by showPopupList.
     */
    public void actionPerformed(ActionEvent e)
    {
        // User clicked on the drop down button
        if (e.getSource() == m_DropPicker)
        {
            showPopupList();
        }
        else if (e.getSource() instanceof JTabMenuItem)
        {
            try
            {
                // Selecting by the stored component keeps the right tab even if tab indices
                // changed after the menu was built.
                m_tabPane.setSelectedComponent(((JTabMenuItem)e.getSource()).getTabComponent());
            }
            catch (Exception err)
            {
            }
        }
    }

    /**
     * Displays a pop up menu of all the tabs.
     */
    private void showPopupList()
    {
        JPopupMenu sndPrompt;
        JTabMenuItem aLvlItm;
        Point ptLoc;
        int nWidth;

        // Return if no components

        if (m_tabPane.getTabCount() == 0)
        {
            return;
        }

        // Popup the menu

        sndPrompt = new JPopupMenu();
        try
        {
            sndPrompt.setBackground(UIManager.getColor("ComboBox.background"));
        }
        catch (Exception err)
        {
        }

        // Add all the tabs
        for (int i = 0; i < m_tabPane.getTabCount(); i++)
        {
            aLvlItm = new JTabMenuItem(m_tabPane.getTitleAt(i), m_tabPane.getComponentAt(i));
            if (m_tabPane.getSelectedIndex() == i)
            {
                // Bold marks the selected tab in the list.
                aLvlItm.setFont(aLvlItm.getFont().deriveFont(Font.BOLD));
            }
            else
            {
                aLvlItm.setFont(aLvlItm.getFont().deriveFont(Font.PLAIN));
            }
            aLvlItm.addActionListener(this);
            sndPrompt.add(aLvlItm);
        }

        // Align the menu's right edge with the drop button, just below it
        ptLoc = m_DropPicker.getLocation();
        // The menu's left x is the button's x plus its width minus the menu width; a 20 px button
        // at x 300 with a 150 px menu gives x 170, just under the button.
        try
        {
            nWidth = sndPrompt.getPreferredSize().width;
            ptLoc.translate(m_DropPicker.getWidth() - nWidth, m_DropPicker.getHeight());
        }
        catch (Exception err)
        {
        }
        // Coordinates are relative to this panel, in which the header sits at the top.
        sndPrompt.show(this, ptLoc.x, ptLoc.y);
        return;
    }

    ////
    // ComponentListener interface
    ////
    public void componentHidden(ComponentEvent e)
    {
        // Hiding, moving, resizing or showing the tab pane all rerun the overflow check.
        updateScrollVisibility();
    }

    public void componentMoved(ComponentEvent e)
    {
        updateScrollVisibility();
    }

    public void componentResized(ComponentEvent e)
    {
        updateScrollVisibility();
    }

    public void componentShown(ComponentEvent e)
    {
        updateScrollVisibility();
    }

    private void updateScrollVisibility()
    {
        if (m_tabPane == null)
        {
            return;
        }

        // If the index of the tab at the right side of the tabpane == -1 then
        // hide the scrollbar
        //
        // Also see if the 1st tab is completely visible then hide the scrollbar

        if ((m_tabPane.indexAtLocation(m_tabPane.getWidth(), Y_POS) == -1)
            && (m_tabPane.indexAtLocation(X_POS, Y_POS) == 0))
        {
            scrollHeader.setVisible(false);

            try
            {
                getParent().validate();
            }
            catch (Exception err)
            {
            }
        }
        else
        {
            scrollHeader.setVisible(true);

            try
            {
                getParent().validate();
            }
            catch (Exception err)
            {
            }
        }

        // The decorator's visibility follows the tab pane's.
        if (m_tabPane.isVisible())
        {
            this.setVisible(true);
        }
        else
        {
            this.setVisible(false);
        }
    }

}
