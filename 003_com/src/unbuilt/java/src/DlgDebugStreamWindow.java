/*
 * Shows a frame of tabs, one per debug stream, each tab holding a JPanelDebug. Callers get the
 * shared window from getInstance and call addDebugStream to add a tab and receive the OutputStream
 * to write into. A daemon LogRefreshThread, started by the constructor, calls refresh on every
 * tab's panel about once a second. The JTabbedPane logPanel is the shared state and the lock:
 * adding, clearing, saving, closing and refreshing all synchronize on it, so no loop sees the tab
 * count change part way through.
 */
package src;

import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//
// Class Name:  DlgDebugStreamWindow.java
//
//==============================================================================

public class DlgDebugStreamWindow extends JFrame
{
    //--------------------------------------------------------------------------
    //                                  Members
    //--------------------------------------------------------------------------

    static DlgDebugStreamWindow m_Instance = null;
    
    /**
     * Creates the single window on the first call and returns that same window afterwards; this
     * method does not make it visible.
     */
    public static DlgDebugStreamWindow getInstance()
    {
        if (m_Instance == null)
            m_Instance = new DlgDebugStreamWindow();
        return m_Instance;
    }
    
    protected DlgDebugStreamWindow()
    {
        super("System Logs");
        // Components are built before the refresh thread starts, because that thread locks on and
        // reads logPanel at once and would fail on a null field.
        initComponents();
        // Overrides the size that pack() in initComponents computed, giving a fixed 320x240 frame.
        setSize(320,240);
        
        Thread refreshThread = new LogRefreshThread(this);
        // Daemon, so the endless refresh loop does not keep the JVM running once the other threads
        // end.
        refreshThread.setDaemon(true);
        refreshThread.start();
    }

    public OutputStream addDebugStream(String strTitle)
    {
        // Passes null as the extra stream; how the panel treats null is left to JPanelDebug.
        return addDebugStream(strTitle, null);
    }
    
    public OutputStream addDebugStream(String strTitle, OutputStream os)
    {
        // The panel is built outside the lock; only the tab insertion has to hold logPanel.
        JPanelDebug dbgPanel = new JPanelDebug(os);
        
        synchronized(logPanel) {
        logPanel.addTab(strTitle, dbgPanel);
        }
        // Callers write into the panel's stream, and the refresh thread calls refresh on the panel
        // each pass.
        return dbgPanel.getOutputStream();
    }
    
    public void clear() {
        synchronized(logPanel) {
            // Drops every tab at once; unlike the Close Log handler, this does not close the
            // removed panels' streams.
            logPanel.removeAll();
        }
    }
    //--------------------------------------------------------------------------
    //                                   Methods
    //--------------------------------------------------------------------------

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        footerPanel = new JPanel();
        pbSaveLogs = new JButton();
        pbCloseLog = new JButton();
        logPanel = new JTabbedPane();

        // Replaces the "System Logs" title given to super in the constructor, so the frame shows
        // "Debug Logs".
        setTitle("Debug Logs");
        pbSaveLogs.setText("Save Logs");
        pbSaveLogs.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbSaveLogsActionPerformed(evt);
            }
        });

        footerPanel.add(pbSaveLogs);

        pbCloseLog.setText("Close Log");
        pbCloseLog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbCloseLogActionPerformed(evt);
            }
        });

        footerPanel.add(pbCloseLog);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        getContentPane().add(logPanel, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * As a full-match regex it accepts any name ending in .txt, e.g. "run.txt" but not
     * "run.txt.bak".
     */
    static Pattern m_LogFileFilter = Pattern.compile(".*\\.txt");
    //--------------------------------------------------------------------------
    //                                   Variables
    //--------------------------------------------------------------------------

    //Components
    private JPanel footerPanel;
    /**
     * Package-private so LogRefreshThread can read it and lock on it; this pane is the lock for
     * all tab access.
     */
    JTabbedPane logPanel;
    private JButton pbCloseLog;
    private JButton pbSaveLogs;
    
    private void pbSaveLogsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbSaveLogsActionPerformed
    {
        try
        {
            JFileChooser chooser = new JFileChooser();
		    chooser.addChoosableFileFilter(new JFileChooser_GenericFilter("Debug Log Files (*.txt)", m_LogFileFilter));
		    // Only the .txt filter is offered in the chooser.
		    chooser.setAcceptAllFileFilterUsed(false);
		    int returnVal = chooser.showSaveDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION)
                return;
            
            String strTargetFile = chooser.getSelectedFile().getPath();
            // Adds the extension when it is missing, e.g. "run" becomes "run.txt" and "run.log"
            // becomes "run.log.txt".
            if (!strTargetFile.endsWith(".txt"))
                strTargetFile += ".txt";

            File outputFile = new File(strTargetFile);
            // Any exception from here on, including failure to open the file, ends in the error
            // dialog below.
            FileOutputStream fos = new FileOutputStream(outputFile);
            PrintWriter pw = new PrintWriter(fos);
            // Holding the lock keeps the tab count and the components stable while every tab is
            // written.
            synchronized(logPanel)
            {
            for(int iLoop=0;iLoop<this.logPanel.getTabCount();iLoop++)
            {
                
                // The cast holds as long as tabs are added only through addDebugStream.
                JPanelDebug panel = (JPanelDebug)this.logPanel.getComponentAt(iLoop);
                // Each log is written as a separator, its tab title, a separator, the panel's text
                // and two blank lines.
                pw.println("---------------------------------------------------------");
                pw.println("LOG: " + this.logPanel.getTitleAt(iLoop));
	            pw.println("---------------------------------------------------------");
	            pw.println(panel.getCurrentString());
	            pw.println("");
	            pw.println("");
	        }
            }
	        pw.flush();
	        pw.close();
	        fos.close();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Unable to save logs: " + e.getMessage(), "Save Logs", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_pbSaveLogsActionPerformed

    private void pbCloseLogActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbCloseLogActionPerformed
    {
        synchronized(logPanel)
        {
        // getSelectedIndex is -1 when there are no tabs, so nothing happens then.
        if (logPanel.getSelectedIndex() >= 0)
        {
            // The first tab (index 0) can never be closed with this button.
            if (logPanel.getSelectedIndex() == 0)
                return;
            // The panel is fetched before removal, since the index no longer refers to it
            // afterwards.
            JPanelDebug panel = (JPanelDebug) this.logPanel.getComponentAt(logPanel.getSelectedIndex());
            logPanel.remove(logPanel.getSelectedIndex());
            try
            {
                // Closing errors are ignored; the tab is already gone.
                panel.getOutputStream().close();
            }
            catch (Exception e)
            {}
        }
        }
    }//GEN-LAST:event_pbCloseLogActionPerformed

    /**
     * Test harness: builds a window directly rather than through getInstance, then adds two
     * streams and writes one line to each before closing it.
     */
    public static void main(String[] args)
    {
        DlgDebugStreamWindow dbg = new DlgDebugStreamWindow();
        dbg.show();
        try
        {
            OutputStream os = dbg.addDebugStream("Test Stream");
            os.write(new String("This is a test\r\n").getBytes());
            os.close();
            
            os = dbg.addDebugStream("Another Test Stream");
            os.write(new String("This is a test\r\n").getBytes());
            os.close();
        }
        catch (Exception e)
        {
            
        }
    }
}
