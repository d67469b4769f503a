/*
 * Modal dialog that edits the login ID and password of a UserLoginAccount, or of a fresh one when
 * given null. The constructor fills the fields from the account. OK checks that the two password
 * fields match and that the password has no leading or trailing whitespace, then writes both
 * values into that same account object and closes. Cancel or closing the window sets the account
 * to null, so once the dialog returns, getUserAccount yields the edited account after OK and null
 * otherwise.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DlgUserAccount  extends JDialog
{
      /**
       * The object passed in, or a new one. OK writes the entered values straight into it, so a
       * caller's object changes as soon as OK succeeds. It is set to null on Cancel or window
       * close.
       */
      private UserLoginAccount m_account = null;
      
      public DlgUserAccount(Frame parent, UserLoginAccount account)
      {
            super(parent, true);
            initComponents();
            
            m_account = account;
            
            // A null account means add mode: a new empty account is created so that setAccount and
            // OK always have an object to work on.
            if (account == null)
            {
                  m_account = new UserLoginAccount();
                  setTitle("Add New User Login Account");
            }
            else
            {
                  setTitle("Update User Login Account");
            }
            
            setAccount(m_account);
            // Makes Enter in any field trigger OK and its checks.
            getRootPane().setDefaultButton(pbOk);
      }
      
      /**
       * Meaningful only after the modal dialog has closed: null after Cancel or window close,
       * otherwise the account holding the entered values.
       */
      public UserLoginAccount getUserAccount()
      {
            return m_account;
      }
      
      /**
       * A null login ID or password is shown as empty text. Both password fields get the same
       * value, so an untouched password passes the match check on OK.
       */
      private void setAccount(UserLoginAccount account)
      {
            String value = account.getLoginID();
            
            if (value == null)
            {
                  value = "";
            }
            jtxfLoginID.setText(value);
            
            value = account.getPassword();
            if (value == null)
            {
                  value = "";
            }
            jtxfPassword.setText(value);
            jtxfConfirmPassword.setText(value);
      }

      /** This method is called from within the constructor to
       * initialize the form.
       */
      private void initComponents()
      {
            panelUserAccount = new JPanel();
            jLabel2 = new JLabel();
            jtxfLoginID = new JTextField();
            jLabel3 = new JLabel();
            jtxfPassword = new JPasswordField();
            jLabel1 = new JLabel();
            jtxfConfirmPassword = new JPasswordField();
            panelCommands = new JPanel();
            panelHelp = new JPanel();
            panelOptions = new JPanel();
            pbOk = new JButton();
            pbCancel = new JButton();

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Sends the title-bar close through the Cancel path so m_account becomes null;
            // DISPOSE_ON_CLOSE then disposes the dialog as well.
            addWindowListener(new WindowAdapter()
            {
                  public void windowClosing(WindowEvent evt)
                  {
                        formWindowClosing(evt);
                  }
            });

            panelUserAccount.setLayout(new GridLayout(4, 0, 5, 5));

            jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
            jLabel2.setText("Login ID:");
            panelUserAccount.add(jLabel2);

            panelUserAccount.add(jtxfLoginID);

            jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
            jLabel3.setText("Password:");
            panelUserAccount.add(jLabel3);

            panelUserAccount.add(jtxfPassword);

            jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
            jLabel1.setText("Confirm Password:");
            panelUserAccount.add(jLabel1);

            panelUserAccount.add(jtxfConfirmPassword);

            getContentPane().add(panelUserAccount, BorderLayout.NORTH);

            panelCommands.setLayout(new GridLayout(1, 2));

            panelHelp.setLayout(new FlowLayout(FlowLayout.LEFT));

            panelCommands.add(panelHelp);

            panelOptions.setLayout(new FlowLayout(FlowLayout.RIGHT));

            pbOk.setText("OK");
            pbOk.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent evt)
                  {
                        pbOkActionPerformed(evt);
                  }
            });

            panelOptions.add(pbOk);

            pbCancel.setText("Cancel");
            pbCancel.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent evt)
                  {
                        pbCancelActionPerformed(evt);
                  }
            });

            panelOptions.add(pbCancel);

            panelCommands.add(panelOptions);

            getContentPane().add(panelCommands, BorderLayout.SOUTH);

            pack();
      }

      private void formWindowClosing(WindowEvent evt)
      {
            pbCancelActionPerformed(null);
      }

      private void pbCancelActionPerformed(ActionEvent evt)
      {
            m_account = null;
            setVisible(false);
            dispose();
      }

      private void pbOkActionPerformed(ActionEvent evt)
      {
            // getPassword returns a new char array on each call, so the comparison below works on
            // fresh copies of both fields.
            String password = String.valueOf(jtxfPassword.getPassword());
            
            // On any mismatch the dialog stays open with the fields as typed, so the user can
            // correct them.
            if (!Arrays.equals( jtxfPassword.getPassword(), jtxfConfirmPassword.getPassword()))
            {
                  JOptionPane.showMessageDialog(this, "Password and confirm password do not match.\nPlease re-enter the password.", "", JOptionPane.ERROR_MESSAGE );
                  
                  return;
            }
            
            // trim drops characters up to and including space at both ends, so a change in length
            // means whitespace at an edge. For example, " abc" trims to length 3 against 4 and is
            // rejected. An empty password passes both checks.
            if (password.trim().length() != password.length())
            {
                  JOptionPane.showMessageDialog(this, "Password must not have leading or trailing spaces.\nPlease re-enter the password.", "", JOptionPane.ERROR_MESSAGE );
                  
                  return;
            }
            
            // The login ID is not checked and may be empty.
            m_account.setLoginID(jtxfLoginID.getText());
            m_account.setPassword(password);
            
            dispose();
      }
      
      private JLabel jLabel1;
      private JLabel jLabel2;
      private JLabel jLabel3;
      private JPasswordField jtxfConfirmPassword;
      private JTextField jtxfLoginID;
      private JPasswordField jtxfPassword;
      private JPanel panelCommands;
      private JPanel panelHelp;
      private JPanel panelOptions;
      private JPanel panelUserAccount;
      private JButton pbCancel;
      private JButton pbOk;

}
