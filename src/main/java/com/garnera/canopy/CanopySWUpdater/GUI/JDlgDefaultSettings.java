/*
 * Shows and saves the default settings: the history log file size, the SM auto-discovery option,
 * the auto-update server address and the default access credentials, which are edited in an
 * embedded JPanelAccessPermission. The constructor builds the form, then fills it from the default
 * node and, when the parent is a JWndMain, from that window's Properties. Ok validates the address
 * and the credentials, writes the results into the node and then into the Properties, and closes.
 * Cancel and the window close button close the dialog without writing anything.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class JDlgDefaultSettings extends javax.swing.JDialog implements
		ActionListener {
	public static final String USESSL = "useSSL";
	/**
	 * The node being edited; Ok writes the accounts, the server address, the auto-discovery flag
	 * and the HTTP scheme into it.
	 */
	private CanopyNetworkElementNode m_defaultNode = null;

	/**
	 * Properties taken from the JWndMain parent, or an empty local Properties for any other
	 * parent; saveParameters writes into whichever object this is.
	 */
	private Properties m_prop = null;

	/**
	 * File size as loaded when the dialog opened, compared on save to decide whether to show the
	 * restart notice. It stays 0 when setParameters is not called (a non-JWndMain parent).
	 */
	private int m_oldMaxFileSize = 0;

	private JPanelAccessPermission m_accessPermission = null;

	/** Creates new form JDlgDefaultSettings */
	public JDlgDefaultSettings(CanopyNetworkElementNode defaultNode,
			java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Must run first, because every widget used below is created there.
		initComponents();

		m_defaultNode = defaultNode;

		// The panel is placed inside the placeholder jpanelAccessPermission that initComponents
		// created.
		m_accessPermission = new JPanelAccessPermission(this, null,
				m_defaultNode, false, true);
		jpanelAccessPermission.add(m_accessPermission);

		jfld_AutoUpdateServer_Address.setText(m_defaultNode.getProperty(
				"AutoUpdateServerAddress", false));
		// Boolean.valueOf is true only for "true" (any case), so a missing or other value leaves
		// the checkbox cleared.
		String strExtractSlaveInfo = m_defaultNode.getProperty(
				"extractSlaveInfo", true);
		ckDiscoverSlaveInfo.setSelected(Boolean.valueOf(strExtractSlaveInfo));

		// Spinner limits are 1 to 32 with 4 as the starting value; setParameters may replace the
		// value afterwards.
		SpinnerNumberModel model = (SpinnerNumberModel) jspinFileSize
				.getModel();
		model.setMaximum(new Integer(32));
		model.setMinimum(new Integer(1));
		model.setValue(new Integer(4));

		// Find the properties saved in prefs menu in main window.
		if (parent instanceof JWndMain) {
			m_prop = ((JWndMain) parent).getProperties();
			setParameters(m_prop);
		} else {
			m_prop = new Properties();
		}
		
		m_accessPermission.showTryBothProtocolOpt(true);		
		String tryBothSelectedStr = m_prop.getProperty("tryBothProtocolDuringRefresh");
		// A missing or empty setting means true; any other text goes through Boolean.valueOf, so
		// "yes" gives false.
		boolean isTryBothSelection = (tryBothSelectedStr != null && !tryBothSelectedStr.isEmpty())?(Boolean.valueOf(tryBothSelectedStr)):true;
		
		m_accessPermission.setTryBothProtocolSelected(isTryBothSelection);

		// Overrides the size chosen by pack() in initComponents.
		setSize(550, 580);
		btnCancel.requestFocusInWindow();
		WindowUtils.centerComponent(this);
	}

	/**
	 * Initialize display.
	 */
	private void setParameters(Properties prop) {
		// Example: no stored size, so "10" is written back into prop at once, even if the user
		// later cancels, and 10 becomes the baseline. A non-numeric stored value makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		String val = prop.getProperty(LoggingUtils.LOG_FILE_SIZE);
		if (val == null || val.length() == 0) {
			val = "10";
			prop.setProperty(LoggingUtils.LOG_FILE_SIZE, val);
		}
		m_oldMaxFileSize = Integer.parseInt(val);
		jspinFileSize.setValue(new Integer(m_oldMaxFileSize));
	}

	/**
	 * Save parameters.
	 */
	private void saveParameters() {
		// Example: opened with 10, user picks 8, so the notice is shown and the key becomes "8".
		// An unchanged size leaves the key untouched.
		int currentMaxSize = ((Number) jspinFileSize.getValue()).intValue();

		if (currentMaxSize != m_oldMaxFileSize) {
			JOptionPane
					.showMessageDialog(this,
							"The max log file size changed.\nIt will take effect at next startup.");
			m_prop.setProperty(LoggingUtils.LOG_FILE_SIZE, ""
					+ ((Number) jspinFileSize.getValue()).intValue());
		}

		// Unlike the file size, these two keys are written on every save.
		m_prop.setProperty("extractSlaveInfo", Boolean
				.toString(ckDiscoverSlaveInfo.isSelected()));
		
		m_prop.setProperty("tryBothProtocolDuringRefresh", Boolean.toString(m_accessPermission.isTryBothProtocolSelected()));
		
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{

		panelHeader = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		jspinFileSize = new javax.swing.JSpinner();
		panelFooter = new javax.swing.JPanel();
		btnOk = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		panelMain = new javax.swing.JPanel();
		panelAutodiscovery = new javax.swing.JPanel();
		ckDiscoverSlaveInfo = new javax.swing.JCheckBox();
		jPanel_DefaultNetworkSettings = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jTextArea_DefaultSettingsComment = new javax.swing.JTextArea();
		jpanelAccessPermission = new javax.swing.JPanel();
		panelAutoUpdateServerAddress = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		jfld_AutoUpdateServer_Address = new javax.swing.JTextField();

		setTitle("Preferences/Default Settings");
		// Closing the window goes the same way as Cancel, so nothing is saved.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		getContentPane().setLayout(new java.awt.BorderLayout(0, 5));

		panelHeader.setBorder(javax.swing.BorderFactory
				.createTitledBorder("History Log File Setttings"));
		panelHeader.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jLabel5.setText("Max History Log File Size (M):");
		panelHeader.add(jLabel5);

		jspinFileSize.setPreferredSize(new java.awt.Dimension(150, 18));
		panelHeader.add(jspinFileSize);

		getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

		panelFooter
				.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		btnOk.setText("Ok");
		btnOk.setPreferredSize(new java.awt.Dimension(73, 26));
		btnOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnOkActionPerformed(evt);
			}
		});

		panelFooter.add(btnOk);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		panelFooter.add(btnCancel);

		panelFooter.add(jPanel1);

		getContentPane().add(panelFooter, java.awt.BorderLayout.SOUTH);

		panelMain.setMinimumSize(new java.awt.Dimension(427, 250));
		panelMain.setPreferredSize(new java.awt.Dimension(427, 250));
		panelMain.setLayout(new javax.swing.BoxLayout(panelMain,
				javax.swing.BoxLayout.Y_AXIS));

		panelAutodiscovery.setBorder(javax.swing.BorderFactory
				.createTitledBorder("SM Auto-Discovery Settings"));
		panelAutodiscovery.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEADING));

		ckDiscoverSlaveInfo
				.setText("Gather SM Passwords and Extract IP Address and SNMP Settings");
		panelAutodiscovery.add(ckDiscoverSlaveInfo);

		panelMain.add(panelAutodiscovery);

		jPanel_DefaultNetworkSettings.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Default Network Settings"));
		jPanel_DefaultNetworkSettings.setMinimumSize(new java.awt.Dimension(
				112, 200));
		jPanel_DefaultNetworkSettings.setPreferredSize(new java.awt.Dimension(
				294, 120));
		jPanel_DefaultNetworkSettings.setLayout(new BorderLayout());

		jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2,
				javax.swing.BoxLayout.Y_AXIS));

		// Read-only, wrapped text given the label background so it looks like a multi-line label.
		jTextArea_DefaultSettingsComment
				.setBackground(javax.swing.UIManager.getDefaults().getColor(
						"Label.background"));
		jTextArea_DefaultSettingsComment.setEditable(false);
		jTextArea_DefaultSettingsComment.setLineWrap(true);
		jTextArea_DefaultSettingsComment
				.setText("Default Network Settings are used for communicating with all Network Elements unless otherwise specified in the individual Element Configurations.");
		jTextArea_DefaultSettingsComment.setWrapStyleWord(true);
		jTextArea_DefaultSettingsComment.setBorder(javax.swing.BorderFactory
				.createEmptyBorder(1, 1, 1, 1));
		jPanel2.add(jTextArea_DefaultSettingsComment);

		jPanel_DefaultNetworkSettings.add(jPanel2, java.awt.BorderLayout.NORTH);

		jpanelAccessPermission.setBorder(javax.swing.BorderFactory
				.createEmptyBorder(1, 1, 1, 1));
		jpanelAccessPermission.setMinimumSize(new java.awt.Dimension(200, 200));
		jpanelAccessPermission.setLayout(new javax.swing.BoxLayout(
				jpanelAccessPermission, javax.swing.BoxLayout.Y_AXIS));
		jPanel_DefaultNetworkSettings.add(jpanelAccessPermission,
				BorderLayout.CENTER);

		panelAutoUpdateServerAddress.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Auto Update Server Address"));
		panelAutoUpdateServerAddress
				.setLayout(new java.awt.FlowLayout(FlowLayout.LEADING));

		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jLabel4.setLabelFor(jfld_AutoUpdateServer_Address);
		jLabel4.setText("Leave it empty for Auto detection: \n");
		panelAutoUpdateServerAddress.add(jLabel4);

		jLabel4.getAccessibleContext().setAccessibleName(
				"Leave it empty for auto detection\n");

		jfld_AutoUpdateServer_Address
				.setPreferredSize(new java.awt.Dimension(150, 20));
		panelAutoUpdateServerAddress.add(jfld_AutoUpdateServer_Address);

		jPanel_DefaultNetworkSettings.add(panelAutoUpdateServerAddress,
				BorderLayout.PAGE_END);

		panelAutoUpdateServerAddress.getAccessibleContext()
				.setAccessibleName("Auto Update Server Address\n");
		panelMain.add(jPanel_DefaultNetworkSettings);

		getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);
		
		getAccessibleContext().setAccessibleParent(null);
		
		pack();

	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		closeDialog(null);
	}

	private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
		String autoUpdateAddressValue = jfld_AutoUpdateServer_Address.getText();
		if (!(autoUpdateAddressValue == null || autoUpdateAddressValue.trim()
				.length() <= 0)) {
			// match an IP address with regex
			if (!autoUpdateAddressValue
					.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
				JOptionPane
						.showMessageDialog(
								this,
								"Please enter a valid Auto-Updte server IP address",
								"Auto-Update Address Verification",
								JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// When the panel uses defaults, both accounts stay null and are stored as null on the
		// node. A null from either getter returns early, leaving the dialog open and the node
		// unchanged.
		UserLoginAccount userAccount = null;
		SNMPSecurityAccount snmpAccount = null;
		if (!m_accessPermission.useDefaults()) {
			userAccount = m_accessPermission.getUserAccount();
			if (userAccount == null)
				return;
			snmpAccount = m_accessPermission.getSNMPAccount();
			if (snmpAccount == null)
				return;
		}

		// All checks run before this first write, so any early return above leaves the node
		// exactly as it was.
		m_defaultNode.setUserAccount(userAccount);
		m_defaultNode.setSNMPAccount(snmpAccount);

		m_defaultNode.setProperty("AutoUpdateServerAddress",
				autoUpdateAddressValue);

		m_defaultNode.setProperty("extractSlaveInfo", Boolean
				.toString(ckDiscoverSlaveInfo.isSelected()));

		// The scheme follows the SSL choice in the access panel: "https" when selected, otherwise
		// "http".
		m_defaultNode.setProperty("http.scheme",
				(m_accessPermission.isUseSSL() ? "https" : "http"));

		// Runs after the node is updated; it may show the file-size notice before the dialog
		// closes.
		saveParameters();

		closeDialog(null);
	}

	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		// Hides the dialog and then releases its native resources; a caller blocked on a modal
		// setVisible(true) resumes here.
		setVisible(false);
		dispose();
	}

	/**
	 * Adjusts only the height in response to "SNMPVersionAction" and keeps the current width. Any
	 * other event ID gives 450. Other commands are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(
				"SNMPVersionAction")) {
			// An event id of 3 needs the taller layout
			if (e.getID() == 3) {
				setSize(getWidth(), 600);
			} else {
				setSize(getWidth(), 450);
			}
		}
	}

	/**
	 * Widgets created and laid out by initComponents.
	 */
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOk;
	private javax.swing.JCheckBox ckDiscoverSlaveInfo;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel_DefaultNetworkSettings;
	private javax.swing.JTextArea jTextArea_DefaultSettingsComment;
	private javax.swing.JTextField jfld_AutoUpdateServer_Address;
	private javax.swing.JPanel jpanelAccessPermission;
	private javax.swing.JSpinner jspinFileSize;
	private javax.swing.JPanel panelAutoUpdateServerAddress;
	private javax.swing.JPanel panelAutodiscovery;
	private javax.swing.JPanel panelFooter;
	private javax.swing.JPanel panelHeader;
	private javax.swing.JPanel panelMain;

}
