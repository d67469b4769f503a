/*
 * Asks for a login ID and password in a dialog under a wrapping prompt. show resets the results,
 * and the caller reads them after the dialog closes. A null password means Cancel; otherwise it is
 * the trimmed entry. A blank login ID falls back to "root".
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class JDlgPassword extends javax.swing.JDialog
{

   /** Creates new form JDlgPassword */
   public JDlgPassword(java.lang.String strPrompt,java.awt.Frame parent, boolean modal)
   {
      // Instance field defaults are set after the JDialog constructor returns and before
      // initComponents builds the form.
      super(parent,modal);
      initComponents();
      setPrompt(strPrompt);
   }

   public void setPrompt(String strPrompt)
   {
      lblPrompt.setText(strPrompt);
      // This size is applied after the pack in initComponents, so it replaces the packed size.
      setSize(320, 200);
   }
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()
   {
      panelHeader = new javax.swing.JPanel();
      lblPrompt = new javax.swing.JTextArea();
      jPanel1 = new javax.swing.JPanel();
      jLabel2 = new javax.swing.JLabel();
      jtxtLoginID = new javax.swing.JTextField();
      jLabel1 = new javax.swing.JLabel();
      jtxtPasswordField = new javax.swing.JPasswordField();
      panelFooter = new javax.swing.JPanel();
      pbOk = new javax.swing.JButton();
      pbCancel = new javax.swing.JButton();
      panelMain = new javax.swing.JPanel();

      // The window close button does nothing; only Ok and Cancel dispose the dialog.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      setTitle("Enter Password");
      panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.Y_AXIS));

      // A read-only, word-wrapping text area with the label background lets a long or multi-line
      // prompt wrap while looking like a label.
      lblPrompt.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
      lblPrompt.setEditable(false);
      lblPrompt.setLineWrap(true);
      lblPrompt.setWrapStyleWord(true);
      panelHeader.add(lblPrompt);

      // Two rows, with the column count derived from the four components, give one label and field
      // pair per row.
      jPanel1.setLayout(new java.awt.GridLayout(2, 0));

      // Alignment 4 is SwingConstants.RIGHT, which places the label text against its field.
      jLabel2.setHorizontalAlignment(4);
      jLabel2.setText("Login ID:  ");
      jPanel1.add(jLabel2);

      jPanel1.add(jtxtLoginID);

      jLabel1.setHorizontalAlignment(4);
      jLabel1.setText("Password:  ");
      jPanel1.add(jLabel1);

      jPanel1.add(jtxtPasswordField);

      panelHeader.add(jPanel1);

      getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

      // FlowLayout alignment 2 is RIGHT, so the buttons sit at the right edge.
      panelFooter.setLayout(new java.awt.FlowLayout(2));

      pbOk.setText("Ok");
      pbOk.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            pbOkActionPerformed(evt);
         }
      });

      panelFooter.add(pbOk);

      pbCancel.setText("Cancel");
      pbCancel.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            pbCancelActionPerformed(evt);
         }
      });

      panelFooter.add(pbCancel);

      getContentPane().add(panelFooter, java.awt.BorderLayout.SOUTH);

      panelMain.setLayout(new javax.swing.BoxLayout(panelMain, javax.swing.BoxLayout.X_AXIS));

      getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

      pack();
   }
   String m_strLoginID = "root";
   String m_strPassword = null;

   /**
    * @return the m_strLoginID
    */
   public String getLoginID()
   {
      return m_strLoginID;
   }

   /**
    * @return the m_strPassword
    */
   public String getPassword()
   {
      return m_strPassword;
   }
   private void pbOkActionPerformed(java.awt.event.ActionEvent evt)
   {
      // An empty entry is stored as an empty string, not null, so a blank password still counts as
      // Ok.
      String strPassword = new String(jtxtPasswordField.getPassword()).trim();
      m_strPassword = strPassword;
      String strUserId = jtxtLoginID.getText().trim();
      if (strUserId.length() > 0)
         m_strLoginID = strUserId;
      dispose();
   }

   private void pbCancelActionPerformed(java.awt.event.ActionEvent evt)
   {
      m_strPassword = null;
      dispose();
   }

   /**
    * Each display first resets the results to null and "root", so a reused dialog does not return
    * the previous answer. Ok becomes the default button, so Enter triggers it. When the dialog is
    * modal, super.show blocks until Ok or Cancel disposes it.
    */
   public void show()
   {
      m_strPassword = null;
      m_strLoginID = "root";
      jtxtLoginID.setText(m_strLoginID);
      getRootPane().setDefaultButton(pbOk);
      jtxtPasswordField.requestFocus();
      super.show();
   }

    /**
    * @param args the command line arguments
    */
   public static void main(String args[])
   {
      new JDlgPassword("Enter Password\nFor Test Item",new javax.swing.JFrame(),true).show();
   }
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

}
