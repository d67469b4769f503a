/*
 * A runnable frame that shows a JTabbedPaneWithCloseIcons with two tabs whose icon is the close
 * icon, so clicks on the icon area bring up the close prompt; closing the window exits the JVM.
 */
package pub.swing;

import com.garnera.canopy.Utility.swing.CompositeIcon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class testJTabbedPaneWithCloseIcons extends JFrame {
    
    public testJTabbedPaneWithCloseIcons() {
        initComponents ();
        
        // 2 is the value of SwingConstants.LEFT, matching what the no-argument constructor passes.
        JTabbedPaneWithCloseIcons myTabbedPane = new JTabbedPaneWithCloseIcons(2);
        CompositeIcon test = new CompositeIcon();
        test.addIcon(JTabbedPaneWithCloseIcons.BASIC_CLOSE_ICON);
        test.addIcon(JTabbedPaneWithCloseIcons.BASIC_CLOSE_ICON);
        
        
        myTabbedPane.addTab("tab 1",JTabbedPaneWithCloseIcons.BASIC_CLOSE_ICON,new JPanel());
        myTabbedPane.addTab("tab 2",JTabbedPaneWithCloseIcons.BASIC_CLOSE_ICON,new JPanel());
        
        getContentPane().add(myTabbedPane);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // System.exit ends the JVM when the window closes, instead of only hiding the frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        }
        );
        pack();
    }//GEN-END:initComponents
    
    /** Exit the Application */
    final void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        System.exit (0);
    }//GEN-LAST:event_exitForm
    
    /**
     * @param args the command line arguments
     */
    
    public static void main (String args[]) {
        // show is the older Window method with the same effect as setVisible(true).
        new testJTabbedPaneWithCloseIcons().show();
    }
}
