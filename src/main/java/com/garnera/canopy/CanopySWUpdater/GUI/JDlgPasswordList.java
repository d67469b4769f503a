/*
 * Lets the user edit a caller-supplied Vector of password strings in a Swing dialog, showing each
 * entry masked with asterisks or as plain text. PasswordModel keeps two parallel lists: the plain
 * values in its own Vector and the display strings in the inherited list model. Every change must
 * go through its methods so both lists stay aligned by index. The constructor loads the caller's
 * Vector into the model and attaches it to the JList, and the Add, Remove and Move buttons change
 * only the model. OK copies the model back into the caller's Vector in displayed order, while
 * Cancel and the window close button dispose the dialog without touching it.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.util.Vector;

public class JDlgPasswordList extends javax.swing.JDialog
{

    /**
     * List model whose displayed elements mirror passwordList index for index. Only the display
     * form differs: masked or plain depending on m_bShowPasswordAsText. Calling the inherited add
     * or remove methods directly would break that pairing.
     */
    public static class PasswordModel extends javax.swing.DefaultListModel
    {
        // Plain-text passwords; the list model itself holds what is displayed
        Vector passwordList;
        /**
         * Decides the display form both for entries added later and for the refresh done in
         * setShowPasswordAsText; starts false, so entries are masked.
         */
        boolean m_bShowPasswordAsText;

        public PasswordModel(JDlgPasswordList owner)
        {
            passwordList = new Vector();
            m_bShowPasswordAsText = false;
        }

        /**
         * Rebuilds every display entry in place from its plain value rather than from the current
         * display text, which cannot be unmasked. replaceAll(".", "*") turns each character other
         * than a line terminator into '*', so "abc" shows as "***".
         */
        public void setShowPasswordAsText(boolean bShow)
        {
            m_bShowPasswordAsText = bShow;
            for (int iLoop = 0; iLoop < passwordList.size(); iLoop++)
            {
                if (m_bShowPasswordAsText)
                    super.setElementAt(passwordList.get(iLoop), iLoop);
                else
                    super.setElementAt(((String) passwordList.get(iLoop)).replaceAll(".", "*"), iLoop);
            }
        }

        /**
         * Appends to both lists at the same end, so the new entry's index matches in each.
         */
        public void addPassword(String strPassword)
        {
            passwordList.add(strPassword);
            if (!m_bShowPasswordAsText)
                super.addElement(strPassword.replaceAll(".", "*"));
            else
                super.addElement(strPassword);
        }

        /**
         * Checks the plain values with String.equals, so the test is exact and case-sensitive
         * whatever the display mode.
         */
        public boolean hasPassword(String strPassword)
        {
            return passwordList.contains(strPassword);
        }

        /**
         * Inserts at the same index in both lists. The index must lie between 0 and the current
         * size, or Vector throws ArrayIndexOutOfBoundsException.
         */
        public void insertPassword(String strPassword, int iIndex)
        {
            passwordList.insertElementAt(strPassword, iIndex);
            if (!m_bShowPasswordAsText)
                super.insertElementAt(strPassword.replaceAll(".", "*"), iIndex);
            else
                super.insertElementAt(strPassword, iIndex);
        }


        /**
         * Removes from both lists at once to keep the index pairing intact.
         */
        public void deletePassword(int iIndex)
        {
            passwordList.removeElementAt(iIndex);
            super.removeElementAt(iIndex);
        }

        /**
         * Returns the plain value, never the masked display string.
         */
        public String getPasswordAt(int iIndex)
        {
            return (String) passwordList.get(iIndex);
        }

        /**
         * Copies the plain values into a new array in list order; an empty model yields a
         * zero-length array.
         */
        public String[] getPasswordStrings()
        {
            String[] values = new String[passwordList.size()];

            for (int iLoop = 0; iLoop < passwordList.size(); iLoop++)
                values[iLoop] = passwordList.get(iLoop).toString();

            return values;
        }

        /**
         * Clears both lists and then re-adds through addPassword, so each entry is masked
         * according to the current flag. Every element of srcVector must be a String, or the cast
         * throws ClassCastException.
         */
        public void init(Vector srcVector)
        {
            super.removeAllElements();
            passwordList.removeAllElements();
            for (int iLoop = 0; iLoop < srcVector.size(); iLoop++)
                addPassword((String) srcVector.get(iLoop));
        }

        /**
         * Joins the plain values with newlines, with no trailing one: ["a","b"] gives "a\nb", and
         * an empty list gives "".
         */
        public String getString()
        {
            if (passwordList.size() == 0)
                return "";

            String strRetVal = passwordList.get(0).toString();

            for (int iLoop = 1; iLoop < passwordList.size(); iLoop++)
                strRetVal += "\n" + passwordList.get(iLoop).toString();

            return strRetVal;
        }
    }

    /**
     * Created at field initialisation, so it exists before the constructor body calls init on it.
     */
    PasswordModel m_PasswordsModel = new PasswordModel(this);

    public PasswordModel getModel()
    {
        return m_PasswordsModel;
    }

    /**
     * Holds the caller's Vector by reference; OK rewrites its contents in place, which is how the
     * edited list reaches the caller.
     */
    java.util.Vector m_thePasswordList = null;

    /**
	 * Creates new form JDlgPasswordList
	 */
    public JDlgPasswordList(java.awt.Frame parent, boolean modal, Vector thePasswordList)
    {
        super(parent, modal);
        initComponents();
        pack();
        // Centering after pack means the dialog's final size is known when its position is
        // computed.
        com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this, parent);

        m_thePasswordList = thePasswordList;
        // Loads the model after the components exist. setModel then replaces the default model the
        // JList was created with.
        m_PasswordsModel.init(m_thePasswordList);
        listPasswords.setModel(m_PasswordsModel);
    }

    /** This method is called from within the constructor to
	 * initialize the form.
	 */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelCommands = new javax.swing.JPanel();
        panelHelp = new javax.swing.JPanel();
        panelOptions = new javax.swing.JPanel();
        pbOk = new javax.swing.JButton();
        pbCancel = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        ckShowPasswords = new javax.swing.JCheckBox();
        panelContents = new javax.swing.JPanel();
        panelTelnetFTP = new javax.swing.JPanel();
        panelControls = new javax.swing.JPanel();
        pbAddPassword = new javax.swing.JButton();
        pbDeletePassword = new javax.swing.JButton();
        pbMoveUp = new javax.swing.JButton();
        pbMoveDown = new javax.swing.JButton();
        scrollPasswordList = new javax.swing.JScrollPane();
        listPasswords = new javax.swing.JList();

        // Closing the window only disposes it, so it behaves like Cancel and leaves the caller's
        // Vector unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Update Default Password List");
        panelCommands.setLayout(new java.awt.GridLayout(1, 2));

        panelHelp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        panelCommands.add(panelHelp);

        panelOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbOk.setText("OK");
        pbOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbOkActionPerformed(evt);
            }
        });

        panelOptions.add(pbOk);

        pbCancel.setText("Cancel");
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

        panelHeader.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ckShowPasswords.setText("Show Passwords as Text");
        ckShowPasswords.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ckShowPasswordsActionPerformed(evt);
            }
        });

        panelHeader.add(ckShowPasswords);

        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        panelContents.setLayout(new javax.swing.BoxLayout(panelContents, javax.swing.BoxLayout.Y_AXIS));

        panelTelnetFTP.setLayout(new java.awt.BorderLayout());

        panelControls.setLayout(new java.awt.GridLayout(0, 1));

        pbAddPassword.setText("Add");
        pbAddPassword.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbAddPasswordActionPerformed(evt);
            }
        });

        panelControls.add(pbAddPassword);

        pbDeletePassword.setText("Remove");
        pbDeletePassword.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbDeletePasswordActionPerformed(evt);
            }
        });

        panelControls.add(pbDeletePassword);

        pbMoveUp.setText("Move Up");
        pbMoveUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbMoveUpActionPerformed(evt);
            }
        });

        panelControls.add(pbMoveUp);

        pbMoveDown.setText("Move Down");
        pbMoveDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pbMoveDownActionPerformed(evt);
            }
        });

        panelControls.add(pbMoveDown);

        panelTelnetFTP.add(panelControls, java.awt.BorderLayout.EAST);

        // With single selection, the move and remove handlers always act on exactly one row.
        listPasswords.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listPasswords.setVisibleRowCount(4);
        scrollPasswordList.setViewportView(listPasswords);

        panelTelnetFTP.add(scrollPasswordList, java.awt.BorderLayout.CENTER);

        panelContents.add(panelTelnetFTP);

        getContentPane().add(panelContents, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void pbMoveDownActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbMoveDownActionPerformed
    {//GEN-HEADEREND:event_pbMoveDownActionPerformed
        int iCurrentIndex = listPasswords.getSelectedIndex();
        // Nothing to do with no selection (-1) or on the last row; with 3 entries, index 2 returns
        // here.
        if ((iCurrentIndex < 0) || (iCurrentIndex >= (m_PasswordsModel.size() - 1)))
            return;

        String strCurrentPwd = m_PasswordsModel.getPasswordAt(iCurrentIndex);
        // Remove then reinsert one slot later. For [A,B,C] with A selected, removal gives [B,C],
        // and inserting at 1 gives [B,A,C].
        m_PasswordsModel.deletePassword(iCurrentIndex);
        m_PasswordsModel.insertPassword(strCurrentPwd, iCurrentIndex + 1);
        // Reselecting the moved entry lets repeated presses keep moving the same password.
        this.listPasswords.setSelectedIndex(iCurrentIndex + 1);
    }//GEN-LAST:event_pbMoveDownActionPerformed

    private void pbMoveUpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbMoveUpActionPerformed
    {//GEN-HEADEREND:event_pbMoveUpActionPerformed

        int iCurrentIndex = listPasswords.getSelectedIndex();
        // Nothing to do with no selection or when the entry is already first.
        if (iCurrentIndex <= 0)
            return;

        String strCurrentPwd = m_PasswordsModel.getPasswordAt(iCurrentIndex);
        m_PasswordsModel.deletePassword(iCurrentIndex);
        // For [A,B,C] with C selected (index 2), removal gives [A,B], and inserting at 1 gives
        // [A,C,B].
        m_PasswordsModel.insertPassword(strCurrentPwd, iCurrentIndex - 1);

        this.listPasswords.setSelectedIndex(iCurrentIndex - 1);
    }//GEN-LAST:event_pbMoveUpActionPerformed

    private void ckShowPasswordsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ckShowPasswordsActionPerformed
    {//GEN-HEADEREND:event_ckShowPasswordsActionPerformed
        // Passes the checkbox state to the model, which redraws every entry.
        m_PasswordsModel.setShowPasswordAsText(ckShowPasswords.isSelected());
    }//GEN-LAST:event_ckShowPasswordsActionPerformed

    private void pbDeletePasswordActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbDeletePasswordActionPerformed
    {//GEN-HEADEREND:event_pbDeletePasswordActionPerformed
        try
        {
            // Under single selection the lead index is the selected row, or -1 when nothing is
            // selected.
            int iCurrentSelection = listPasswords.getLeadSelectionIndex();
            if (iCurrentSelection >= 0)
                m_PasswordsModel.deletePassword(iCurrentSelection);
        } catch (Exception e) {}
    }//GEN-LAST:event_pbDeletePasswordActionPerformed

    private void pbAddPasswordActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbAddPasswordActionPerformed
    {//GEN-HEADEREND:event_pbAddPasswordActionPerformed
        // showInputDialog returns null when the user cancels the prompt.
        Object retVal = javax.swing.JOptionPane.showInputDialog(this, "Enter Password To Add");

        // Rejects cancelled input and input made only of whitespace. A non-blank value is stored
        // untrimmed, so " abc " keeps its spaces.
        if ((retVal == null) || (retVal.toString().trim().length() == 0))
            return;

        // Duplicates are found on the exact untrimmed text, so "abc" and "abc " both get added.
        if (m_PasswordsModel.hasPassword(retVal.toString()))
            javax.swing.JOptionPane.showMessageDialog(this, "The entered Password is already in the List", "Duplicate Password", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        else
            m_PasswordsModel.addPassword(retVal.toString());
    }//GEN-LAST:event_pbAddPasswordActionPerformed

    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbCancelActionPerformed
    {//GEN-HEADEREND:event_pbCancelActionPerformed
        // Disposes without copying the model, so the caller's Vector keeps its contents from
        // before the dialog opened.
        dispose();
    }//GEN-LAST:event_pbCancelActionPerformed

    String m_Passwords[] = null;
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox ckShowPasswords;
    private javax.swing.JList listPasswords;
    private javax.swing.JPanel panelCommands;
    private javax.swing.JPanel panelContents;
    private javax.swing.JPanel panelControls;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelHelp;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelTelnetFTP;
    private javax.swing.JButton pbAddPassword;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbDeletePassword;
    private javax.swing.JButton pbMoveDown;
    private javax.swing.JButton pbMoveUp;
    private javax.swing.JButton pbOk;
    private javax.swing.JScrollPane scrollPasswordList;
    // End of variables declaration//GEN-END:variables

    public String[] getPasswordStrings()
    {
        return m_Passwords;
    }

    private void pbOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbOkActionPerformed
    {//GEN-HEADEREND:event_pbOkActionPerformed
        // Clearing first and then refilling replaces the caller's contents with the edited list.
        m_thePasswordList.removeAllElements();

        // size() counts the display entries, which equals the plain count as long as the model's
        // own methods are the only ones used. getPasswordAt supplies the plain values in their
        // displayed order.
        for (int iLoop = 0; iLoop < m_PasswordsModel.size(); iLoop++)
            m_thePasswordList.add(m_PasswordsModel.getPasswordAt(iLoop));

        dispose();
    }//GEN-LAST:event_pbOkActionPerformed

    /**
	 * @param args the command line arguments
	 */
    public static void main(String args[])
    {
    }

}
