/*
 * Wraps a supplied component in a vertically stacked panel with a black line border, for use as a
 * combo box popup, and keeps a reference to the owning combo box. Focus listeners on both the
 * wrapped component and the panel print focus changes to standard output.
 */
package com.garnera.canopy.Utility.swing.CustomComboBox;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

public class CustomComboBoxPopupPanel extends JPanel {
    
    /**
     * Set by the constructor only after the contents are added.
     */
    CustomComboBox m_ComboBox = null;

    /** Creates new form CustomComboBoxPopupPanel */
    public CustomComboBoxPopupPanel(Component theContents, CustomComboBox theCombox) {
        // Runs first so the Y-axis BoxLayout is installed before the contents are added.
        initComponents();
        add(theContents);
        m_ComboBox = theCombox;

        theContents.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent fe) {
                System.out.println("Focus Gained");
            }
            public void focusLost(FocusEvent fe) {
                System.out.println("Focus Lost");
            }
        });

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent fe) {
                System.out.println("This Focus Gained");
            }
            public void focusLost(FocusEvent fe) {
                System.out.println("This Focus Lost");
            }
        });
        
    }
    
    
    private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
    }//GEN-END:initComponents
    
}
