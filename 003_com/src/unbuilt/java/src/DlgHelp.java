/*
 * Shows an HTML help page in a read-only text pane inside a dialog. The constructor builds the
 * components, then loads the page as a resource relative to this class. A load failure is only
 * printed and leaves the pane empty. The Close button calls dispose, and with DISPOSE_ON_CLOSE the
 * window's own close control disposes it too. Either way windowClosed reaches formWindowClosed
 * through HelpWindowListener, which ends the JVM if exitOnClose was true. Typed keys reach
 * paneTextKeyTyped through HelpKeyListener.
 */
package src;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class DlgHelp extends JDialog
{
    /** Creates new form DlgHelp */
    public DlgHelp(Frame parent, boolean modal, boolean exitOnClose)
    {
        super(parent, modal);
        initComponents();
        // Set after initComponents; that is enough, because the listeners read it only when the
        // window closes.
        m_bExitOnClose = exitOnClose;
        try
        {
            paneText.setContentType("text/html");
            // The name resolves relative to this class's package; a missing resource or a failed
            // load ends in the catch below.
            paneText.setPage(getClass().getResource("help/ExternalTool_AdvantageSchedulerConfiguratorHelp.html"));
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        // Replaces the size that pack() computed with a fixed 640x480.
        setSize(640,480);
    }

    boolean m_bExitOnClose;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelFooter = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        panelMain = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        paneText = new javax.swing.JTextPane();

        // Disposing rather than hiding makes windowClosed fire, so the exit check in
        // formWindowClosed runs.
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle("Canopy Advantage Platform Scheduler Configurator");
        addWindowListener(new HelpWindowListener(this));

        jButton1.setText("Close");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        panelFooter.add(jButton1);

        getContentPane().add(panelFooter, java.awt.BorderLayout.SOUTH);

        panelMain.setLayout(new javax.swing.BoxLayout(panelMain, javax.swing.BoxLayout.Y_AXIS));

        paneText.setEditable(false);
        paneText.addKeyListener(new HelpKeyListener(this));

        jScrollPane1.setViewportView(paneText);

        panelMain.add(jScrollPane1);

        getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    final void paneTextKeyTyped(KeyEvent evt)//GEN-FIRST:event_paneTextKeyTyped
    {//GEN-HEADEREND:event_paneTextKeyTyped
        // Prints the character's numeric code, e.g. typing 'a' prints "Key: 97".
        System.out.println("Key: " + (int)evt.getKeyChar());
    }//GEN-LAST:event_paneTextKeyTyped

    final void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        // Exits only when the constructor was asked to, as main does.
        if (m_bExitOnClose)
        	System.exit(0);
    }//GEN-LAST:event_formWindowClosed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        this.dispose();
    }//GEN-LAST:event_jButton1ActionPerformed


    /**
    * @param args the command line arguments
    */
    public static void main(String[] args)
    {
        // exitOnClose is true here, so closing the help ends the program; being modal, show blocks
        // until the dialog closes.
        new DlgHelp(new javax.swing.JFrame(), true, true).show();
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane paneText;
    private javax.swing.JPanel panelFooter;
    private javax.swing.JPanel panelMain;
    // End of variables declaration//GEN-END:variables

}
