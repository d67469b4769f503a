/*
 * Shows an About dialog with a logo panel stacked above a read-only text block and a Close button.
 * The constructor first lets initComponents build the widgets with placeholder text. It then adds
 * the logo and replaces the text with the application title, the build string, and the running
 * JVM's Java version, architecture, and OS name and version. The Close button and the window's
 * close box both go through closeDialog, which hides and disposes the dialog.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CDlgAbout extends javax.swing.JDialog {

    public static final String ApplicationTitle = "Canopy Network Updater 3.11.r2"; //$NON-NLS-1$
    public static final String Version = "3.11.r2 ( TS = 10.09.2008 15:29:59 )";         //$NON-NLS-1$
    /**
     * Loaded once per class from a resource resolved relative to this class's package, and shared
     * by every dialog instance.
     */
    private static ImageIcon m_logoIcon = new ImageIcon( CDlgAbout.class.getResource( "CanopyLogo.PNG" ) ); //$NON-NLS-1$

    /** Creates new form CDlgAbout */
    public CDlgAbout(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        initComponents();

        // The logo is added after initComponents because the panel it goes into is only created
        // there.
        JLabel logo = new JLabel( m_logoIcon );
        jPanel_CanopyLogo.add( logo );


        String strText = ApplicationTitle;
        strText += "\nCopyright (C) 2004-2008 Example Corp."; //$NON-NLS-1$
        strText += "\nBuild: " + Version;                    //$NON-NLS-1$
        strText += "\nJava Version: " + System.getProperty("java.version"); //$NON-NLS-1$ //$NON-NLS-2$
        strText += "\nPlatform: " + System.getProperty("os.arch"); //$NON-NLS-1$ //$NON-NLS-2$
        strText += "\nOperating System: " + System.getProperty("os.name");   //$NON-NLS-1$ //$NON-NLS-2$
        strText += "\nOS Version: " + System.getProperty("os.version");   //$NON-NLS-1$ //$NON-NLS-2$
        // Overwrites the placeholder text set in initComponents.
        jTextArea1.setText( strText );
        // Packed a second time because the real text and the logo change the preferred size that
        // the first pack inside initComponents computed.
        this.pack();

        // Centering has to follow pack, since the centred position depends on the final dialog
        // size.
        WindowUtils.centerComponent( this );
    }

    /** This method is called from within the constructor to
    * initialize the form.
    */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel_CanopyLogo = new javax.swing.JPanel();
        jPanel_AboutInfo = new javax.swing.JPanel();
        jTextArea1 = new javax.swing.JTextArea();
        btnClose = new javax.swing.JButton();

        // Stacks the logo panel above the info panel, in the order they are added below.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setTitle("About Network Updater");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        }
        );

        jPanel_CanopyLogo.setBackground(new java.awt.Color(255, 255, 255));
        jPanel_CanopyLogo.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 2));
        getContentPane().add(jPanel_CanopyLogo);

        jPanel_AboutInfo.setLayout(new java.awt.BorderLayout());

        jPanel_AboutInfo.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        // Borrows the look-and-feel's label background so the non-editable text area reads as a
        // label.
        jTextArea1.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
        jTextArea1.setColumns(1);
        jTextArea1.setEditable(false);
        // With word-style wrapping turned on below, long lines break at word boundaries rather
        // than mid-word.
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(2);
        jTextArea1.setTabSize(4);
        jTextArea1.setText("<Text Programatically Added>\n");
        jTextArea1.setWrapStyleWord(true);
        jPanel_AboutInfo.add(jTextArea1, java.awt.BorderLayout.CENTER);

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        }
        );

        jPanel_AboutInfo.add(btnClose, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel_AboutInfo);

        pack();
    }//GEN-END:initComponents

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        closeDialog( null );
    }//GEN-LAST:event_btnCloseActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // The Close button reaches this with null, since it has no window event; the closing
        // listener passes its event, which is ignored.
        setVisible( false );
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // For a modal dialog show() blocks until the dialog closes; the JFrame serves only as a
        // parent and is never shown.
        new CDlgAbout( new javax.swing.JFrame(), true ).show();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClose;
    private javax.swing.JPanel jPanel_AboutInfo;
    private javax.swing.JPanel jPanel_CanopyLogo;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
}
