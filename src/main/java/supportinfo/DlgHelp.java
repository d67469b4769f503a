/*
 * Shows a help page in a dialog. The constructor builds the Swing components, stores the exit
 * flag, then loads the HTML page "help/index.html", looked up next to this class, into a read-only
 * text pane. The Close button and the title-bar close both dispose the dialog, which fires
 * windowClosed; that handler ends the whole JVM when the constructor's exitOnClose argument was
 * true.
 */
package supportinfo;

/**
 * Display the help page in a dialog window with a close button
 */
public class DlgHelp extends javax.swing.JDialog {

    /**
     * Boolean indicating if closing this dialog should exit the entire
     * application
     */
    boolean m_bExitOnClose;

    /** Creates new help dialog */
    public DlgHelp(java.awt.Frame parent, boolean modal, boolean exitOnClose) {
        super(parent, modal);

        initComponents();

        m_bExitOnClose = exitOnClose;

        try {
            paneText.setContentType("text/html");
            // Any exception while loading the page is only printed to standard output, and the
            // dialog still opens.
            paneText.setPage(this.getClass().getResource("help/index.html"));
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        // This runs after the pack() in initComponents, so the fixed 640 by 480 size replaces the
        // packed size.
        setSize(640, 480);
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        panelFooter = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        panelMain = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        paneText = new javax.swing.JTextPane();

        // With DISPOSE_ON_CLOSE the title-bar close disposes the dialog just as the Close button
        // does, so both paths reach formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Canopy Customer Support Information Tool");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jButton1.setText("Close");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        panelFooter.add(jButton1);

        getContentPane().add(panelFooter, java.awt.BorderLayout.SOUTH);

        panelMain.setLayout(new javax.swing.BoxLayout(panelMain,
                javax.swing.BoxLayout.Y_AXIS));

        paneText.setEditable(false);
        paneText.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(java.awt.event.KeyEvent evt) {
                    paneTextKeyTyped(evt);
                }
            });

        jScrollPane1.setViewportView(paneText);

        panelMain.add(jScrollPane1);

        getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

        pack();
    }

    // GEN-END:initComponents

    private void paneTextKeyTyped(java.awt.event.KeyEvent evt) {
        // Only logs the numeric code of each typed character; typing 'a' prints "Key: 97".
        System.out.println("Key: " + ((int) evt.getKeyChar()));
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (m_bExitOnClose) {
            System.exit(0);
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;

    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JTextPane paneText;

    private javax.swing.JPanel panelFooter;

    private javax.swing.JPanel panelMain;

    // End of variables declaration//GEN-END:variables

    public static void main(String args[]) {
        // Passing exitOnClose as true makes closing this standalone dialog end the process.
        new DlgHelp(new javax.swing.JFrame(), true, true).show();
    }
}
