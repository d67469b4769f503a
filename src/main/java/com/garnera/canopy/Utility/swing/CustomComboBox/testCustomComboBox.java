package com.garnera.canopy.Utility.swing.CustomComboBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

public class testCustomComboBox extends JFrame
{
    
    /** Creates new form testCustomComboBox
     * 
     * 
     */
    public testCustomComboBox()
    {
        initComponents();
        
        // An anonymous model with no overrides is enough for the combo box to be built here.
        CustomComboBoxModel model = new CustomComboBoxModel()
        {
        
        };
        
        getContentPane().add( new CustomComboBox(model, new testCustomPanel()) );
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // Packing happens before the combo box is added, so the frame is sized for an empty
        // content pane.
        pack();
    }
    
    /** Exit the Application */
    final void exitForm(WindowEvent evt)
    {
        // Closing the window ends the whole JVM.
        System.exit(0);
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        new testCustomComboBox().show();
    }
    
}
