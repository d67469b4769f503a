/*
 * Asks the user for a login ID and password in a dialog with a multi-line prompt and Ok and Cancel
 * buttons. show() resets the fields to login "root" and no password before displaying; when the
 * dialog is modal, the call blocks until Ok or Cancel disposes it. Afterwards getPassword returns
 * the trimmed password, or null after Cancel. getLoginID returns the typed ID, or "root" when the
 * field was left blank. The close box does nothing, so the buttons are how the dialog ends.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDlgPassword
    extends javax.swing.JDialog
{
    public JDlgPassword(
        String strPrompt,
        java.awt.Frame parent,
        boolean modal
    )
    {
        super ( parent, modal );
        this.initComponents();
        // setPrompt runs after initComponents because it writes into the prompt area and overrides
        // the size that pack chose.
        this.setPrompt ( strPrompt );
        
        WindowUtils.centerComponent(this);
    }


    /**
     * Can be called again to change the text. Each call also resets the window to 320 by 200
     * pixels.
     */
    public void setPrompt(
        String strPrompt
    )
    {
        this.lblPrompt.setText ( strPrompt );
        this.setSize ( 320, 200 );
    }


//GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
		panelHeader = new JPanel();
		lblPrompt = new JTextArea();
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		jtxtLoginID = new JTextField();
		jLabel1 = new JLabel();
		jtxtPasswordField = new JPasswordField();
		panelFooter = new JPanel();
		pbOk = new JButton();
		pbCancel = new JButton();
		panelMain = new JPanel();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Enter Password");
		setMinimumSize(new java.awt.Dimension(450, 200));
		setPreferredSize(new java.awt.Dimension(450, 200));
		panelHeader.setLayout(new BoxLayout(panelHeader, BoxLayout.Y_AXIS));

		lblPrompt.setBackground(UIManager.getDefaults().getColor(
				"Label.background"));
		lblPrompt.setEditable(false);
		lblPrompt.setLineWrap(true);
		lblPrompt.setWrapStyleWord(true);
		panelHeader.add(lblPrompt);

		// Two rows, with the column count taken from the four components, give a two-column grid:
		// "Login ID" beside its text field and "Password" beside the password field.
		jPanel1.setLayout(new GridLayout(2, 0));

		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Login ID:  ");
		jPanel1.add(jLabel2);

		jPanel1.add(jtxtLoginID);

		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("Password:  ");
		jPanel1.add(jLabel1);

		jPanel1.add(jtxtPasswordField);

		panelHeader.add(jPanel1);

		getContentPane().add(panelHeader, BorderLayout.NORTH);

		panelFooter.setLayout(new FlowLayout(FlowLayout.RIGHT));

		pbOk.setText("Ok");
		pbOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pbOkActionPerformed(evt);
			}
		});
		panelFooter.add(pbOk);

		pbCancel.setText("Cancel");
		pbCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pbCancelActionPerformed(evt);
			}
		});
		panelFooter.add(pbCancel);

		getContentPane().add(panelFooter, BorderLayout.SOUTH);

		panelMain.setLayout(new BoxLayout(panelMain, BoxLayout.LINE_AXIS));

		getContentPane().add(panelMain, BorderLayout.CENTER);

		pack();
	}// </editor-fold>//GEN-END:initComponents


    /**
     * Defaults that show() restores on each display. A null password is how callers recognise a
     * cancelled or unconfirmed dialog.
     */
    String m_strLoginID = "root";
    String m_strPassword = null;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jtxtLoginID;
    private javax.swing.JPasswordField jtxtPasswordField;
    private javax.swing.JTextArea lblPrompt;
    private javax.swing.JPanel panelFooter;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelMain;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbOk;

    // End of variables declaration//GEN-END:variables

    public String getLoginID()
    {
        return m_strLoginID;
    }

    public String getPassword()
    {
        return m_strPassword;

    }







    private void pbOkActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The password is trimmed, so leading or trailing spaces are dropped from the result. An
        // empty field yields an empty string, not null.
        String strPassword = new String ( jtxtPasswordField.getPassword() ).trim();
        m_strPassword = strPassword;
        String strUserId = jtxtLoginID.getText().trim();

        // A blank login field keeps the "root" default instead of returning an empty ID.
        if ( strUserId != null && !strUserId.isEmpty() )
            m_strLoginID = strUserId;

        this.dispose();
    }


    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        m_strPassword = null;
        this.dispose();
    }
//GEN-LAST:event_pbCancelActionPerformed



    @Override
    public void show()
    {
        // Values are reset before each display so answers from an earlier use don't carry into
        // this one. Enter triggers Ok through the default button, and focus goes to the password
        // field because the login ID is pre-filled.
        m_strPassword = null;
        m_strLoginID = "root";
        jtxtLoginID.setText ( m_strLoginID );
        getRootPane().setDefaultButton ( pbOk );
        jtxtPasswordField.requestFocus();

        super.show();

    }


    /**
     * Usage example
     *
     * @param  args  The command line arguments
     */
    public static void main(String args[])
    {
        JDlgPassword dialog = new JDlgPassword ( "Enter Password\nFor Test Item", new javax.swing.JFrame(), true );
        dialog.show();
    }

}
