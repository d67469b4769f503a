/*
 * Swing dialog that collects an external tool's name, command line, optional help command and
 * which network selection to pass to it, working in add, launch or edit mode. Each constructor
 * stores the mode and optional spec, then calls initialize, which builds the widgets, adjusts them
 * for the mode and pre-fills them from the spec. The browse button fills the fields from the
 * chosen file: a jar's manifest attributes or a Perl script's "#@key=value" lines. OK either
 * validates and hands a fresh spec to the owning tool list dialog or the main window, or closes
 * and opens an output pane that runs the tool.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JDlgExternalTool extends javax.swing.JDialog {
	// Constants for the dialogs purpose
	public static int ACTION_ADD = 0;
	/**
	 * Mode values compared against m_actionType in initialize and jbtnOKActionPerformed; launch
	 * mode makes the name read-only and hides the help panel.
	 */
	public static int ACTION_LAUNCH = 1;
	public static int ACTION_EDIT = 2;

	// Dialog purpose
	private int m_actionType = ACTION_ADD;

	/**
	 * Makes the two target radio buttons mutually exclusive; the buttons are added in initialize,
	 * after initComponents has created them.
	 */
	private javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();

	/**
	 * Spec shown when the dialog opens; null when adding from scratch. In launch mode its command
	 * line and network target are overwritten with the dialog's values.
	 */
	private ExternalToolSpec m_refToolSpec = null;

	/**
	 * Set only by the Dialog-owner constructor; saveTool uses it to decide between the list dialog
	 * and the main window.
	 */
	private JDlgRemoveTool m_toolDialog = null;

	/**
	 * Keys below are looked up in a jar manifest's main attributes or in the key/value map parsed
	 * from a Perl script; this one's value becomes the tool name.
	 */
	public static final String ATTR_TOOL_NAME = "Tool-Name";

	/**
	 * Jar only: appended to "java -cp <jar> " to form the command line.
	 */
	public static final String ATTR_MAIN_CLASS = "Main-Class";

	/**
	 * Perl only: appended after "perl <script> " as the tool's arguments.
	 */
	public static final String ATTR_MAIN_PARAMS = "Main-Parameters";

	/**
	 * Jar only: appended to "java -cp <jar> " to form the help command.
	 */
	public static final String ATTR_HELP_CLASS = "Help-Class";

	/**
	 * Perl only: appended after "perl <script> " to form the help command.
	 */
	public static final String ATTR_HELP_PARAMS = "Help-Parameters";

	/**
	 * Presence ticks the send checkbox; the value is compared case-insensitively with the two
	 * constants below to choose the radio button.
	 */
	public static final String ATTR_SEND_ELINFO = "Send-Element-Info";

	public static final String ATTR_SEND_ELINFO_BRANCH = "Branches";

	public static final String ATTR_SEND_ELINFO_ELEMENTS = "Elements";

	public static final String PERL_PARAMHEADER = "#@";

	/**
	 * Creates a new external tool dialog owned by a tool list dialog
	 */
	public JDlgExternalTool(int actionType, java.awt.Dialog parent, boolean modal, ExternalToolSpec toolSpec) {
		// The owner is cast to JDlgRemoveTool, so this constructor needs that type as parent or it
		// throws ClassCastException.
		super(parent, modal);
		m_actionType = actionType;
		m_refToolSpec = toolSpec;
		m_toolDialog = (JDlgRemoveTool) parent;
		initialize();
	}

	/**
	 * Leaves m_toolDialog null, so saving goes to the main window's addTool.
	 */
	public JDlgExternalTool(int actionType, java.awt.Frame parent, boolean modal, ExternalToolSpec toolSpec) {
		super(parent, modal);
		m_actionType = actionType;
		m_refToolSpec = toolSpec;

		initialize();
	}

	/**
	 * Order matters: widgets exist only after initComponents, pack runs after mode-specific
	 * visibility is set, and the final checkbox sync runs after pre-filling so radio enablement
	 * matches the loaded target.
	 */
	private void initialize() {

		initComponents();

		group.add(jrbSelectedBranch);
		group.add(jrbSelectedNe);

		// Add mode starts with help off; the disabled field is painted with the label background
		// so it looks inactive.
		if (m_actionType == ACTION_ADD) {
			setTitle("Add External Tool");
			jPanel5_ToolHelp.setVisible(true);
			jckHasHelp.setSelected(false);
			jfldHelpCmd.setEnabled(false);
			jbtnBrowseHelp.setEnabled(false);
			jfldHelpCmd.setText("");
			jfldHelpCmd.setBackground((Color) javax.swing.UIManager.getDefaults().get("Label.background"));
		} else if (m_actionType == ACTION_LAUNCH) {
			setTitle("Launch External Tool");
			// The name is shown but cannot be changed when only launching.
			jfldName.setEditable(false);
			
			jckHasHelp.setEnabled(false);
			// Hidden before pack, so the packed size excludes the help panel.
			jPanel5_ToolHelp.setVisible(false);
		} else if (m_actionType == ACTION_EDIT) {
			setTitle("Edit External Tool");
			jPanel5_ToolHelp.setVisible(true);
		}

		pack();

		// Pre-fill from the given spec; the command line and help command come from the spec's
		// string getters.
		if (m_refToolSpec != null) {

			jfldName.setText(m_refToolSpec.m_name.trim());
			jfldCmd.setText(m_refToolSpec.getCmdLineString());
			jckHasHelp.setSelected(m_refToolSpec.m_bHasHelp);
			// Only edit mode loads the help command or greys out the help field; launch mode has
			// the panel hidden.
			if (m_actionType == ACTION_EDIT) {
				if (m_refToolSpec.m_bHasHelp) {
					jfldHelpCmd.setText(m_refToolSpec.getHelpCommandLineString());
				} else {
					jfldHelpCmd.setEnabled(false);
					jbtnBrowseHelp.setEnabled(false);
					jfldHelpCmd.setBackground((Color) javax.swing.UIManager.getDefaults().get("Label.background"));

				}
			}

			// All three are cleared first; a target other than 1 or 2 leaves the send box
			// unticked.
			jcbSendNEInfo.setSelected(false);
			jrbSelectedBranch.setSelected(false);
			jrbSelectedNe.setSelected(false);

			// Network target: 1 = selected branches, 2 = selected elements
			if (m_refToolSpec.m_networkTarget == 1) {
				jcbSendNEInfo.setSelected(true);
				jrbSelectedBranch.setSelected(true);
			} else if (m_refToolSpec.m_networkTarget == 2) {
				jcbSendNEInfo.setSelected(true);
				jrbSelectedNe.setSelected(true);
			}
		}

		// Called with null because the handler ignores its event; enables the radio buttons only
		// when the send box is ticked.
		jcbSendNEInfoActionPerformed(null);
		jbtnOK.requestFocusInWindow();
		// Centring after pack uses the final size.
		WindowUtils.centerComponent(this);
	}

	/**
	 * Builds a new spec from the current field values on every call. The command is trimmed and
	 * split on runs of tabs, newlines and spaces, so "perl  a.pl  -v" becomes ["perl", "a.pl",
	 * "-v"]; an empty field yields one empty string.
	 */
	private ExternalToolSpec createToolSpec() {
		ExternalToolSpec spec = new ExternalToolSpec();
		spec.m_name = jfldName.getText().trim();

		// Break out the individual parameters
		spec.m_cmdLine = jfldCmd.getText().trim().split("[\t\n ]+");

		spec.m_bHasHelp = jckHasHelp.isSelected();
		// The help text is stored even when help is unticked.
		spec.setHelpCommandLineString(jfldHelpCmd.getText());

		// Network target: 0 = none, 1 = selected branches, 2 = selected elements
		if (jcbSendNEInfo.isSelected()) {
			// With the send box ticked, any state other than branches selected gives target 2.
			if (jrbSelectedBranch.isSelected()) {
				spec.m_networkTarget = 1;
			} else {
				spec.m_networkTarget = 2;
			}
		} else {
			spec.m_networkTarget = 0;
		}
		// Network model and parent window are taken from the main window singleton, not from this
		// dialog's owner.
		spec.network = JWndMain.getMainWindow().getNetworkModel();
		spec.m_parent = JWndMain.getMainWindow();

		return spec;
	}

	/**
	 * Returns true only if every check passes and the receiver accepts the spec; each failing
	 * check shows a message and returns false so the dialog stays open. Checks run in order:
	 * command line, name, help command.
	 */
	private boolean saveTool() {
		String cmdLine = jfldCmd.getText().trim();

		if (cmdLine == null || cmdLine.length() == 0) {
			JOptionPane.showMessageDialog(this, "Please specify the command line for the tool", "Missing Fields", JOptionPane.OK_OPTION);
			return false;
		}

		String name = jfldName.getText().trim();

		if (name == null || name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Please specify a name for the tool", "Missing Fields", JOptionPane.OK_OPTION);
			return false;
		}

		ExternalToolSpec spec = createToolSpec();

		// Runs after createToolSpec because it reads the help string back through the spec.
		if (spec.m_bHasHelp && spec.getHelpCommandLineString().length() == 0) {
			JOptionPane.showMessageDialog(this, "Please specify command line for accessing the tools help", "Missing Fields", JOptionPane.OK_OPTION);
			return false;
		}

		// A list-dialog owner gets addTool in add mode and replaceTool otherwise; without one, the
		// main window's addTool is used whatever the mode.
		if (m_toolDialog != null) {
			if (m_actionType == ACTION_ADD) {
				return m_toolDialog.addTool(spec);
			} else {
				return m_toolDialog.replaceTool(spec);
			}
		} else {
			return JWndMain.getMainWindow().addTool(spec);
		}
	}

	/**
	 * Builds a spec from the fields, copies its command line and target onto any existing spec so
	 * those edits persist, then opens a non-modal output pane for the new spec.
	 */
	private void launch() {

		ExternalToolSpec spec = createToolSpec();

		// Only copy the relevant info back if there is an existing tool
		if (m_refToolSpec != null) {
			m_refToolSpec.m_cmdLine = spec.m_cmdLine;
			m_refToolSpec.m_networkTarget = spec.m_networkTarget;
		}

		// The owner is cast to Frame, so launching needs a Frame owner as given by the Frame
		// constructor.
		JDlgToolOutputPane l_dialog = new JDlgToolOutputPane(spec, (Frame) getParent(), false, 1);
		l_dialog.show();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jPanel1 = new javax.swing.JPanel();
		jPanel_Name = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jfldName = new javax.swing.JTextField();
		jPanel_CommandLine = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jfldCmd = new javax.swing.JTextField();
		jbtnBrows = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jcbSendNEInfo = new javax.swing.JCheckBox();
		jPanel3 = new javax.swing.JPanel();
		jrbSelectedBranch = new javax.swing.JRadioButton();
		jrbSelectedNe = new javax.swing.JRadioButton();
		jPanel5_ToolHelp = new javax.swing.JPanel();
		jPanel6 = new javax.swing.JPanel();
		jckHasHelp = new javax.swing.JCheckBox();
		jPanel_ToolCommandLine = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jfldHelpCmd = new javax.swing.JTextField();
		jbtnBrowseHelp = new javax.swing.JButton();
		jPanel_OkCancel = new javax.swing.JPanel();
		jbtnOK = new javax.swing.JButton();
		jbtnCancel = new javax.swing.JButton();
		// Placeholder title; initialize replaces it according to the mode.
		setTitle("Add External Tool");
		// Closing the window hides and disposes the dialog without saving.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		// The content pane stacks the settings, input, help and OK/Cancel panels vertically.
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Tool Settings"));
		jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

		jPanel_Name.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanel_Name.setLayout(new javax.swing.BoxLayout(jPanel_Name, javax.swing.BoxLayout.LINE_AXIS));

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jLabel1.setLabelFor(jfldName);
		jLabel1.setText("Name:");
		jPanel_Name.add(jLabel1);

		jfldName.setDocument(new com.garnera.canopy.Utility.swing.text.TextComponentFormatDocument(50));
		jPanel_Name.add(jfldName);

		jPanel1.add(jPanel_Name);

		jPanel_CommandLine.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanel_CommandLine.setLayout(new javax.swing.BoxLayout(jPanel_CommandLine, javax.swing.BoxLayout.LINE_AXIS));

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jLabel2.setLabelFor(jfldCmd);

		jLabel2.setText("Command Line:");
		jPanel_CommandLine.add(jLabel2);

		jPanel_CommandLine.add(jfldCmd);

		jbtnBrows.setText("...");
		jbtnBrows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbtnBrowsActionPerformed(evt);
			}
		});

		jPanel_CommandLine.add(jbtnBrows);

		jPanel1.add(jPanel_CommandLine);

		getContentPane().add(jPanel1);

		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Tool Input"));
		jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

		jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jcbSendNEInfo.setText("Send Network Element Information");
		jcbSendNEInfo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jcbSendNEInfoActionPerformed(evt);
			}
		});

		jPanel4.add(jcbSendNEInfo);

		jPanel2.add(jPanel4);

		// Branches is preselected so a target exists when the send box is first ticked.
		jrbSelectedBranch.setSelected(true);
		jrbSelectedBranch.setText("Selected Network Branches");
		jPanel3.add(jrbSelectedBranch);

		jrbSelectedNe.setText("Selected Network Elements");
		jPanel3.add(jrbSelectedNe);

		jPanel2.add(jPanel3);

		getContentPane().add(jPanel2);

		jPanel5_ToolHelp.setBorder(javax.swing.BorderFactory.createTitledBorder("Tool Help"));
		jPanel5_ToolHelp.setLayout(new javax.swing.BoxLayout(jPanel5_ToolHelp, javax.swing.BoxLayout.Y_AXIS));

		jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jckHasHelp.setText("Supports Help (Add to Help Menu)");
		jckHasHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jckHasHelpActionPerformed(evt);
			}
		});

		jPanel6.add(jckHasHelp);

		jPanel5_ToolHelp.add(jPanel6);

		jPanel_ToolCommandLine.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanel_ToolCommandLine.setLayout(new javax.swing.BoxLayout(jPanel_ToolCommandLine, javax.swing.BoxLayout.LINE_AXIS));

		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jLabel3.setLabelFor(jfldCmd);

		jLabel3.setText("Command Line:");
		jPanel_ToolCommandLine.add(jLabel3);

		jPanel_ToolCommandLine.add(jfldHelpCmd);

		jbtnBrowseHelp.setText("...");
		jbtnBrowseHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbtnBrowseHelpActionPerformed(evt);
			}
		});

		jPanel_ToolCommandLine.add(jbtnBrowseHelp);

		jPanel5_ToolHelp.add(jPanel_ToolCommandLine);

		getContentPane().add(jPanel5_ToolHelp);

		jPanel_OkCancel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanel_OkCancel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		jbtnOK.setText("OK");
		jbtnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbtnOKActionPerformed(evt);
			}
		});

		jPanel_OkCancel.add(jbtnOK);

		jbtnCancel.setText("Cancel");
		jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbtnCancelActionPerformed(evt);
			}
		});

		jPanel_OkCancel.add(jbtnCancel);

		getContentPane().add(jPanel_OkCancel);

		pack();
	}

	/**
	 * Puts the chosen path into the help field as is, without the quoting the command browse
	 * applies; cancelling leaves the field unchanged.
	 */
	private void jbtnBrowseHelpActionPerformed(java.awt.event.ActionEvent evt) {
		JFileChooser chooser = new JFileChooser(JWndMain.getMainWindow().getToolsDir());
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		String helpFile = chooser.getSelectedFile().getPath();
		jfldHelpCmd.setText(helpFile);
	}

	/**
	 * Ticking clears any previous help text through enableHelp(""); unticking disables the field
	 * but keeps its text.
	 */
	private void jckHasHelpActionPerformed(java.awt.event.ActionEvent evt) {
		if (jckHasHelp.isSelected()) {
			enableHelp("");
		} else {
			jfldHelpCmd.setEnabled(false);
			jbtnBrowseHelp.setEnabled(false);
			jfldHelpCmd.setBackground((Color) javax.swing.UIManager.getDefaults().get("Label.background"));
		}

	}

	/**
	 * Also called by the jar and Perl parsers, so finding a help entry ticks the box and enables
	 * the field as well as filling it.
	 */
	private void enableHelp(String strHelpCommand) {
		jckHasHelp.setSelected(true);
		jfldHelpCmd.setEnabled(true);
		jbtnBrowseHelp.setEnabled(true);
		jfldHelpCmd.setText(strHelpCommand);
		jfldHelpCmd.setBackground((Color) javax.swing.UIManager.getDefaults().get("TextField.background"));
	}

	private void jcbSendNEInfoActionPerformed(java.awt.event.ActionEvent evt) {
		if (jcbSendNEInfo.isSelected()) {
			jrbSelectedBranch.setEnabled(true);
			jrbSelectedNe.setEnabled(true);
		} else {
			jrbSelectedBranch.setEnabled(false);
			jrbSelectedNe.setEnabled(false);

		}
	}

	/**
	 * Quotes the path only when it contains a space, e.g. C:\My Tools\t.jar becomes "C:\My
	 * Tools\t.jar"; paths without spaces are returned unchanged.
	 */
	private String getSelectedFilePath(File srcFile) {
		String scriptFile = srcFile.getPath();

		if (scriptFile.indexOf(" ") < 0) {
			return scriptFile;
		} else {
			return "\"" + scriptFile + "\"";
		}
	}

	/**
	 * Chooses by lower-cased extension: .pl and .jar are parsed for settings, .class gives "java
	 * -cp <path> " with a trailing space for the class name, and any other file becomes the
	 * command line as is.
	 */
	private void jbtnBrowsActionPerformed(java.awt.event.ActionEvent evt) {
		JFileChooser chooser = new JFileChooser(JWndMain.getMainWindow().getToolsDir());
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		String scriptFile = chooser.getSelectedFile().getPath();
		String tempScriptFile = scriptFile.toLowerCase();
		if (tempScriptFile.toLowerCase().endsWith(".pl")) {
			perlToolSelectClass(chooser.getSelectedFile());
		} else if (tempScriptFile.endsWith(".class")) {
			scriptFile = getSelectedFilePath(chooser.getSelectedFile());
			jfldCmd.setText("java -cp " + scriptFile + " ");
		} else if (tempScriptFile.endsWith(".jar")) {
			javaToolSelectClass(chooser.getSelectedFile());
		} else {
			jfldCmd.setText(scriptFile);
		}

	}

	/**
	 * Discards entries; nothing is saved.
	 */
	private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		closeDialog(null);
	}

	/**
	 * Sets a basic "java -cp <jar> " command first so it remains if the jar cannot be opened or
	 * has no manifest; any exception is swallowed, keeping whatever fields were already set.
	 */
	private void javaToolSelectClass(File srcFile) {
		String scriptFile = getSelectedFilePath(srcFile);
		jfldCmd.setText("java -cp " + scriptFile + " ");

		try {
			JarFile jarFile = new JarFile(srcFile);
			Manifest mf = jarFile.getManifest();
			if (mf == null) {
				return;
			}

			Attributes attr = mf.getMainAttributes();
			String strToolName = attr.getValue(ATTR_TOOL_NAME);
			if (strToolName != null) {
				jfldName.setText(strToolName);
			}

			String strMainClass = attr.getValue(ATTR_MAIN_CLASS);
			jfldCmd.setText("java -cp " + scriptFile + " " + strMainClass);

			String strHelpClass = attr.getValue(ATTR_HELP_CLASS);
			if (strHelpClass != null) {
				enableHelp("java -cp " + scriptFile + " " + strHelpClass);
			}

			String strSendInfo = attr.getValue(ATTR_SEND_ELINFO);
			if (strSendInfo != null) {
				jcbSendNEInfo.setSelected(true);
				jrbSelectedBranch.setEnabled(true);
				jrbSelectedNe.setEnabled(true);

				// A value matching neither constant leaves the send box ticked with the current
				// radio selection.
				if (strSendInfo.compareToIgnoreCase(ATTR_SEND_ELINFO_BRANCH) == 0) {
					jrbSelectedBranch.setSelected(true);
				} else if (strSendInfo.compareToIgnoreCase(ATTR_SEND_ELINFO_ELEMENTS) == 0) {
					jrbSelectedNe.setSelected(true);
				}
			}

		} catch (Exception e) {

		}
	}

	private void perlToolSelectClass(File srcFile) {
		String scriptFile = getSelectedFilePath(srcFile);
		jfldCmd.setText("perl " + scriptFile);

		try {
			String strTemp;
			BufferedReader rdr = new BufferedReader(new FileReader(srcFile));
			HashMap parameters = new HashMap();

			try {
				while ((strTemp = rdr.readLine()) != null) {
					if (strTemp.indexOf(PERL_PARAMHEADER) < 0) {
						continue;
					}

					strTemp = strTemp.substring(PERL_PARAMHEADER.length());

					// Limit 2 keeps later '=' in the value: "--mode=help" after "Help-Parameters="
					// stays whole. Lines with no '=' are ignored.
					String[] params = strTemp.split("=", 2);
					if (params.length == 2) {
						parameters.put(params[0], params[1]);
					}
				}
			} catch (Exception e) {

			}

			String strToolName = (String) parameters.get(ATTR_TOOL_NAME);
			if (strToolName != null) {
				jfldName.setText(strToolName);
			}

			String strMainParams = (String) parameters.get(ATTR_MAIN_PARAMS);
			if (strMainParams != null) {
				jfldCmd.setText("perl " + scriptFile + " " + strMainParams);
			}

			String strHelpParams = (String) parameters.get(ATTR_HELP_PARAMS);
			if (strHelpParams != null) {
				enableHelp("perl " + scriptFile + " " + strHelpParams);
			}

			String strSendInfo = (String) parameters.get(ATTR_SEND_ELINFO);
			if (strSendInfo != null) {
				jcbSendNEInfo.setSelected(true);
				jrbSelectedBranch.setEnabled(true);
				jrbSelectedNe.setEnabled(true);

				if (strSendInfo.compareToIgnoreCase(ATTR_SEND_ELINFO_BRANCH) == 0) {
					jrbSelectedBranch.setSelected(true);
				} else if (strSendInfo.compareToIgnoreCase(ATTR_SEND_ELINFO_ELEMENTS) == 0) {
					jrbSelectedNe.setSelected(true);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Add and edit close only when saveTool succeeds, so a failed check keeps the user's entries.
	 * Launch checks only the command line, then closes before starting the tool.
	 */
	private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {
		if (m_actionType == ACTION_ADD || m_actionType == ACTION_EDIT) {
			if (saveTool()) {
				closeDialog(null);
			}
		} else {
			// Just launch the tool
			String cmdLine = jfldCmd.getText().trim();
			if (cmdLine == null || cmdLine.length() == 0) {
				JOptionPane.showMessageDialog(this, "Please specify a command line to launch", "Missing Fields", JOptionPane.OK_OPTION);
				return;
			}

			closeDialog(null);
			launch();
		}
	}

	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		// Shared by window close, Cancel and OK; dispose releases the dialog's native resources
		// after hiding it.
		setVisible(false);
		dispose();
	}

	/**
	 * Widgets assigned in initComponents; they are null until it runs, which is why initialize
	 * calls it first.
	 */
	private javax.swing.JLabel jLabel1;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JLabel jLabel3;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JPanel jPanel3;

	private javax.swing.JPanel jPanel4;

	private javax.swing.JPanel jPanel5_ToolHelp;

	private javax.swing.JPanel jPanel6;

	private javax.swing.JPanel jPanel_CommandLine;

	private javax.swing.JPanel jPanel_Name;

	private javax.swing.JPanel jPanel_OkCancel;

	private javax.swing.JPanel jPanel_ToolCommandLine;

	private javax.swing.JButton jbtnBrows;

	private javax.swing.JButton jbtnBrowseHelp;

	private javax.swing.JButton jbtnCancel;

	private javax.swing.JButton jbtnOK;

	private javax.swing.JCheckBox jcbSendNEInfo;

	private javax.swing.JCheckBox jckHasHelp;

	private javax.swing.JTextField jfldCmd;

	private javax.swing.JTextField jfldHelpCmd;

	private javax.swing.JTextField jfldName;

	private javax.swing.JRadioButton jrbSelectedBranch;

	private javax.swing.JRadioButton jrbSelectedNe;

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Opens a modal add dialog with a throwaway frame and no tool list, so OK goes to the main
		// window's addTool.
		new JDlgExternalTool(ACTION_ADD, new javax.swing.JFrame(), true, null).show();
	}

}
