/*
 * Runs an external tool, or its help command, on a background thread and shows the output in a
 * dialog as it arrives, with options to save it as a text file. The constructors call initDialog,
 * which builds the window and, when a tool spec is given, starts a thread running run(). run()
 * builds the command, optionally writes selected network element properties to it through
 * sendElement, then polls the command for output and hands each line to appendLine, which updates
 * the text area on the Swing event thread. closeDialog and run share m_cmdObj and m_shutdown:
 * closing can stop an unfinished command, sets m_shutdown so the polling loop ends, waits briefly
 * for the thread, then disposes the dialog and reshows any parent dialog.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.system.ExecExternalCmd;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JDlgToolOutputPane extends javax.swing.JDialog implements Runnable {
    /**
     * Assigned by the worker thread inside run() but read by closeDialog on the event thread, so
     * it can still be null if the dialog is closed before run reaches the assignment.
     */
    private com.garnera.canopy.Utility.system.ExecExternalCmd m_cmdObj = null;
    private Thread m_thread = null;
    /**
     * Set by closeDialog to end the polling loop in run(), and set by run() itself when it
     * finishes so a later close skips the confirmation and join.
     */
    private boolean m_shutdown = false;
    private ExternalToolSpec m_toolspec = null;
    private JTextArea jtxaOutput;
    private JScrollPane jScrollPane1;

    public final static int MODE_LAUNCH_TOOL = 1;
    public final static int MODE_LAUNCH_HELP = 2;
    /**
     * MODE_LAUNCH_HELP selects the help command and a label-coloured background; any other value,
     * including the 0 used by main, takes the normal tool path in run().
     */
    private int m_iMode = MODE_LAUNCH_TOOL;
    /**
     * Set only by the Dialog constructor; closeDialog shows this parent again after disposing this
     * dialog.
     */
    private Dialog m_parentDialog = null;

    public JDlgToolOutputPane(ExternalToolSpec toolspec, Frame parent, boolean modal, int iMode) {
        super (parent, modal);
        m_iMode = iMode;
        m_toolspec = toolspec;
        initDialog();
    }

    /** Creates new form JDlgToolOutputPane */
    public JDlgToolOutputPane(ExternalToolSpec toolspec, Dialog parent, boolean modal, int iMode) {
        super (parent, modal);
        m_iMode = iMode;
        m_toolspec = toolspec;
        m_parentDialog = parent;
        initDialog();
    }

    private void initDialog() {
      initComponents();
      jtxaOutput = new JTextArea();
      jtxaOutput.setEditable(false);

      jScrollPane1 = new JScrollPane(jtxaOutput);
      jPanel1.add(jScrollPane1);
      setSize(512,450);
      String strTitle = "External Tool: ";
      if (m_iMode == MODE_LAUNCH_HELP) {
          strTitle = "Help: ";
          jtxaOutput.setBackground((java.awt.Color)javax.swing.UIManager.getDefaults().get("Label.background"));
      }
      jckAutoScroll.setSelected(true);
      // With a null tool spec, as in main, no thread starts and the title stays "Tool Output".
      // Otherwise the title uses the tool name, or the first command-line element when the name is
      // blank.
      if (m_toolspec != null) {
        if (m_toolspec.m_name.trim().length() != 0)
           setTitle(strTitle + m_toolspec.m_name);
        else
           setTitle(strTitle + m_toolspec.m_cmdLine[0]);
        // The thread starts before the dialog is shown; this works because run() only touches
        // Swing components through invokeLater.
        m_thread = new Thread(this);
        m_thread.start();
      }
      jbtnClose.requestFocusInWindow();
      com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this);

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jckAutoScroll = new JCheckBox();
        jbtnSave = new JButton();
        jbtnClose = new JButton();
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("Tool Output");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());
        getContentPane().add(jPanel1);

        jPanel2.setLayout(new GridLayout(1, 0));
        jPanel2.setPreferredSize(new Dimension(91, 36));
        jckAutoScroll.setText("Scroll Automatically");
        jPanel2.add(jckAutoScroll);

        jbtnSave.setText("Save Text to File");
        jbtnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnSaveActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnSave);
        
        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnClose);

        getContentPane().add(jPanel2);
        pack();
    }//GEN-END:initComponents
    
    /**
     * Used by the save chooser's filter; the whole name must end in ".txt".
     */
    static Pattern m_LogFileFilter = Pattern.compile(".*\\.txt");

    private void jbtnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnSaveActionPerformed
       FileOutputStream fos = null;
       PrintWriter pw = null;
       JFileChooser chooser = null;
       try {
           chooser = new JFileChooser();
           chooser.addChoosableFileFilter(new JFileChooser_GenericFilter("Text Files (*.txt)",m_LogFileFilter));
           chooser.setAcceptAllFileFilterUsed(false);

           int returnVal = chooser.showSaveDialog(this);
           if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
               String strTargetFile = chooser.getSelectedFile().getPath();
               // endsWith is case sensitive, so "report" becomes "report.txt" and "report.TXT"
               // becomes "report.TXT.txt".
               if (!strTargetFile.endsWith(".txt")) {
                   strTargetFile += ".txt";
               }
               File outputFile = new File(strTargetFile);
               // The existence check runs after the extension is added, so it tests the file that
               // will actually be written.
               if (outputFile.exists()) {
                   int reply = JOptionPane.showConfirmDialog(this,"File: " + strTargetFile + " already exists.\n Overwrite it?","Save Output Text",JOptionPane.YES_NO_OPTION);
                   if (reply != JOptionPane.YES_OPTION)
                       return;
               }
               fos = new FileOutputStream(outputFile);
               pw = new PrintWriter(fos);
               String contents = jtxaOutput.getText();
               String newLine  = System.getProperty("line.separator");
               // On CRLF platforms the pattern matches both "\r\n" and a bare "\n" and turns each
               // into "\r\n", so existing CRLF pairs do not gain a second "\r"; elsewhere the text
               // is written unchanged. println then adds one more line separator at the end.
               if (contents != null && newLine != null && newLine.equals("\r\n")) {
                 contents = contents.replaceAll("(\r)?\n", newLine);
               }
               pw.println(contents);
               pw.flush();
               JOptionPane.showMessageDialog(this,"File Saved: \n" + outputFile.getAbsolutePath());
           }
       }
       catch (Exception e) {
           JOptionPane.showMessageDialog(this,"Error Saving File: \n" + e.toString());
       }
       finally {
           // Closing the PrintWriter also closes the wrapped stream, so the second close has no
           // further effect.
           try {
               if (pw != null)
                   pw.close();
               if (fos != null)
                   fos.close();
           }
           catch(java.io.IOException ex) {
               com.garnera.canopy.Utility.system.LoggingUtils.getLogger().severe("Exception: " + ex.getMessage());
           }
       }

    }//GEN-LAST:event_jbtnSaveActionPerformed
    
    private void jbtnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCloseActionPerformed
      closeDialog(null);
    }//GEN-LAST:event_jbtnCloseActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // When m_shutdown is already true, the tool has finished or the dialog was already closed,
        // so it goes straight to hiding and disposing.
        if (!m_shutdown) { // if we are in the process, kill the process
          if (m_cmdObj != null && !m_cmdObj.execCompleted()) {
              // Answering anything but Yes returns and leaves both the dialog and the running tool
              // in place.
              if (javax.swing.JOptionPane.showConfirmDialog(this,"The external tool has not completed\nForce shutdown of the tool?","Warning",javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION)
                   return;
              else {
                  m_cmdObj.shutdown();
                  // m_strToolName is filled only on the tool path of run(), so in help mode no
                  // warning is logged.
                  if (m_strToolName.length() > 0)
                    com.garnera.canopy.Utility.system.LoggingUtils.getLogger().warn("Forced Shutdown of External Tool by User: " + m_strToolName);
              }
          }
          m_shutdown = true;
          if (m_thread != null) {
            try {
              // The wait is capped at two seconds. Each loop pass in run() can block in
              // read(1000), and after the loop it still drains remaining output, so the thread can
              // outlive this wait; the dialog is disposed either way.
              m_thread.join(2*1000);
            }
            catch (Exception e) {
            }
          }
        }
        setVisible(false);
        dispose();
        if (m_parentDialog != null)
          m_parentDialog.show();

    }//GEN-LAST:event_closeDialog
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        (new JDlgToolOutputPane(null,new JFrame(),true,0)).show();
    }
    
    /**
     * Safe to call from any thread because the append is queued to the event thread; the parameter
     * is final so the anonymous Runnable can capture it. When auto-scroll is checked, the caret
     * moves to the end so the newest line stays visible.
     */
    private void appendLine(final String strLine) {
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          jtxaOutput.append(strLine + "\n");
          jScrollPane1.doLayout();
          if (jckAutoScroll.isSelected())
             jtxaOutput.setCaretPosition(jtxaOutput.getText().length());
        }
      });
    }

    /**
     * Walks the subtree depth first and writes a node's properties, joined with the delimiter, to
     * the tool when the node is selected, or when its parent was sent and the target is 1.
     * Example: with target 1, a selected node with an unselected child sends both, and since bSend
     * is passed down, the whole subtree follows; with any other nonzero target only selected nodes
     * are sent.
     */
    private void sendElement(com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode node,int iNetworkTarget,String delimiter,boolean bParentSelected) {
      boolean bSend = node.getSelected()
        || (bParentSelected && iNetworkTarget == 1);
      if (bSend)
        m_cmdObj.sendCmd(node.getPropertyString(delimiter));

      for(int iLoop=0; iLoop < node.getChildCount(); iLoop++) {
        sendElement((com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode)node.getChildAt(iLoop),iNetworkTarget,delimiter,bSend);
      }
    }
    
    /**
     * Written by run() on the worker thread and read by closeDialog on the event thread for log
     * messages; stays empty in help mode.
     */
    String m_strToolName = "";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton jbtnClose;
    private javax.swing.JButton jbtnSave;
    private javax.swing.JCheckBox jckAutoScroll;
    // End of variables declaration//GEN-END:variables
    
    /** When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see java.lang.Thread#run()
     */
    public void run() {
      String output;
      // Used only for the start and end timestamps.
      java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,java.text.DateFormat.LONG);
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repaint();
            }
        });
      // Help mode takes its command from the spec's help command line, logs nothing, and sends no
      // network data.
      if (m_iMode == MODE_LAUNCH_HELP) {
          appendLine("Accessing Help: " + m_toolspec.getHelpCommandLineString());
          HashMap env = JWndMain.getMainWindow().getEnvironmentVariables();
          m_cmdObj = new ExecExternalCmd(m_toolspec.getHelpCommandLine(), true,null,env);
      }
      else { // normal behavior, run tool and output it
          HashMap env = JWndMain.getMainWindow().getEnvironmentVariables();
          // The tool command is rewritten with the main window's environment values before it is
          // shown, logged and launched.
          String launchCmd[] = ExecExternalCmd.updateCommandWithEnvironment(m_toolspec.m_cmdLine, env);
    	  appendLine("Launching: " + ExecExternalCmd.getCommandLineString(launchCmd));
          appendLine("Start Time: " + df.format(new java.util.Date()));
          m_strToolName = m_toolspec.m_name;
          // A blank tool name falls back to the full command string so the log messages still
          // identify the tool.
          if (m_strToolName == null || m_strToolName.trim().length() == 0)
            m_strToolName = ExecExternalCmd.getCommandLineString(launchCmd);

          LoggingUtils.getLogger().info("Launching External Tool: " + m_strToolName);
          m_cmdObj = new ExecExternalCmd(launchCmd, true,null,env);
          // Network data is sent only for a nonzero target with a network present. Each root's
          // children are walked with the root's own selected state passed as the parent flag; the
          // roots themselves are never sent.
          if (m_toolspec.m_networkTarget != 0 && m_toolspec.network != null) {
            CanopyNetworkElementNode netRoot = m_toolspec.network.getNetworkRootElement();
            CanopyNetworkElementNode smRoot = m_toolspec.network.getSMRootElement();

            for(int iLoop=0; iLoop < netRoot.getChildCount(); iLoop++) {
              sendElement((CanopyNetworkElementNode)netRoot.getChildAt(iLoop),m_toolspec.m_networkTarget,";",netRoot.getSelected());
            }
            for(int iLoop=0; iLoop < smRoot.getChildCount(); iLoop++) {
              sendElement((CanopyNetworkElementNode)smRoot.getChildAt(iLoop),m_toolspec.m_networkTarget,";",smRoot.getSelected());
            }
          }

      }
      // Called after any network data has been written and before output is read, in both modes.
      m_cmdObj.closeSession();
      // Each pass sleeps 100 ms, reads, and appends any non-null output. A read exception or a
      // completed command ends the loop, as does m_shutdown being set by closeDialog.
      while (!m_shutdown) {
        try {
          Thread.sleep(100);
        }
        catch (Exception e) {
        }
        try {
           output = m_cmdObj.read(1000);
           if (output != null)
              appendLine(output);
        }
        catch(Exception e) {
          break;
        }
        if (m_cmdObj.execCompleted())
          break;
      }
        // Drains output produced between the last poll and completion, reading until null or an
        // exception. This also runs after a user shutdown.
        try {
          while( (output = m_cmdObj.read(1000)) != null) {
              appendLine(output);
          }
        }
        catch(Exception f) {
        }

        appendLine("End Time: " + df.format(new java.util.Date()));
        if (m_strToolName.length() > 0)
          LoggingUtils.getLogger().info("End of External Tool: " + m_strToolName);

      m_shutdown = true;
    }
    
}
