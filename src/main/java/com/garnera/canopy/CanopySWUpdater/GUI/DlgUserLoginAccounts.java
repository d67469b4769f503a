/*
 * Modal dialog for managing a list of UserLoginAccount objects. The caller's ArrayList is wrapped
 * in a UserAccountTableModel shown in a single-selection JTable, and side buttons add, delete,
 * edit and reorder entries through that model. Add and Edit open DlgUserAccount: Edit works on a
 * copy and writes back only when the user confirms and the model's find returns null for the copy,
 * while Add appends only when find returns null. Each selection change calls selectionChanged,
 * which enables Edit, Delete, UP and Down from the selected row and the row count, and a checkbox
 * toggles the model's password display.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgUserLoginAccounts  extends JDialog
{
      private JTable  m_Table = new JTable();
      private UserAccountTableModel m_accountModel = null;
      private UserLoginAccount m_selectedAccount = null;
      private ArrayList m_accountList = null;
      /**
       * Parent frame, reused as the owner of the DlgUserAccount dialogs opened from here.
       */
      private Frame m_parent = null;
      
      public DlgUserLoginAccounts(Frame parent, ArrayList accountList)
      {
            super(parent, true);
            // initComponents must come first, because it creates the buttons, panels and scroll
            // pane that the later calls and selectionChanged use.
            initComponents();
            
            m_parent = parent;
            m_accountList = accountList;
            m_accountModel = new UserAccountTableModel(m_accountList);
            m_Table.setModel(m_accountModel);
            m_Table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            m_Table.setAutoResizeMode (javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
            // handleUpdateAccount reads the lead selection index rather than getSelectedRow, so
            // the lead is put on row 0 from the start.
            m_Table.getSelectionModel().setLeadSelectionIndex(0);
            
            jScrollPane1.setViewportView(m_Table);
            // Double-clicking a row opens the edit dialog for it, the same as the Edit button. The
            // other mouse events are ignored.
            m_Table.addMouseListener(new java.awt.event.MouseListener()
            {
                  public void mouseClicked(java.awt.event.MouseEvent e)
                  {
                        if (e.getClickCount() == 2)
                              handleDoubleClick();
                  }
                  
                  public void mouseEntered(java.awt.event.MouseEvent e)
                  {
                  }
                  
                  public void mouseExited(java.awt.event.MouseEvent e)
                  {
                  }
                  
                  public void mousePressed(java.awt.event.MouseEvent e)
                  {
                  }
                  
                  public void mouseReleased(java.awt.event.MouseEvent e)
                  {
                  }
            });
            // Keeps the button states in step with the selection. The direct call below sets them
            // once for the starting state, before any event has fired.
            m_Table.getSelectionModel().addListSelectionListener(new AccountSelectionListener());
            
            selectionChanged();
            pbCancel.requestFocusInWindow();
            pack();
            WindowUtils.centerComponent(this);
      }

      public UserLoginAccount getSelectedAccount()
      {
            return m_selectedAccount;
      }
      
      private void handleDoubleClick()
      {
            handleUpdateAccount();
      }
      
      /**
       * Uses the lead selection index and returns without action when it is negative or when the
       * model gives no account for it. The dialog edits a copy, so the stored account changes only
       * after OK. If the model finds a match for the edited copy, nothing is written; otherwise
       * the login ID and password are copied back and the model is told which row changed.
       */
      private void handleUpdateAccount()
      {
            
            int iSelection = m_Table.getSelectionModel().getLeadSelectionIndex();
            if (iSelection < 0)
                  return;
            
            UserLoginAccount account = m_accountModel.getSelectedAccount(iSelection);
            if (account == null)
                  return;
 
            // make a temp account to support Cancel of Update.
            UserLoginAccount tempAcct = new UserLoginAccount();
            tempAcct.setLoginID(account.getLoginID());
            tempAcct.setPassword(account.getPassword());
            
            DlgUserAccount dlg = new DlgUserAccount(m_parent, tempAcct );
            dlg.setVisible(true);
            // Null means the user cancelled or closed the dialog, and the stored account is left
            // as it was.
            tempAcct = dlg.getUserAccount();
            if (tempAcct != null)
            {
                  // for update, skip it if the model already has a matching account
                  if (m_accountModel.find(tempAcct) != null)
                        return;
                  
                  account.setLoginID(tempAcct.getLoginID());
                  account.setPassword(tempAcct.getPassword());
                  
                  // Called only after both fields have been copied into the stored account, so the
                  // model sees the finished values for that row.
                  m_accountModel.accountUpdated(iSelection);
            }
      }
      
      /** This method is called from within the constructor to
       * initialize the form.
       */
      private void initComponents()
      {
            panelCommands = new JPanel();
            panelHelp = new JPanel();
            panelOptions = new JPanel();
            pbCancel = new JButton();
            panelAccounts = new JPanel();
            panelAccountList = new JPanel();
            jScrollPane1 = new JScrollPane();
            panelUpdate = new JPanel();
            jPanel4 = new JPanel();
            jPanel5 = new JPanel();
            pbUp = new JButton();
            pbDown = new JButton();
            jLabel1 = new JLabel();
            pbAdd = new JButton();
            pbDelete = new JButton();
            pbUpdate = new JButton();
            jPanel6 = new JPanel();
            panelHeader = new JPanel();
            ckbDisplayPasswordAsText = new JCheckBox();

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            panelCommands.setLayout(new GridLayout(1, 2));

            panelHelp.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));

            panelCommands.add(panelHelp);

            panelOptions.setLayout(new FlowLayout(java.awt.FlowLayout.RIGHT));

            pbCancel.setText("Close");
            pbCancel.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbCancelActionPerformed(evt);
                  }
            });

            panelOptions.add(pbCancel);

            panelCommands.add(panelOptions);

            getContentPane().add(panelCommands, java.awt.BorderLayout.SOUTH);

            panelAccounts.setLayout(new BorderLayout(2, 2));

            panelAccountList.setLayout(new BorderLayout());

            panelAccountList.setPreferredSize(new java.awt.Dimension(600, 250));
            jScrollPane1.setPreferredSize(new java.awt.Dimension(450, 220));
            panelAccountList.add(jScrollPane1, java.awt.BorderLayout.CENTER);

            panelAccounts.add(panelAccountList, java.awt.BorderLayout.CENTER);

            panelUpdate.setLayout(new BoxLayout(panelUpdate, BoxLayout.Y_AXIS));

            jPanel4.setLayout(new BorderLayout());

            panelUpdate.add(jPanel4);

            jPanel5.setLayout(new GridLayout(6, 1));

            pbUp.setText("UP");
            pbUp.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbUpActionPerformed(evt);
                  }
            });

            jPanel5.add(pbUp);

            pbDown.setText("Down");
            pbDown.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbDownActionPerformed(evt);
                  }
            });

            jPanel5.add(pbDown);

            jLabel1.setText("      ");
            jPanel5.add(jLabel1);

            pbAdd.setText("Add      ");
            pbAdd.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbAddActionPerformed(evt);
                  }
            });

            jPanel5.add(pbAdd);

            pbDelete.setText("Delete");
            pbDelete.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbDeleteActionPerformed(evt);
                  }
            });

            jPanel5.add(pbDelete);

            pbUpdate.setText("Edit");
            pbUpdate.addActionListener(new java.awt.event.ActionListener()
            {
                  public void actionPerformed(java.awt.event.ActionEvent evt)
                  {
                        pbUpdateActionPerformed(evt);
                  }
            });

            jPanel5.add(pbUpdate);

            panelUpdate.add(jPanel5);

            jPanel6.setLayout(new BorderLayout());

            panelUpdate.add(jPanel6);

            panelAccounts.add(panelUpdate, java.awt.BorderLayout.EAST);

            getContentPane().add(panelAccounts, java.awt.BorderLayout.CENTER);

            panelHeader.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));

            ckbDisplayPasswordAsText.setText("Display Password As Text");
            ckbDisplayPasswordAsText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            ckbDisplayPasswordAsText.setMargin(new Insets(0, 0, 0, 0));
            ckbDisplayPasswordAsText.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent evt)
                  {
                        ckbDisplayPasswordAsTextActionPerformed(evt);
                  }
            });

            panelHeader.add(ckbDisplayPasswordAsText);

            getContentPane().add(panelHeader, BorderLayout.NORTH);

            pack();
      }

      /**
       * Passes the checkbox state to the model on every toggle; how passwords are then shown is
       * decided by the model.
       */
      private void ckbDisplayPasswordAsTextActionPerformed(ActionEvent evt)
      {
            m_accountModel.setDisplayPasswordAsText(ckbDisplayPasswordAsText.isSelected());
      }

      private void pbUpdateActionPerformed(ActionEvent evt)
      {
            handleUpdateAccount();
      }

      /**
       * DlgUserAccount creates a fresh account when given null, and a null result means the user
       * cancelled. The account is added only when find returns null for it, so an account for
       * which find returns a match is dropped without a message.
       */
      private void pbAddActionPerformed(ActionEvent evt)
      {
            DlgUserAccount dlg = new DlgUserAccount(m_parent, null );
            dlg.setVisible(true);
            UserLoginAccount acct  = dlg.getUserAccount();
            
            if (acct != null)
            {
                  // for add, only add the account if the model has no matching account yet
                  if (m_accountModel.find(acct) == null)
                  {
                        m_accountModel.addAccount(acct);
                  }
            }
      }

      /**
       * Deletes the selected row and does nothing when no row is selected.
       */
      private void pbDeleteActionPerformed(ActionEvent evt)
      {
            int row = m_Table.getSelectedRow();
            if (row < 0)
                  return;
            
            m_accountModel.deleteAccount(row);
      }

      /**
       * getSelectedRow is -1 when nothing is selected, and the model's return value decides
       * whether anything moved. On success the selection moves to row+1 so it follows the moved
       * account; for example, moving row 2 down reselects row 3, and that selection change
       * refreshes the buttons.
       */
      private void pbDownActionPerformed(ActionEvent evt)
      {
            int row = m_Table.getSelectedRow();
            
            if( m_accountModel.moveRowDown(row) )
                  m_Table.setRowSelectionInterval(row+1, row+1);
      }

      /**
       * Mirror of Down: on success the selection follows the account to row-1.
       */
      private void pbUpActionPerformed(ActionEvent evt)
      {
            int row = m_Table.getSelectedRow();
            
            if( m_accountModel.moveRowUp(row) )
                  m_Table.setRowSelectionInterval(row-1, row-1);
      }

      /**
       * Close only disposes; each add, delete, edit or move has already been passed to the model
       * when its button was handled.
       */
      private void pbCancelActionPerformed(ActionEvent evt)
      {
            dispose();
      }

     /**
      * Does not filter on getValueIsAdjusting, so selectionChanged runs for every selection event,
      * including those fired during a drag.
      */
     class AccountSelectionListener implements ListSelectionListener
     {
            public void valueChanged(ListSelectionEvent e)
            {
                  selectionChanged();
            }
     }

      /**
       * Recomputes button states from the current selection, and is skipped while panelUpdate is
       * hidden. Edit and Delete need a selected row. UP and Down start disabled and need at least
       * two rows and a selection; with 3 rows, row 0 enables only Down, row 1 enables both and row
       * 2 enables only UP.
       */
      private void selectionChanged()
      {
            int rowCount = m_Table.getRowCount();
            int index = m_Table.getSelectedRow();
            
            if (panelUpdate.isVisible() == false)
                  return;
            
            pbUpdate.setEnabled(rowCount > 0 && index >= 0);
            pbDelete.setEnabled(rowCount > 0 && index >= 0);
            
            pbUp.setEnabled(false);
            pbDown.setEnabled(false);
            
            if (rowCount <= 1)
                  return;
                  
            if (index < 0)
                  return;
                  
            if (index > 0)
            {
                  pbUp.setEnabled(true);
                  
                  if (index < rowCount-1)
                        pbDown.setEnabled(true);
            }
            else
            {
                  pbDown.setEnabled(true);
            }
      }

      private JCheckBox ckbDisplayPasswordAsText;
      private JLabel jLabel1;
      private JPanel jPanel4;
      private JPanel jPanel5;
      private JPanel jPanel6;
      private JScrollPane jScrollPane1;
      private JPanel panelAccountList;
      private JPanel panelAccounts;
      private JPanel panelCommands;
      private JPanel panelHeader;
      private JPanel panelHelp;
      private JPanel panelOptions;
      private JPanel panelUpdate;
      private JButton pbAdd;
      private JButton pbCancel;
      private JButton pbDelete;
      private JButton pbDown;
      private JButton pbUp;
      private JButton pbUpdate;
}
