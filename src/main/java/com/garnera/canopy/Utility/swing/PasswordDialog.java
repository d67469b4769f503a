/*
 * Dialog that asks for a secret twice and accepts it only when both entries match and the
 * whitespace rule passes. Every constructor calls implConstructor, which builds the form through
 * initComponents and then relabels it with labelStr, before passing the dialog and its parent to
 * WindowUtils.centerComponent. The OK handler validates, sets m_ok and disposes; on failure it
 * shows an error and keeps the dialog open. After the dialog closes, callers read isOK and then
 * getPassword.
 */
package com.garnera.canopy.Utility.swing;

public class PasswordDialog extends javax.swing.JDialog {

	/**
	 * Stays false unless OK passes validation; cancel and closing the window leave it false.
	 */
	private boolean m_ok = false;
	private boolean m_AllowAllSpaces;
	private String m_LabelStr;

	public boolean isOK() {
		return m_ok;
	}

	/** Creates new form PasswordDialog */
	public PasswordDialog(java.awt.Frame parent, boolean modal,
			boolean allowAllSpaces) {
		super(parent, modal);
		implConstructor(allowAllSpaces, "Password");
		com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this, parent);
	}

	public PasswordDialog(java.awt.Frame parent, boolean modal,
			boolean allowAllSpaces, String labelStr) {
		super(parent, modal);
		implConstructor(allowAllSpaces, labelStr);
		com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this, parent);
	}

	public PasswordDialog(java.awt.Dialog parent, boolean modal,
			boolean allowAllSpaces) {
		super(parent, modal);
		implConstructor(allowAllSpaces, "Password");
		com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this, parent);
	}

	public PasswordDialog(java.awt.Dialog parent, boolean modal,
			boolean allowAllSpaces, String labelStr) {
		super(parent, modal);
		implConstructor(allowAllSpaces, labelStr);
		com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this, parent);
	}

	/**
	 * initComponents must run first because it creates every field used below; the labels it sets
	 * are then replaced using labelStr, and the final pack resizes the window to fit the new text.
	 */
	private void implConstructor(boolean allowAllSpaces, String labelStr) {
		m_AllowAllSpaces = allowAllSpaces;
		initComponents();
		// Makes Enter in either password field trigger the OK validation.
		getRootPane().setDefaultButton(okButton);
		this.passwordField.setText("");
		this.cfrmPassField.setText("");
		m_LabelStr = labelStr;
		this.passwordLabel.setText(m_LabelStr + ":");
		getAccessibleContext().setAccessibleName("Enter " + m_LabelStr);
		cfrmPassLabel.setText("Confirm " + m_LabelStr + ":");
		this.setTitle(m_LabelStr);
		this.pack();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
  private void initComponents() {//GEN-BEGIN:initComponents
  	controlsPane = new javax.swing.JPanel();
  	passwordLabel = new javax.swing.JLabel();
  	passwordField = new javax.swing.JPasswordField();
  	cfrmPassLabel = new javax.swing.JLabel();
  	cfrmPassField = new javax.swing.JPasswordField();
  	buttonsPane = new javax.swing.JPanel();
  	okButton = new javax.swing.JButton();
  	cancelButton = new javax.swing.JButton();
  	jPanel1 = new javax.swing.JPanel();

  	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
  	setTitle("Password");
  	setModal(true);
  	getAccessibleContext().setAccessibleName("Enter Password");
  	// Two rows of label and field; components fill the grid in the order they are added, row by
  	// row.
  	controlsPane.setLayout(new java.awt.GridLayout(2, 2));

  	passwordLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
  	passwordLabel.setText("Password:");
  	controlsPane.add(passwordLabel);

  	controlsPane.add(passwordField);

  	cfrmPassLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
  	cfrmPassLabel.setText("Confirm Password:");
  	controlsPane.add(cfrmPassLabel);

  	controlsPane.add(cfrmPassField);

  	getContentPane().add(controlsPane, java.awt.BorderLayout.CENTER);

  	buttonsPane.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

  	okButton.setText("OK");
  	okButton.addActionListener(new java.awt.event.ActionListener() {
  		public void actionPerformed(java.awt.event.ActionEvent evt) {
  			okButtonActionPerformed(evt);
  		}
  	});

  	buttonsPane.add(okButton);

  	cancelButton.setText("Cancel");
  	cancelButton.addActionListener(new java.awt.event.ActionListener() {
  		public void actionPerformed(java.awt.event.ActionEvent evt) {
  			cancelButtonActionPerformed(evt);
  		}
  	});

  	buttonsPane.add(cancelButton);

  	getContentPane().add(buttonsPane, java.awt.BorderLayout.SOUTH);

  	getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

  	pack();
  }//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	m_ok = false;
    	dispose();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
	String s_pass = String.valueOf(passwordField.getPassword());
	// The mismatch check runs first, so the whitespace rules only apply once both entries are
	// equal.
	if (! java.util.Arrays.equals(passwordField.getPassword(),
	cfrmPassField.getPassword())) {
	    javax.swing.JOptionPane.showMessageDialog(this, m_LabelStr + " and Confirm "
		    + m_LabelStr + " do not match.\nPlease re-enter the "
		    + m_LabelStr + ".", "Error",
		    javax.swing.JOptionPane.ERROR_MESSAGE);
	}
	else if (!m_AllowAllSpaces && (s_pass.trim().length() != s_pass.length())) {
	    // With spaces disallowed, any leading or trailing space fails: "  abc" trims to length 3
	    // against 5, and "   " trims to 0 against 3, so an all-space entry is rejected.
	    javax.swing.JOptionPane.showMessageDialog(this, m_LabelStr + " must not "
		    + "have leading or trailing spaces.\nPlease re-enter the "
		    + m_LabelStr + ".", "Error",
		    javax.swing.JOptionPane.ERROR_MESSAGE);
	}
	else if (m_AllowAllSpaces && (s_pass.trim().length() != s_pass.length())
		&& (s_pass.trim().length() != 0) ) {
	    // With spaces allowed, only a mix fails: " ab" trims to 2 against 3 and is not empty, so
	    // it is rejected, while "   " trims to 0 and is accepted. An empty entry passes in both
	    // modes, since its trimmed and full lengths are both 0.
	    javax.swing.JOptionPane.showMessageDialog(this, m_LabelStr + " must not "
		    + "have leading or trailing spaces with\nthe exception of "
		    + m_LabelStr + " that consists of all spaces.\nPlease re-enter "
		    + "the " + m_LabelStr + ".", "Error",
		    javax.swing.JOptionPane.ERROR_MESSAGE);
	}
	else {
	    m_ok = true;
	    dispose();
	}
    }

    /**
     * Returns the field text whether or not OK was accepted, so check isOK first; the field keeps
     * its text after dispose.
     */
    public String getPassword() {
	return String.valueOf(passwordField.getPassword());
    }

 // Variables declaration//GEN-BEGIN:variables
 private javax.swing.JButton cancelButton;
 private javax.swing.JPanel jPanel1;
 private javax.swing.JPanel buttonsPane;
 private javax.swing.JLabel passwordLabel;
 private javax.swing.JButton okButton;
 private javax.swing.JPanel controlsPane;
 private javax.swing.JPasswordField cfrmPassField;
 private javax.swing.JLabel cfrmPassLabel;
 private javax.swing.JPasswordField passwordField;
 // End of variables declaration//GEN-END:variables
}
