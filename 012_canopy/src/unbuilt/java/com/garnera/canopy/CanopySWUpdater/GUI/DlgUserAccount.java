/*
 * A modal dialog for entering a login ID and password, either filling a fresh UserLoginAccount or
 * editing a given one. The constructor picks the title by whether an account was passed, then
 * copies its fields into the text boxes. OK checks that both password fields match and that the
 * password has no leading or trailing whitespace. If so, it writes the login ID and password into
 * the same account object and closes; on a failed check it shows an error and stays open. Cancel
 * and the window's close box set the account to null, so getUserAccount returns null after either.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.util.Arrays;

import javax.swing.JOptionPane;

public class DlgUserAccount extends javax.swing.JDialog {

    /**
     * After OK this is the object passed to the constructor, updated in place, or the newly
     * created one.
     */
    private UserLoginAccount m_account = null;
    /**
     * Creates new form DlgUserAccount
     * @param parent parent frame to use.
     * @param account User login account to view/edit. if null, the user wants to add
     * a new user login account.
     */
    public DlgUserAccount(java.awt.Frame parent,
                          UserLoginAccount account) {
        super( parent, true );
        initComponents();

        m_account = account;
        // A null account means add mode; a fresh object is created so that OK always has something
        // to write into.
        if( m_account == null ) {
            m_account = new UserLoginAccount();
            this.setTitle( "Add New User Login Account" );
        } else {
            this.setTitle( "Update User Login Account" );
        }
        setAccount( m_account );
        // Pressing Enter in any field triggers OK and its checks.
        this.getRootPane().setDefaultButton( pbOk );
    }

    // return the user account
    public UserLoginAccount getUserAccount() {
        // Call after the modal dialog returns: a non-null result means OK succeeded, and null
        // means it was cancelled.
        return m_account;
    }

    // Set the useraccount
    private void setAccount( UserLoginAccount account ) {
        // Null fields show as empty boxes. The confirm box is pre-filled with the same password so
        // that unchanged input passes the match check.
        String value = account.getLoginID();
        if( value == null ) value = ""; //$NON-NLS-1$
        jtxfLoginID.setText( value );
        value = account.getPassword();
        if( value == null ) value = ""; //$NON-NLS-1$
        jtxfPassword.setText( value );
        jtxfConfirmPassword.setText( value );
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        panelUserAccount = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jtxfLoginID = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jtxfPassword = new javax.swing.JPasswordField();
        jLabel1 = new javax.swing.JLabel();
        jtxfConfirmPassword = new javax.swing.JPasswordField();
        panelCommands = new javax.swing.JPanel();
        panelHelp = new javax.swing.JPanel();
        panelOptions = new javax.swing.JPanel();
        pbOk = new javax.swing.JButton();
        pbCancel = new javax.swing.JButton();
        // The window listener added below routes closing through the cancel path, so the account
        // is cleared on close as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        }
        );

        // With 4 rows and 0 columns, GridLayout derives the column count from the six components:
        // (6 + 3) / 4 = 2. Each label therefore sits beside its field, and the fourth row stays
        // empty.
        panelUserAccount.setLayout(new java.awt.GridLayout(4, 0, 5, 5));

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("Login ID:");
        panelUserAccount.add(jLabel2);

        panelUserAccount.add(jtxfLoginID);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Password:");
        panelUserAccount.add(jLabel3);

        panelUserAccount.add(jtxfPassword);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Confirm Password:");
        panelUserAccount.add(jLabel1);

        panelUserAccount.add(jtxfConfirmPassword);

        getContentPane().add(panelUserAccount, java.awt.BorderLayout.NORTH);

        panelCommands.setLayout(new java.awt.GridLayout(1, 2));

        panelHelp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        panelCommands.add(panelHelp);

        panelOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbOk.setText("OK");
        pbOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbOkActionPerformed(evt);
            }
        }
        );

        panelOptions.add(pbOk);

        pbCancel.setText("Cancel");
        pbCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCancelActionPerformed(evt);
            }
        }
        );

        panelOptions.add(pbCancel);

        panelCommands.add(panelOptions);

        getContentPane().add(panelCommands, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
        // Closing the window counts as cancelling.
        pbCancelActionPerformed( null );
    }//GEN-LAST:event_formWindowClosing

    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbCancelActionPerformed
    {//GEN-HEADEREND:event_pbCancelActionPerformed
        // Clearing the reference is what signals cancellation to the caller through
        // getUserAccount.
        m_account = null;
        this.setVisible( false );
        this.dispose();
    }//GEN-LAST:event_pbCancelActionPerformed

    private void pbOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbOkActionPerformed
    {//GEN-HEADEREND:event_pbOkActionPerformed
        // Built before validation, but stored only if both checks pass.
        String password = new String( jtxfPassword.getPassword() );

        // Check if the password and confirm password match
        if( !Arrays.equals( jtxfPassword.getPassword(), jtxfConfirmPassword.getPassword() ) ) {
            JOptionPane.showMessageDialog( this,
                                           "Password and confirm password do not match.\nPlease re-enter the password.", //$NON-NLS-1$
                                           "", //$NON-NLS-1$
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }

        // Trim the spaces
        String modPass = password.trim();
        // Equal lengths after trim mean there is no leading or trailing whitespace. For example, "
        // abc" trims from 4 to 3 characters and is rejected. An empty password passes.
        if( modPass.length() == password.length() ) {
            // The login ID is stored as typed, without trimming.
            m_account.setLoginID( jtxfLoginID.getText() );
            m_account.setPassword( password );
        } else {
            JOptionPane.showMessageDialog( this,
                                           "Password must not have leading or trailing spaces.\nPlease re-enter the password.", //$NON-NLS-1$
                                           "", //$NON-NLS-1$
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Disposed only on success, because both error branches return earlier.
        this.dispose();
    }//GEN-LAST:event_pbOkActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPasswordField jtxfConfirmPassword;
    private javax.swing.JTextField jtxfLoginID;
    private javax.swing.JPasswordField jtxfPassword;
    private javax.swing.JPanel panelCommands;
    private javax.swing.JPanel panelHelp;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelUserAccount;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbOk;
    // End of variables declaration//GEN-END:variables

}
