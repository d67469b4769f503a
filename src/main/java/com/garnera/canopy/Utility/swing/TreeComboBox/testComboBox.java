/*
 * Small demo window: it fills a tree model with five top-level nodes of five children each, then
 * shows it in a JTreeComboBox. Closing the window ends the program.
 */
package com.garnera.canopy.Utility.swing.TreeComboBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public class testComboBox extends JFrame
{
    public void getX(Integer x)
    {
    }

    /**
     * Creates new test
     */
    public testComboBox()
    {
        initComponents();
        JTreeComboBoxModel model = new JTreeComboBoxModel();
        DefaultMutableTreeNode tn;
        for (int i = 0; i < 5; i++)
        {
            tn = new DefaultMutableTreeNode(new String("Root " + i));
            model.getRoot().add(tn);
            for (int j = 0; j < 5; j++)
            {
                tn.add(new DefaultMutableTreeNode(new String("Child " + j)));
            }
        }
        // getSize counts the tree's visible rows; updateTree expands the new nodes and fires a
        // contents-changed event, without which the children would not be listed.
        model.updateTree();

        JTreeComboBox comboBox = new JTreeComboBox(model);
        getContentPane().add(comboBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        pack();
    }//GEN-END:initComponents

    /** Exit the Application */
    private void exitForm(WindowEvent evt)
    {//GEN-FIRST:event_exitForm
        // Ends the whole JVM when the window closes.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        new testComboBox().show();
    }
}
