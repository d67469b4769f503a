/*
 * Shows a modal Swing dialog that collects an authentication mode and its settings, turns them
 * into one SNMP set request and hands that request to SetAuthAction for the devices read by
 * CNUTImporter. main reads the device list first and exits with -1 if that read fails; only then
 * is the dialog built. Changing the mode combo calls setStatus, which enables only the fields that
 * mode uses. OK calls createSNMPRequest, which checks each used field through processStringField
 * and stops at the first bad one. A complete request is stored in m_request, and executeAction
 * later sends it on the event queue and then ends the process.
 */
package MelvoRia;

import ExtUtils.CNUTImporter;
import ExtUtils.SNMPParameter;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class authparmsgui extends JDialog
{
	/**
	 * Mode values carried by the combo items and written to the mode OID. setStatus and
	 * createSNMPRequest both switch on them, so a new mode needs a case in each: otherwise
	 * setStatus leaves the fields as they were and createSNMPRequest rejects it as an invalid
	 * mode.
	 */
	public static final int AUTHEN_DISABLED  = 0;
	public static final int AUTHEN_BAM       = 1;
	public static final int AUTHEN_KEY       = 3;
	public static final int AUTHEN_RADIUS    = 4;
	/**
	 * String.matches must match the whole text, so the key must be exactly 32 hex digits, in
	 * either case. For example "00112233445566778899AABBccddeeff" passes, but 31 digits or a "0x"
	 * prefix fails.
	 */
	public static final String USER_KEY_PATTERN = "[0-9a-fA-F]{32}";
	public static final String IP_ADDR_PATTERN =
	    "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";


    /**
     * Supplies the target devices in executeAction. It is set by the constructor and can be
     * replaced through setCNUTImporter.
     */
    private CNUTImporter m_cnutImport = null;
    /**
     * Request that executeAction sends. It is set by setSNMPRequest, and a successful OK press
     * overwrites it.
     */
    private SNMPRequest  m_request    = null;

	/////////////////////////////////////////////////////////////////////////////
	// SNMP settings
	/////////////////////////////////////////////////////////////////////////////
	static
	{
		// Runs once when the class loads, before any dialog exists. It picks the session and trap
		// implementations by class name and caps the number of sessions at 10.
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
		SNMPBuilder.setTrapClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JTrapReceiver");
		SNMPBuilder.setMaxSessionNumber(10);

		// These five OIDs are exactly the ones that createSNMPRequest writes for the server 1 to 5
		// IP fields.
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties("1.3.6.1.4.1.161.19.3.1.1.20.0", "", 9, 4));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties("1.3.6.1.4.1.161.19.3.1.1.21.0", "", 9, 4));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties("1.3.6.1.4.1.161.19.3.1.1.22.0", "", 9, 4));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties("1.3.6.1.4.1.161.19.3.1.1.67.0", "", 9, 4));
		MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties("1.3.6.1.4.1.161.19.3.1.1.68.0", "", 9, 4));
	}

	/** Creates new form authparmsgui */
	public authparmsgui( CNUTImporter cnutImport )
	{
		// Modal dialog, owned by a new frame that is never shown.
		super(new Frame(), true);
		// Must come before the lines below, which use the components that initComponents creates.
		initComponents();

		m_cnutImport = cnutImport;

		// Grouping the two radio buttons makes them exclusive, so selecting one clears the other.
		buttonGroup1.add( jrbDefaultKey );
		buttonGroup1.add( jrbUserKey );
		DefaultComboBoxModel theModel = new DefaultComboBoxModel();
		// All four entries share the mode OID and differ only in their int value, which is what is
		// sent and what the switch statements test.
		theModel.addElement(new SNMPParameter("Authentication Disabled", "1.3.6.1.4.1.161.19.3.1.1.31.0", AUTHEN_DISABLED));
		theModel.addElement(new SNMPParameter("BAM Server", "1.3.6.1.4.1.161.19.3.1.1.31.0", AUTHEN_BAM));
		theModel.addElement(new SNMPParameter("AP Pre-Shared Key", "1.3.6.1.4.1.161.19.3.1.1.31.0", AUTHEN_KEY));
		theModel.addElement(new SNMPParameter("Radius AAA Server", "1.3.6.1.4.1.161.19.3.1.1.31.0", AUTHEN_RADIUS));
		jcbAuthMode.setModel( theModel );
		jcbAuthMode.setSelectedIndex( 0 );

		// Called directly as well, so the enabled fields match the initially selected mode whether
		// or not selecting index 0 fired the combo listener.
		setStatus();

	    pack();

	    // Center the window
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the packed dialog. For example, a 1920-wide screen and a 600-wide dialog give x
	    // = (1920 - 600) / 2 = 660.
	    int x = (screenSize.width - getWidth()) / 2;
	    int y = (screenSize.height - getHeight()) / 2;
	    setLocation(x, y);
	}

	public void setCNUTImporter( CNUTImporter cnutImport ) {
		m_cnutImport = cnutImport;
	}

	public void setSNMPRequest( SNMPRequest request ) {
		m_request = request;
	}

	/**
	 * Enables only the inputs the selected mode uses. BAM uses all five server fields. RADIUS uses
	 * servers 1 to 3 and their shared secrets. The key mode uses the two radio buttons. Disabled
	 * uses nothing. The same field-to-mode mapping is what createSNMPRequest reads.
	 */
	private void setStatus() {

		SNMPParameter item = (SNMPParameter)jcbAuthMode.getSelectedItem();
		if(item != null)
		{
			switch(item.intValue())
			{
				case AUTHEN_DISABLED:
		    		jtfServerIP1.setEnabled  ( false );
		    		jtfServerIP2.setEnabled  ( false );
		    		jtfServerIP3.setEnabled  ( false );
		    		jtfServerIP4.setEnabled  ( false );
		    		jtfServerIP5.setEnabled  ( false );
		    		jtfSharedSecretIP1.setEnabled  ( false );
		    		jtfSharedSecretIP2.setEnabled  ( false );
		    		jtfSharedSecretIP3.setEnabled  ( false );
		    		jrbDefaultKey.setEnabled ( false );
		    		jrbUserKey.setEnabled    ( false );
		    		jtfUserKey.setEnabled    ( false );
	    			break;

				case AUTHEN_BAM:
		    		jtfServerIP1.setEnabled  ( true );
		    		jtfServerIP2.setEnabled  ( true );
		    		jtfServerIP3.setEnabled  ( true );
		    		jtfServerIP4.setEnabled  ( true );
		    		jtfServerIP5.setEnabled  ( true );
		    		jtfSharedSecretIP1.setEnabled  ( false );
		    		jtfSharedSecretIP2.setEnabled  ( false );
		    		jtfSharedSecretIP3.setEnabled  ( false );
		    		jrbDefaultKey.setEnabled ( false );
		    		jrbUserKey.setEnabled    ( false );
		    		jtfUserKey.setEnabled    ( false );
	    			break;

				case AUTHEN_KEY:
		    		jtfServerIP1.setEnabled  ( false );
		    		jtfServerIP2.setEnabled  ( false );
		    		jtfServerIP3.setEnabled  ( false );
		    		jtfServerIP4.setEnabled  ( false );
		    		jtfServerIP5.setEnabled  ( false );
		    		jtfSharedSecretIP1.setEnabled  ( false );
		    		jtfSharedSecretIP2.setEnabled  ( false );
		    		jtfSharedSecretIP3.setEnabled  ( false );
		    		jrbDefaultKey.setEnabled ( true );
		    		jrbUserKey.setEnabled    ( true );
		    		// The key text field follows the radio choice, so it is editable only when the
		    		// user key is chosen.
		    		jtfUserKey.setEnabled    ( jrbUserKey.isSelected() );
	    			break;

				case AUTHEN_RADIUS:
		    		jtfServerIP1.setEnabled  ( true );
		    		jtfServerIP2.setEnabled  ( true );
		    		jtfServerIP3.setEnabled  ( true );
		    		// Servers 4 and 5 are off for RADIUS because only servers 1 to 3 have a
		    		// shared-secret field.
		    		jtfServerIP4.setEnabled  ( false );
		    		jtfServerIP5.setEnabled  ( false );
		    		jtfSharedSecretIP1.setEnabled  ( true );
		    		jtfSharedSecretIP2.setEnabled  ( true );
		    		jtfSharedSecretIP3.setEnabled  ( true );
		    		jrbDefaultKey.setEnabled ( false );
		    		jrbUserKey.setEnabled    ( false );
		    		jtfUserKey.setEnabled    ( false );
	    			break;

				// An unknown mode changes nothing, so the fields keep their previous state.
				default:
				   break;
			}
		}
	}

	/**
	 * Validates one text field and, when it holds a value, appends it to the request under oid. It
	 * returns true when a value was added, or when the field is blank and allowBlank is set. It
	 * returns false only after showing the user a message, so callers can simply abort.
	 */
	private boolean processStringField(JTextField theField, String pattern, String fieldName,
			                           SNMPRequest	request, String oid, boolean allowBlank ) throws Exception
	{
		boolean status = false;
		// A null or whitespace-only text counts as blank.
		if((theField.getText() != null) && (theField.getText().trim().length() != 0))
		{
			if(pattern == null) {
				// With no pattern, any non-blank text is accepted. The trimmed text is what gets
				// sent, so " abc " is sent as "abc".
				request.addVarbindByNumericalOID( oid,theField.getText().trim() );
				status = true;
			}
			else if(theField.getText().trim().matches(pattern)){
				request.addVarbindByNumericalOID( oid,theField.getText().trim() );
				status = true;
			}
			else {
				JOptionPane.showMessageDialog(this, "Invalid " + fieldName + "," + theField.getText());
			}
		} else if(allowBlank) {
			status = true;
		} else {
			JOptionPane.showMessageDialog(this, "Invalid " + fieldName + ", must have value.");
		}

		return status;
	}

	/**
	 * Builds the set request from the form. It returns null when no mode is chosen or any field is
	 * invalid; in that case a message has already been shown. Exceptions from adding varbinds
	 * propagate to the OK handler.
	 */
	private SNMPRequest createSNMPRequest() throws Exception
	{
		SNMPParameter	authMode = (SNMPParameter)jcbAuthMode.getSelectedItem();
		if(authMode == null) {
			JOptionPane.showMessageDialog(this, "No Authentication Mode Selected.");
			return( null );
		}

		SNMPRequest	request = new SNMPRequest( 2 );

		// The mode varbind is added first and always, so even "Authentication Disabled" sends one
		// value.
		request.addVarbindByNumericalOID( "1.3.6.1.4.1.161.19.3.1.1.31.0", authMode.intValue() );

		switch(authMode.intValue())
		{
			case AUTHEN_DISABLED:
		    	break;

			case AUTHEN_BAM:

				// Each check returns null on its first failure. The partly built request is
				// dropped, so none of the earlier valid fields are sent either.
				if ( !processStringField( jtfServerIP1, IP_ADDR_PATTERN, "Server 1 IP", request, "1.3.6.1.4.1.161.19.3.1.1.20.0", true ) )
				{
					return null;
				}

				if ( !processStringField( jtfServerIP2, IP_ADDR_PATTERN, "Server 2 IP", request, "1.3.6.1.4.1.161.19.3.1.1.21.0", true ) )
				{
					return null;
				}

				if ( !processStringField( jtfServerIP3, IP_ADDR_PATTERN, "Server 3 IP", request, "1.3.6.1.4.1.161.19.3.1.1.22.0", true ) )
				{
					return null;
				}

				if ( !processStringField( jtfServerIP4, IP_ADDR_PATTERN, "Server 4 IP", request, "1.3.6.1.4.1.161.19.3.1.1.67.0", true ) )
				{
					return null;
				}

				if ( !processStringField( jtfServerIP5, IP_ADDR_PATTERN, "Server 5 IP", request, "1.3.6.1.4.1.161.19.3.1.1.68.0", true ) )
				{
					return null;
				}


				break;

			case AUTHEN_KEY:

				// The key option sent is 0 for the default key and 1 for the user key. It is sent
				// in key mode whichever button is selected.
				int authenKeyOpt = 0;
				if ( jrbUserKey.isSelected() )
				{
					authenKeyOpt = 1;
				}

				// Set key option
				request.addVarbindByNumericalOID( "1.3.6.1.4.1.161.19.3.1.1.66.0", authenKeyOpt );

				// Set actual key value
				if ( jrbUserKey.isSelected() )
				{
					// Here a blank key is rejected (allowBlank is false), because choosing the
					// user key requires a value.
					if ( !processStringField( jtfUserKey, USER_KEY_PATTERN, "User Key", request, "1.3.6.1.4.1.161.19.3.1.1.32.0", false ) )
					{
						return null;
					}
				}
				break;

			case AUTHEN_RADIUS:

					if ( !processStringField( jtfServerIP1, IP_ADDR_PATTERN, "Server 1 IP", request, "1.3.6.1.4.1.161.19.3.1.1.20.0", true ) )
					{
						return null;
					}

					if ( !processStringField( jtfServerIP2, IP_ADDR_PATTERN, "Server 2 IP", request, "1.3.6.1.4.1.161.19.3.1.1.21.0", true ) )
					{
						return null;
					}

					if ( !processStringField( jtfServerIP3, IP_ADDR_PATTERN, "Server 3 IP", request, "1.3.6.1.4.1.161.19.3.1.1.22.0", true ) )
					{
						return null;
					}

					// No pattern, so any non-blank secret is accepted. A blank secret leaves the
					// device value unchanged.
					if ( !processStringField( jtfSharedSecretIP1, null, "Server 1 Shared Secret",
							                  request, "1.3.6.1.4.1.161.19.3.1.1.74.0", true ) )
					{
						return null;
					}

					if ( !processStringField( jtfSharedSecretIP2, null, "Server 2 Shared Secret",
			                                  request, "1.3.6.1.4.1.161.19.3.1.1.75.0", true ) )
					{
						return null;
					}

					if ( !processStringField( jtfSharedSecretIP3, null, "Server 3 Shared Secret",
			                                  request, "1.3.6.1.4.1.161.19.3.1.1.76.0", true ) )
					{
						return null;
					}

					break;

			default:
				// Reached only for a mode value outside the four handled cases.
				JOptionPane.showMessageDialog(this, "Invalid Authentication Mode: " + authMode.intValue() );
				return( null );
		}

		return( request );
	}

	/**
	 * Sends m_request to every device the importer returned. It is run through invokeLater from
	 * the OK handler, after the dialog has been hidden.
	 */
	private void executeAction()
	{
		SetAuthAction  action = new SetAuthAction();

		action.setTargetDevices( m_cnutImport.getImportedDevices() );
		action.executeAction( m_request );

		// The process exits after the action returns, so the tool handles one request per run.
		dispose();
		System.exit( 0 );
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jcbAuthMode = new JComboBox();
        jLabel12 = new JLabel();
        jPanel3 = new JPanel();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        jLabel2 = new JLabel();
        jtfServerIP1 = new JTextField();
        jPanel10 = new JPanel();
        jLabel3 = new JLabel();
        jtfSharedSecretIP1 = new JTextField();
        jPanel8 = new JPanel();
        jPanel9 = new JPanel();
        jLabel4 = new JLabel();
        jtfServerIP2 = new JTextField();
        jPanel11 = new JPanel();
        jLabel5 = new JLabel();
        jtfSharedSecretIP2 = new JTextField();
        jPanel12 = new JPanel();
        jPanel13 = new JPanel();
        jLabel6 = new JLabel();
        jtfServerIP3 = new JTextField();
        jPanel14 = new JPanel();
        jLabel7 = new JLabel();
        jtfSharedSecretIP3 = new JTextField();
        jPanel15 = new JPanel();
        jPanel16 = new JPanel();
        jLabel8 = new JLabel();
        jtfServerIP4 = new JTextField();
        jPanel17 = new JPanel();
        jLabel10 = new JLabel();
        jPanel18 = new JPanel();
        jPanel19 = new JPanel();
        jLabel9 = new JLabel();
        jtfServerIP5 = new JTextField();
        jPanel20 = new JPanel();
        jLabel11 = new JLabel();
        jPanel5 = new JPanel();
        jrbDefaultKey = new JRadioButton();
        jPanel21 = new JPanel();
        jrbUserKey = new JRadioButton();
        jtfUserKey = new JTextField();
        jPanel2 = new JPanel();
        jbtnOK = new JButton();
        jbtnCancel = new JButton();

        // Closing the window disposes the dialog. The windowClosing listener added in main is what
        // exits the process.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AP Authentication Mode");
        jPanel1.setLayout(new BorderLayout());

        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        // A one-row grid whose third cell is the empty jLabel12, which keeps the combo in the
        // middle column.
        jPanel4.setLayout(new GridLayout(1, 0));

        jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel1.setText("Authentication Mode: ");
        jPanel4.add(jLabel1);

        jcbAuthMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbAuthModeActionPerformed(evt);
            }
        });

        jPanel4.add(jcbAuthMode);

        jPanel4.add(jLabel12);

        jPanel1.add(jPanel4, BorderLayout.PAGE_START);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Authentication Servers"));
        // Five rows, one per server. Servers 1 to 3 pair an IP field with a shared-secret field.
        jPanel3.setLayout(new GridLayout(5, 0));

        jPanel6.setLayout(new GridLayout(1, 0));

        jPanel7.setLayout(new GridLayout(1, 0));

        jLabel2.setText("Authentication Server 1: ");
        jPanel7.add(jLabel2);

        jtfServerIP1.setText("0.0.0.0");
        jtfServerIP1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jtfServerIP1ActionPerformed(evt);
            }
        });

        jPanel7.add(jtfServerIP1);

        jPanel6.add(jPanel7);

        jPanel10.setLayout(new GridLayout(1, 0));

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Shared Secret: ");
        jPanel10.add(jLabel3);

        jPanel10.add(jtfSharedSecretIP1);

        jPanel6.add(jPanel10);

        jPanel3.add(jPanel6);

        jPanel8.setLayout(new GridLayout(1, 0));

        jPanel9.setLayout(new GridLayout(1, 0));

        jLabel4.setText("Authentication Server 2: ");
        jPanel9.add(jLabel4);

        jtfServerIP2.setText("0.0.0.0");
        jPanel9.add(jtfServerIP2);

        jPanel8.add(jPanel9);

        jPanel11.setLayout(new GridLayout(1, 0));

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Shared Secret: ");
        jPanel11.add(jLabel5);

        jPanel11.add(jtfSharedSecretIP2);

        jPanel8.add(jPanel11);

        jPanel3.add(jPanel8);

        jPanel12.setLayout(new GridLayout(1, 0));

        jPanel13.setLayout(new GridLayout(1, 0));

        jLabel6.setText("Authentication Server 3: ");
        jPanel13.add(jLabel6);

        jtfServerIP3.setText("0.0.0.0");
        jPanel13.add(jtfServerIP3);

        jPanel12.add(jPanel13);

        jPanel14.setLayout(new GridLayout(1, 0));

        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("Shared Secret: ");
        jPanel14.add(jLabel7);

        jPanel14.add(jtfSharedSecretIP3);

        jPanel12.add(jPanel14);

        jPanel3.add(jPanel12);

        jPanel15.setLayout(new GridLayout(1, 0));

        jPanel16.setLayout(new GridLayout(1, 0));

        jLabel8.setText("Authentication Server 4: ");
        jPanel16.add(jLabel8);

        jtfServerIP4.setText("0.0.0.0");
        jPanel16.add(jtfServerIP4);

        jPanel15.add(jPanel16);

        jPanel17.setLayout(new GridLayout(1, 0));

        // Fills the secret column for servers 4 and 5, which are used only in BAM mode.
        jLabel10.setText("  (BAM Only)");
        jPanel17.add(jLabel10);

        jPanel15.add(jPanel17);

        jPanel3.add(jPanel15);

        jPanel18.setLayout(new GridLayout(1, 0));

        jPanel19.setLayout(new GridLayout(1, 0));

        jLabel9.setText("Authentication Server 5: ");
        jPanel19.add(jLabel9);

        jtfServerIP5.setText("0.0.0.0");
        jtfServerIP5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jtfServerIP5ActionPerformed(evt);
            }
        });

        jPanel19.add(jtfServerIP5);

        jPanel18.add(jPanel19);

        jPanel20.setLayout(new GridLayout(1, 0));

        jLabel11.setText("  (BAM Only)");
        jPanel20.add(jLabel11);

        jPanel18.add(jPanel20);

        jPanel3.add(jPanel18);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        jPanel5.setBorder(BorderFactory.createTitledBorder("Authentication Key"));
        jPanel5.setLayout(new GridLayout(2, 0));

        // The default key starts selected, which is why jtfUserKey below starts disabled.
        jrbDefaultKey.setSelected(true);
        jrbDefaultKey.setText("Use Default Key");
        jrbDefaultKey.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jrbDefaultKeyActionPerformed(evt);
            }
        });

        jPanel5.add(jrbDefaultKey);

        jPanel21.setLayout(new GridLayout(2, 0));

        jPanel5.add(jPanel21);

        // The text is only a label. The value is checked by USER_KEY_PATTERN in createSNMPRequest.
        jrbUserKey.setText("Set User Key (32 0xFF's Key)");
        jrbUserKey.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jrbUserKeyActionPerformed(evt);
            }
        });

        jPanel5.add(jrbUserKey);

        jtfUserKey.setEnabled(false);
        jPanel5.add(jtfUserKey);

        jPanel1.add(jPanel5, BorderLayout.PAGE_END);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jPanel2.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jbtnCancel);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    /**
     * Empty handler: pressing Enter in this field does nothing.
     */
    private void jtfServerIP1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jtfServerIP1ActionPerformed
    }//GEN-LAST:event_jtfServerIP1ActionPerformed

    /**
     * Exits the process without building or sending any request.
     */
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
		dispose();
		setVisible(false);
		System.exit( 0 );
    }//GEN-LAST:event_jbtnCancelActionPerformed

    /**
     * Builds the request and stores it. It then hides the dialog and queues executeAction. An
     * exception is reported to the user and treated like a null request.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
		SNMPRequest	request = null;
		try
		{
			request = createSNMPRequest();
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog(this, "Failed to create SNMP request,\nerror:" + e.toString() );
		}

		// On any failure the dialog stays visible and editable, so the user can correct the field
		// and press OK again.
		if( request == null ) {
			return;
		}

		m_request = request;

		// Hiding first lets the modal setVisible call in main return before the SNMP work starts
		// on the queued runnable.
		setVisible( false );
		// Run the SNMP work on the event queue after the dialog is hidden
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				executeAction();
		    }
		});

    }//GEN-LAST:event_jbtnOKActionPerformed

    /**
     * Both radio handlers do the same thing: the key field is editable only while the user key is
     * selected.
     */
    private void jrbDefaultKeyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbDefaultKeyActionPerformed
		jtfUserKey.setEnabled(jrbUserKey.isSelected());
    }//GEN-LAST:event_jrbDefaultKeyActionPerformed

    private void jrbUserKeyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbUserKeyActionPerformed
		jtfUserKey.setEnabled(jrbUserKey.isSelected());
    }//GEN-LAST:event_jrbUserKeyActionPerformed

    private void jcbAuthModeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbAuthModeActionPerformed
		// Re-applies the field enabling each time the mode selection changes.
		setStatus();
    }//GEN-LAST:event_jcbAuthModeActionPerformed

    private void jtfServerIP5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtfServerIP5ActionPerformed
    }//GEN-LAST:event_jtfServerIP5ActionPerformed


	/**
	 * Prints usage text to standard output. main calls it for the help flag and then exits without
	 * opening the dialog.
	 */
	public static void printHelp() {
		System.out.println("\nHelp Documentation:");
		System.out.println("Sets the authentication parameters of Canopy Access Point.");
		System.out.println("A GUI tool would be launched for you to set the authentication parameters.");
		System.out.println("The \"Authentication Mode\" drop down list changes the Access Point authentication mode");
		System.out.println("to the specified value (Disabled, BAM Servers, Pre-Shared Key or Radius Servers.");
		System.out.println("The \"Authentication Servers\" specifies the BAM servers or Radius servers for which");
		System.out.println("you would like to configure access points.");
		System.out.println("addresses exactly as you specify them.");
		System.out.println("Using 0.0.0.0 to specify lack of one or more redundant BAM servers.");
		System.out.println("Leave an entry blank if you wish to leave that entry as it");
		System.out.println("currently is on the APs.");
		System.out.println("The \"Authentication Key\" option is for authentication mode using AP Pre-Shared mode");
		System.out.println("if User Key option is selected. The key value must be 32 hex decimal numbers.");
		System.out.println("The tool will reboot the device if the parameters are successfully set.");
		System.out.println("\n");
		System.out.println("To access help, use the -help argument");
		System.out.println("java MelvoRia.src.authparmsgui -help");
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {

		// Only the first argument is examined, compared without regard to case, so "-help" and
		// "-HELP" both print help. Other arguments are ignored.
		if(args.length > 0)
		{
			if(args[0].equalsIgnoreCase("-HELP"))
			{
				printHelp();
				System.exit(0);
			}
		}

		// Everything runs on the Swing event thread, including the device import that happens
		// before the dialog is built.
		EventQueue.invokeLater(new Runnable() {
            public void run() {
				LoggingUtils.getLogger().startInMemoryLogger( 1 );

				System.out.println("\n");
				System.out.println("Launch Set AP Authentication Tool\n");

				// Read the imported devices from CNUT
				CNUTImporter cnutImport = new CNUTImporter();
				cnutImport.setDeviceTypeFilter( 2 );
				// Any nonzero result from reading the devices stops the logger and exits with -1
				// before any dialog is shown.
				if( cnutImport.readCNUTInput() != 0 ) {
					LoggingUtils.getLogger().stop();
					System.exit( -1 );
				}

			    authparmsgui theGUI = new authparmsgui( cnutImport );
				// Closing the window stops the logger and exits with status 0, without sending
				// anything.
				theGUI.addWindowListener( new WindowAdapter() {
					public void windowClosing( WindowEvent e ){
						LoggingUtils.getLogger().stop();
						System.exit( 0 );
					}
				} );
				// Because the dialog is modal, this call blocks until the dialog is hidden by OK
				// or disposed.
				theGUI.setVisible( true );
            }
        } );

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JButton jbtnCancel;
    private JButton jbtnOK;
    private JComboBox jcbAuthMode;
    private JRadioButton jrbDefaultKey;
    private JRadioButton jrbUserKey;
    private JTextField jtfServerIP1;
    private JTextField jtfServerIP2;
    private JTextField jtfServerIP3;
    private JTextField jtfServerIP4;
    private JTextField jtfServerIP5;
    private JTextField jtfSharedSecretIP1;
    private JTextField jtfSharedSecretIP2;
    private JTextField jtfSharedSecretIP3;
    private JTextField jtfUserKey;
    // End of variables declaration//GEN-END:variables

}
