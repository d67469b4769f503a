/*
 * A Swing dialog collects what is needed to push a certificate: a .pem file, a limit on concurrent
 * updates, an optional delete of existing certificate 1, 2 or both, and a reboot flag. The
 * constructor builds the widgets and prefills them from the previous package and path. Upload
 * reads the file into m_pkg and checks its validity dates. On success it copies the control values
 * into m_pkg and closes. The caller shows the dialog, then reads isOk and getSelectedFile.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.lib.updater.CertificatePackage;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class JDlgUploadCert extends javax.swing.JDialog {

	/**
	 * Regex for .pem file names, handed to the chooser's filter in the Browse handler; the match
	 * is case-sensitive.
	 */
	static Pattern m_pemFilter = Pattern.compile(".*\\.pem");

	/**
	 * Directory the Browse chooser opens in; set from the prefilled path or from the last
	 * directory browsed.
	 */
	private File m_currentDir = null;

	/**
	 * Becomes true only when Upload finishes without a failed date check or an exception; Close
	 * and every failure leave it false.
	 */
	private boolean m_ok = false;
	private String m_selectedFile = null;
	/**
	 * Result package: loadFile fills its bytes and name, and the Upload handler fills its options.
	 */
	private CertificatePackage m_pkg = new CertificatePackage();

	/**
	 * This writes lastFilePath into lastPackage.m_fileName, so the caller's package is changed
	 * even when the file no longer exists.
	 */
	public JDlgUploadCert(Frame parent, boolean modal,
			CertificatePackage lastPackage, String lastFilePath) {

		super(parent, modal);

		initComponents();

		buttonGroup1.add(jrbCert1);
		buttonGroup1.add(jrbCert2);
		buttonGroup1.add(jrbCertBoth);

		// The spinner allows 1 to 20 with a default of 4; a previous package overrides the value
		// at the end of the prefill.
		SpinnerNumberModel model = (SpinnerNumberModel) jSpinner1.getModel();
		model.setMaximum(new Integer(20));
		model.setMinimum(new Integer(1));
		model.setValue(new Integer(4));

		// Upload stays disabled until a file path is known, either from an existing prefilled path
		// or from Browse.
		jbtnUpload.setEnabled(false);

		if (lastPackage != null) {

			lastPackage.m_fileName = lastFilePath;

			if ((lastPackage.m_fileName != null)
					&& (lastPackage.m_fileName.length() > 0)) {
				try {
					File file = new File(lastPackage.m_fileName);
					if (file.exists()) {
						m_currentDir = new File(file.getPath());

						m_selectedFile = lastPackage.m_fileName;
						jtfCertFile.setText(lastPackage.m_fileName);

						jbtnUpload.setEnabled(true);
					}
				} catch (Exception e) {
				}
			}

			// 0 = keep, 1 = certificate 1, 2 = certificate 2, 3 = both
			if (lastPackage.m_deleteOption != 0) {
				jcbDelete.setSelected(true);

				switch (lastPackage.m_deleteOption) {
				case 1:
					jrbCert1.setSelected(true);
					break;
				case 2:
					jrbCert2.setSelected(true);
					break;
				case 3:
					jrbCertBoth.setSelected(true);
					break;
				default:
					break;
				}
			}

			model.setValue(new Integer(lastPackage.m_maxConcurrentThreads));
		}

		// The handler ignores its event, so passing null just greys out the radio buttons to match
		// the unticked box.
		if (jcbDelete.isSelected() == false) {
			jcbDeleteActionPerformed(null);
		}

		pack();
		jbtnBrowse.requestFocusInWindow();
	}

	public boolean isOk() {
		return m_ok;
	}

	public String getSelectedFileName() {
		return m_selectedFile;
	}

	public CertificatePackage getSelectedFile() {
		return m_pkg;
	}

	/**
	 * Reads the whole file in 1024-byte chunks and stores the bytes and the bare file name (no
	 * directory) in m_pkg. It returns false only when the date check fails. I/O errors go to the
	 * Upload handler.
	 */
	private boolean loadFile() throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		DataInputStream in = new DataInputStream(new FileInputStream(new File(
				m_selectedFile)));

		try {
			while (true) {
				int length = in.read(buffer, 0, buffer.length);
				if (length <= 0) {
					break;
				}

				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		m_pkg.m_fileContent = out.toByteArray();

		File file = new File(m_selectedFile);
		m_pkg.m_fileName = file.getName();

		// The bytes are decoded with the platform default charset only to scan for date lines; the
		// stored content stays raw.
		if (validateCertificate(out.toString()) == false) {
			return false;
		}

		return true;
	}

	/**
	 * Scans text lines for "Not Before" and "Not After", strips everything up to the colon and
	 * parses the rest. It returns false, after a message, when the current time is before the
	 * first date or after the second. It returns true on null input, when both dates are seen in
	 * range, when neither appears (for example a file holding only base64), or when parsing
	 * throws.
	 */
	public boolean validateCertificate(String cert) {

		if (cert == null)
			return true;

		// Month names are parsed in the default locale, so a mismatch throws and the certificate
		// is accepted.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm:ss yyyy z");

		try {

			String nbefore = null;
			String nafter = null;
			Date nbDate;
			Date naDate;
			Date currDate = new Date();

			BufferedReader reader = new BufferedReader(new StringReader(cert));
			String line = null;

			while ((line = reader.readLine()) != null) {

				if (line.contains("Not Before")) {
					nbefore = line.replaceAll(".*Not Before[\\s]*\\:", "");
					nbefore = nbefore.trim();

					nbDate = format.parse(nbefore);
					String txt = nbDate.toString();
					if (currDate.before(nbDate)) {
						JOptionPane.showMessageDialog(this,
								"Certificate not valid before:\n" + txt);
						return false;
					}
				}

				else if (line.contains("Not After")) {
					nafter = line.replaceAll(".*Not After[\\s]*\\:", "");
					nafter = nafter.trim();

					naDate = format.parse(nafter);

					String txt = naDate.toString();
					if (currDate.after(naDate)) {
						JOptionPane.showMessageDialog(this,
								"Certificate expired at:\n" + txt);
						return false;
					}
				}

				// Stops as soon as both dates have been seen and passed, so later lines are never
				// read.
				if ((nbefore != null) && (nafter != null)) {
					return true;
				}
			}
		} catch (Exception e) {
			// Parse error, ignore...
		}
		return true;
	}

	/**
	 * Builds a titled panel stacked vertically (spinner row, file row, delete and reboot options)
	 * with Upload and Close right-aligned below it. Certificate 1 and reboot start selected.
	 */
	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		jPanel4 = new JPanel();
		jPanel7 = new JPanel();
		jLabel2 = new JLabel();
		jSpinner1 = new JSpinner();
		jPanel3 = new JPanel();
		jLabel1 = new JLabel();
		jPanel6 = new JPanel();
		jtfCertFile = new JTextField();
		jbtnBrowse = new JButton();
		jPanel5 = new JPanel();
		jPanel9 = new JPanel();
		jcbDelete = new JCheckBox();
		jPanel8 = new JPanel();
		jrbCert1 = new JRadioButton();
		jrbCert2 = new JRadioButton();
		jrbCertBoth = new JRadioButton();
		jPanel10 = new JPanel();
		jckbReboot = new JCheckBox();
		jPanel2 = new JPanel();
		jbtnUpload = new JButton();
		jbtnClose = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Upload AAA Certificate");
		jPanel1.setBorder(BorderFactory
				.createTitledBorder("Certificate File and Target"));
		jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

		jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.LINE_AXIS));

		jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel2.setText("Max Concurrent Updates: ");
		jPanel7.add(jLabel2);

		jSpinner1.setPreferredSize(new Dimension(125, 20));
		jPanel7.add(jSpinner1);

		jPanel4.add(jPanel7);

		jPanel1.add(jPanel4);

		jLabel1.setText("Certificate File: ");
		jPanel3.add(jLabel1);

		jPanel6.setLayout(new BorderLayout());

		jtfCertFile.setPreferredSize(new Dimension(250, 20));
		jPanel6.add(jtfCertFile, BorderLayout.CENTER);

		jPanel3.add(jPanel6);

		jbtnBrowse.setText("Browse");
		jbtnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbtnBrowseActionPerformed(evt);
			}
		});
		jPanel3.add(jbtnBrowse);

		jPanel1.add(jPanel3);

		jPanel5.setLayout(new BorderLayout());

		// Three rows: the delete box, the radio row and the reboot row.
		jPanel9.setLayout(new GridLayout(3, 0));

		jcbDelete.setText("Delete Existing Certificate:");
		jcbDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jcbDeleteActionPerformed(evt);
			}
		});
		jPanel9.add(jcbDelete);

		jrbCert1.setSelected(true);
		jrbCert1.setText("Delete Certificate 1");
		jPanel8.add(jrbCert1);

		jrbCert2.setText("Delete Certificate 2");
		jPanel8.add(jrbCert2);

		jrbCertBoth.setText("Delete Both");
		jPanel8.add(jrbCertBoth);

		jPanel9.add(jPanel8);

		jPanel10.setLayout(new FlowLayout(FlowLayout.LEADING));

		jckbReboot.setSelected(true);
		jckbReboot.setText("Reboot Device (SM) to Take Effect Immediately");
		jPanel10.add(jckbReboot);

		jPanel9.add(jPanel10);

		jPanel5.add(jPanel9, BorderLayout.CENTER);

		jPanel1.add(jPanel5);

		getContentPane().add(jPanel1, BorderLayout.CENTER);

		jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

		jbtnUpload.setText("Upload");
		jbtnUpload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbtnUploadActionPerformed(evt);
			}
		});
		jPanel2.add(jbtnUpload);

		jbtnClose.setText("Close");
		jbtnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbtnCloseActionPerformed(evt);
			}
		});
		jPanel2.add(jbtnClose);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pack();
	}

	private void jbtnCloseActionPerformed(ActionEvent evt) {
		// Cancelling always leaves isOk false, whatever a previous Upload attempt set.
		m_ok = false;
		dispose();
		setVisible(false);
	}

	/**
	 * Shows only the .pem filter, with no all-files choice. On approve it remembers the directory
	 * and writes the absolute path into the text field; m_selectedFile is set later from that
	 * field.
	 */
	private void jbtnBrowseActionPerformed(ActionEvent evt) {

		JFileChooser chooser = null;
		if (m_currentDir == null) {
			chooser = new JFileChooser();
		} else {
			chooser = new JFileChooser(m_currentDir);
		}

		chooser.addChoosableFileFilter(new JFileChooser_GenericFilter(
				"Certificate File (*.pem)", m_pemFilter));

		chooser.setAcceptAllFileFilterUsed(false);

		int returnVal = chooser.showOpenDialog(this);

		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		m_currentDir = chooser.getCurrentDirectory();
		File file = chooser.getSelectedFile();
		jtfCertFile.setText(file.getAbsolutePath());

		jbtnUpload.setEnabled(true);
	}

	/**
	 * m_ok is set first and cleared on either failure path. A failed date check returns without
	 * disposing, so the dialog stays open. An exception shows an error and then closes the dialog.
	 */
	private void jbtnUploadActionPerformed(ActionEvent evt) {

		m_ok = true;

		// The text field is the source, so a hand-edited path is used instead of the browsed one.
		m_selectedFile = jtfCertFile.getText();

		try {

			if (loadFile() == false) {
				m_ok = false;
				return;
			}

			// Codes match the constructor: 0 keep, 1 certificate 1, 2 certificate 2, 3 both.
			m_pkg.m_deleteOption = 0;

			if (jcbDelete.isSelected()) {
				if (jrbCert1.isSelected()) {
					m_pkg.m_deleteOption = 1;
				} else if (jrbCert2.isSelected()) {
					m_pkg.m_deleteOption = 2;
				} else if (jrbCertBoth.isSelected()) {
					m_pkg.m_deleteOption = 3;
				}
			}

			m_pkg.m_rebootDevice = jckbReboot.isSelected();

			// The spinner yields an Integer, read through Number.
			m_pkg.m_maxConcurrentThreads = ((Number) jSpinner1.getValue())
					.intValue();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(super.getParent(),
					"Failed to load file:" + m_selectedFile + ".\n error:"
							+ e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			m_ok = false;

		}
		dispose();
		setVisible(false);
	}

	/**
	 * The radio buttons are enabled only while the delete box is ticked; their selection is kept
	 * while disabled.
	 */
	private void jcbDeleteActionPerformed(ActionEvent evt) {
		jrbCert1.setEnabled(jcbDelete.isSelected());
		jrbCert2.setEnabled(jcbDelete.isSelected());
		jrbCertBoth.setEnabled(jcbDelete.isSelected());
	}

	/**
	 * Widgets are created in initComponents; the constructor adds the three delete radios to this
	 * group so only one can be chosen.
	 */
	private ButtonGroup buttonGroup1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JSpinner jSpinner1;
	private JButton jbtnBrowse;
	private JButton jbtnClose;
	private JButton jbtnUpload;
	private JCheckBox jcbDelete;
	private JCheckBox jckbReboot;
	private JRadioButton jrbCert1;
	private JRadioButton jrbCert2;
	private JRadioButton jrbCertBoth;
	private JTextField jtfCertFile;
}
