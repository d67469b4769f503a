/*
 * A Swing panel that computes the MD5 digest of a chosen package file and can compare it with a
 * hex checksum that is typed in or read from a checksum file. The file browse button fills the
 * read-only name field and enables the calculate button. The checksum browse button fills the
 * target field from the first line of a chosen file. The calculate handler hashes the file through
 * getChecksum, shows the result and compares it with the target, ignoring letter case. On a match
 * it may ask the package model set through setPackageModel to load the file; with no model set,
 * the panel only verifies.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.system.IOStreamUtility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JPanelChecksumVerifier extends javax.swing.JPanel {

    /**
     * Compiled without CASE_INSENSITIVE, unlike the checksum file pattern below.
     */
    static Pattern m_pkgFileFilter = Pattern.compile(".*\\.pkg3");
    static Pattern m_md5FileFilter = Pattern.compile(".*\\.md5", Pattern.CASE_INSENSITIVE);

    /**
     * Each chooser is created on first use and then kept, so a later dialog reopens in the
     * directory it last showed.
     */
    JFileChooser m_pkgFileChooser = null;
    JFileChooser m_md5FileChooser = null;
    /**
     * Stays null until setPackageModel is called; while null, a matching checksum is only reported
     * and never offered for loading.
     */
    IPackageModel m_pkgModel = null;

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel1,  jLabel2,  jLabel3,  jLabel4;
    private javax.swing.JPanel jPanel1,  jPanel2,  jPanel3,  jPanel4,  jPanel5,  jPanel6,  jPanel7,  jPanel8,  jPanel9;
    private javax.swing.JButton jbtnChecksumBrowser,  jbtnChecsum,  jbtnFileBrowser;
    private javax.swing.JComboBox jcbChecksumTypes;
    private javax.swing.JTextField jtfFileChecksum,  jtfFileName,  jtfTargetChecksum;
    
    // End of variables declaration

    /** Creates new form JPanelChecksumVerifier */
    public JPanelChecksumVerifier()
    {
        initComponents();

        // The calculate button starts disabled because the file name field is read-only and is
        // filled only by the browse handler, which enables the button.
        jbtnChecsum.setEnabled(false);
    }

    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jtfFileName = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jbtnFileBrowser = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jtfFileChecksum = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jtfTargetChecksum = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jbtnChecksumBrowser = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jcbChecksumTypes = new javax.swing.JComboBox();
        jbtnChecsum = new javax.swing.JButton();

        // Minimum and maximum heights are both 120, which pins the panel's height for layouts that
        // honour these sizes.
        setMaximumSize(new java.awt.Dimension(65534, 120));
        setMinimumSize(new java.awt.Dimension(316, 120));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        // Left column: four right-aligned labels in a one-column grid, matched row for row by the
        // four cells of jPanel9 on the right.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("File Name:  ");
        jPanel1.add(jLabel1);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("File Checksum:  ");
        jPanel1.add(jLabel2);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("Compare To:  ");
        jPanel1.add(jLabel4);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("Checksum Type:  ");
        jPanel1.add(jLabel3);

        add(jPanel1);

        // Right column: one grid cell per label with 5 pixels between rows; a grid gives every
        // cell the same height, so each field lines up with its label.
        jPanel9.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        jPanel3.setMinimumSize(new java.awt.Dimension(168, 10));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        jtfFileName.setEditable(false);
        jtfFileName.setMinimumSize(new java.awt.Dimension(6, 25));
        jtfFileName.setPreferredSize(new java.awt.Dimension(6, 25));
        // The text field takes all extra horizontal width (weightx 1.0), which leaves the button
        // cell at its preferred size.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jtfFileName, gridBagConstraints);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jbtnFileBrowser.setText("...");
        jbtnFileBrowser.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbtnFileBrowserActionPerformed(evt);
            }
        });

        jPanel2.add(jbtnFileBrowser);

        jPanel3.add(jPanel2, new java.awt.GridBagConstraints());

        jPanel9.add(jPanel3);

        jPanel4.setMinimumSize(new java.awt.Dimension(231, 0));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jtfFileChecksum.setEditable(false);
        jtfFileChecksum.setMinimumSize(new java.awt.Dimension(6, 25));
        jtfFileChecksum.setPreferredSize(new java.awt.Dimension(6, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jtfFileChecksum, gridBagConstraints);

        // jPanel6 holds nothing; it fills the second cell that the other rows use for a browse
        // button.
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel4.add(jPanel6, new java.awt.GridBagConstraints());

        jPanel9.add(jPanel4);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jtfTargetChecksum.setMinimumSize(new java.awt.Dimension(6, 25));
        jtfTargetChecksum.setPreferredSize(new java.awt.Dimension(6, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(jtfTargetChecksum, gridBagConstraints);

        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jbtnChecksumBrowser.setText("...");
        jbtnChecksumBrowser.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbtnChecksumBrowserActionPerformed(evt);
            }
        });

        jPanel8.add(jbtnChecksumBrowser);

        jPanel7.add(jPanel8, new java.awt.GridBagConstraints());

        jPanel9.add(jPanel7);

        // MD5 is the only entry; getChecksum does not read this combo box and always requests MD5.
        jcbChecksumTypes.setModel(new javax.swing.DefaultComboBoxModel(new String[]
                {
                    "MD5"
                }

        ));
        jcbChecksumTypes.setPreferredSize(new Dimension(100,22));
        jPanel5.add(jcbChecksumTypes);

        jbtnChecsum.setText("Calculate/Verify Checksum");
        jbtnChecsum.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbtnChecsumActionPerformed(evt);
            }
        });

        jPanel5.add(jbtnChecsum);

        jPanel9.add(jPanel5);

        add(jPanel9);

    }

    private void jbtnFileBrowserActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The package filter is added alongside the chooser's accept-all filter, so other file
        // types can still be chosen.
        if (m_pkgFileChooser == null)
        {
            m_pkgFileChooser = new JFileChooser();
            m_pkgFileChooser.addChoosableFileFilter(new JFileChooser_GenericFilter("Package Files (*.pkg3)", m_pkgFileFilter));
        }

        int returnVal = m_pkgFileChooser.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        File pkgFile = m_pkgFileChooser.getSelectedFile();
        if (pkgFile == null)
        {
            return;
        }

        // The absolute path is kept only as text; the calculate handler reads it back from this
        // field rather than keeping the File.
        jtfFileName.setText(pkgFile.getAbsolutePath());
        jbtnChecsum.setEnabled(true);
    }

    private void jbtnChecksumBrowserActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (m_md5FileChooser == null)
        {
            m_md5FileChooser = new JFileChooser();
            m_md5FileChooser.addChoosableFileFilter(new JFileChooser_GenericFilter("MD5 Files (*.md5)", m_md5FileFilter));
            // Removing the accept-all filter leaves the checksum filter as the only choice in the
            // dialog.
            m_md5FileChooser.setAcceptAllFileFilterUsed(false);

            // This runs only when the checksum chooser is first created: it starts in the
            // directory the package chooser is showing, and later package browsing does not move
            // it.
            if (m_pkgFileChooser != null)
            {
                File currDir = m_pkgFileChooser.getCurrentDirectory();
                m_md5FileChooser.setCurrentDirectory(currDir);
            }
        }

        int returnVal = m_md5FileChooser.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        File md5File = m_md5FileChooser.getSelectedFile();
        if (md5File == null)
        {
            return;
        }

        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(md5File));
            // Only the first line is read. The whole line must be non-empty and made only of
            // characters from the class [0-9a-f-A-F]. A line such as "abc123  name.pkg3" fails
            // because of its spaces and file name.
            String line = in.readLine();
            if (line == null || line.length() == 0 || !line.matches("[0-9a-f-A-F]+"))
            {
                JOptionPane.showMessageDialog(this, "No valid checksum found in file:" + md5File.getName(), "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The target field stays editable, so the value loaded here can still be changed by
            // hand before calculating.
            jtfTargetChecksum.setText(line);
        }
        catch (Exception ex)
        {
            // A failure to open or read the file ends here with a message, and the target field
            // keeps its previous text.
            JOptionPane.showMessageDialog(this, "Error open checksum file:" + md5File.getName(), "", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Close errors are swallowed; any valid value has already been copied to the field.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ex)
                { }
            }
        }
    }

    private void jbtnChecsumActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            String fileName = jtfFileName.getText();
            if (fileName == null || fileName.length() == 0)
            {
                JOptionPane.showMessageDialog(this, "Must select a package file first.");
                return;
            }

            // The wait cursor covers the hashing, which runs on the event thread that delivered
            // the button action.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String checkSum = getChecksum(fileName);
            setCursor(Cursor.getDefaultCursor());

            // The computed checksum is shown even when no target is given, so the panel also works
            // as a plain calculator.
            jtfFileChecksum.setText(checkSum);

            String targetChecksum = jtfTargetChecksum.getText();
            // A blank or whitespace-only target ends the action after the result is shown, with no
            // comparison message.
            if (targetChecksum == null || targetChecksum.trim().length() == 0)
            {
                return;
            }

            targetChecksum = targetChecksum.trim();
            if (targetChecksum.matches("[0-9a-f-A-F]+"))
            {
                // equalsIgnoreCase makes letter case irrelevant: a target of "ABC1" matches a
                // computed "abc1".
                if (targetChecksum.equalsIgnoreCase(checkSum))
                {
                    // Loading is offered only when a model is set, the path ends exactly in
                    // ".pkg3" (case-sensitive) and the model does not already contain this path.
                    // In every other case a match is only reported.
                    if (m_pkgModel != null &&
                            fileName.endsWith(".pkg3") &&
                            !m_pkgModel.contains(fileName))
                    {
                        int ret = JOptionPane.showConfirmDialog(this, "The package file checksum matches target checksum\n" +
                                "Do you want to load this package?",
                                "Verification Success!",
                                JOptionPane.YES_NO_OPTION);
                        if (ret == JOptionPane.YES_OPTION)
                        {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // A false return shows a warning that refers the user to the log.
                            boolean b = m_pkgModel.loadPackage(fileName);
                            setCursor(Cursor.getDefaultCursor());
                            if (!b)
                            {
                                JOptionPane.showMessageDialog(this, "Failed to load package. See log for detailed error.", "", JOptionPane.WARNING_MESSAGE);
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(this, "The package succesfully loaded.");
                            }
                        }
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, "The package file checksum matches target checksum.", "Verification Success!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "The package file checksum does not match the target checksum.", "Verification Failed!", JOptionPane.WARNING_MESSAGE);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(this, "In valid target checksum value.", "WARNING", JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (Exception ex)
        {
            // Exceptions from hashing or loading end here with their text, including the error
            // from getChecksum when the file cannot be opened.
            JOptionPane.showMessageDialog(this, "Failed calculating MD5 Checksum\n" + ex.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Streams the file through an MD5 digest in 8192-byte chunks, so memory use does not grow with
     * file size. Returns the digest as text produced by IOStreamUtility.toHexString.
     */
    private String getChecksum(String encryptedFilePath) throws Exception
    {

        FileInputStream fis = new FileInputStream(encryptedFilePath);
        MessageDigest digest;
        digest = MessageDigest.getInstance("MD5");

        byte m_temp[] = new byte[8192];

        int length = 0;

        // read returns -1 at end of file. Each pass digests only the length bytes actually read,
        // since a chunk can be shorter than the buffer, such as the last one.
        while (-1 != (length = fis.read(m_temp)))
        {
            digest.update(m_temp, 0, length);
        }

        byte[] md5hash = digest.digest();

        fis.close();

        String checkSum = IOStreamUtility.toHexString(md5hash);
        return checkSum;
    }

    /**
     * Passing null turns off the load offer after a successful match.
     */
    public void setPackageModel(IPackageModel model)
    {
        m_pkgModel = model;
    }
}
