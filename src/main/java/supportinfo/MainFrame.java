/*
 * Builds a Swing window that packs support material into one zip file. The material is the
 * preference, archive and history-log files the user picks, the tool's own console output, and
 * pages downloaded over HTTP from each network element the importer loaded. The constructor routes
 * System.out through a stream that copies every byte into m_strCurrentLog, so whatever is printed
 * during a run ends up as toolrunlog.txt. Run starts a thread for generateOutputFile, which writes
 * attachments, then one folder per element, then items.html (built up in m_strPrimaryIndex), then
 * bundled pages, and the run log last. Every entry is placed under m_strZipRoot, which
 * updateZipRoot derives from the output file name.
 */
package supportinfo;

import ExtUtils.CNUTImporter;
import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Main window; the checkboxes and read-only path fields are the only inputs generateOutputFile
 * reads, so every setting a run uses passes through the set...Path methods.
 */
public class MainFrame extends javax.swing.JFrame {

    static MainFrame m_RefToMe = null;
    public static MainFrame getMainFrame() {
        return m_RefToMe; }

    /**
     * Wraps the original System.out; created once in the constructor and installed as the
     * process-wide System.out through a PrintStream.
     */
    protected FilterOutputStream m_DebugStream = null;
    /**
     * Collects every character printed to System.out. generateOutputFile empties it at the start
     * of a run and stores it as toolrunlog.txt at the end, so the file holds only that run's
     * output.
     */
    protected String m_strCurrentLog = "";

    /**
     * Supplies the element list. It is configured and read once in the constructor, and
     * attachElementPages only asks it for getImportedDevices, so every run works on the same list.
     */
    protected CNUTImporter m_deviceReader = new CNUTImporter();
    /**
     * Login accounts shared by all elements in a run and kept between runs; createHttpClient adds
     * each element's account (if new) and passes the whole list to every login.
     */
    protected LinkedList m_userLoginAcctList = new LinkedList();
    /**
     * Supplies the per-device-type page lists used by the page-by-page branch of processElement.
     */
    protected DeviceFileLists m_DeviceFileLists = new DeviceFileLists();

    /**
     * initComponents must run first, because the path setters below write into text fields and
     * checkboxes it creates.
     */
    public MainFrame() {
        initComponents();
        // Sets the shared logger to the INFO severity level.
        LoggingUtils m_logger = LoggingUtils.getLogger();
        int severityLevel = LoggingUtils.getLogSeverityLevelInt("INFO");
        m_logger.setSeverityLevel(severityLevel);

        //Mirror console output into the tool run log
        m_DebugStream = new FilterOutputStream(System.out) {
            // Each override forwards to the wrapped stream, ignores any failure there, and still
            // appends to the log. The array versions don't call super, whose default would pass
            // each byte back through write(int), so every byte is recorded exactly once.
            @Override
            public void write(int b) throws IOException {
                try { out.write(b); } catch ( Exception e ) {} ;
                m_strCurrentLog += (char)b; }
            @Override
            public void write(byte[] b) throws IOException {
                try { out.write(b); } catch ( Exception e ) {} ;
                // Bytes are turned into text with the platform default charset; the single-byte
                // version casts each byte straight to a char.
                m_strCurrentLog += new String(b); }
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                try { out.write(b, off, len) ; } catch ( Exception e ) {} ;
                m_strCurrentLog += new String(b, off, len); }
        };

        // Replacing System.out means every println in this program, including those in
        // generateOutputFile and its helpers, is both shown on the console and captured.
        PrintStream ps = new PrintStream(m_DebugStream);
        System.setOut(ps);
        pack();

        //Load Stations
        m_deviceReader.setDeviceTypeFilter(1);
        // Elements are read here once at startup, before the window is shown; the device type
        // filter value is passed through as given.
        m_deviceReader.readCNUTInput();

        //Retrieve Environment Settings
        String strEventLogPath = "";
        String strArchiveFilePath = "";
        String strSettingsFilePath = "";
        try {
            // System.getenv returns null for an unset variable rather than throwing, so the catch
            // block and its system properties (LogFile, NetFile, SettingsFile) are used only when
            // reading the environment itself throws.
            strEventLogPath = System.getenv("CANOPYNETWORKUPDATER.EVENT_LOG_PATH");
            strArchiveFilePath = System.getenv("CANOPYNETWORKUPDATER.SYSTEM_LAST_ARCHIVE_FILE");
            strSettingsFilePath = System.getenv("CANOPYNETWORKUPDATER.SETTINGS_FILE_PATH");
        } catch (Throwable e) {
            strEventLogPath = System.getProperty("LogFile", "");
            strArchiveFilePath = System.getProperty("NetFile", "");
            strSettingsFilePath = System.getProperty("SettingsFile", ""); }
        // Null-guarded because an unset variable leaves null here; the checks below treat null and
        // blank alike.
        if ( strEventLogPath != null ) strEventLogPath = strEventLogPath.trim();
        if ( strArchiveFilePath != null ) strArchiveFilePath = strArchiveFilePath.trim();
        if ( strSettingsFilePath != null ) strSettingsFilePath = strSettingsFilePath.trim();

        //Load Environment Specified Paths
        setEventLogPath("");
        setArchiveFilePath("");
        setSettingsPath("");
        // A configured path is kept only if the file exists now; a missing file leaves its field
        // empty and its attach box cleared, and any exception is ignored the same way.
        if ( strEventLogPath != null && strEventLogPath.length() > 0) {
            try { File file = new File(strEventLogPath); if ( file.exists() ) setEventLogPath(file.getPath()); } catch ( Exception e ) {} }
        if ( strArchiveFilePath != null && strArchiveFilePath.length() > 0) {
            try { File file = new File(strArchiveFilePath); if ( file.exists() ) setArchiveFilePath(file.getPath()); } catch ( Exception e ) {} }
        if ( strSettingsFilePath != null && strSettingsFilePath.length() > 0) {
            try { File file = new File(strSettingsFilePath); if ( file.exists() ) setSettingsPath(file.getPath()); } catch ( Exception e ) {} }

        //Default the Output File
        try {
            // A fresh chooser's current directory is the user's default directory, so the
            // suggested zip goes there.
            JFileChooser dlg = new JFileChooser();
            String curDir = dlg.getCurrentDirectory().getPath();
            String strFileName = "CanopySupportInfo_";
            // The name becomes the prefix, then a twelve-digit timestamp, then ".zip";
            // updateZipRoot then makes the zip folder that same name without ".zip".
            strFileName += getFileDateTimeString();
            strFileName += ".zip";
            File file = new File(curDir, strFileName);
            setOutputFilePath(file.getPath());
            updateZipRoot ( file.getName() );
        } catch ( Exception e ) { }

        // Printed into the captured log, but generateOutputFile clears the log first, so this line
        // never reaches toolrunlog.txt.
        System.out.println("Tool Ready");
    }

    /**
     * Returns a String with the date and time for creating a filename
     */
    String getFileDateTimeString() {
        // The result is year, month, day, hour, minute and second, each as two digits, in that
        // order. A value under 10 gets a leading zero, so minute 7 gives "07" and second 42 gives
        // "42".
        String strReturnValue = "";
        Calendar reportCalender =  Calendar.getInstance();
        int iTemp = reportCalender.get(Calendar.YEAR);
        // Reduces the four-digit year to two digits: years from 2000 keep their last two digits,
        // and earlier years lose 1900.
        if ( iTemp >= 2000 ) iTemp -= 2000; else iTemp -= 1900;
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        // Calendar.MONTH counts from 0, so the first month becomes 1 and is then padded to "01".
        iTemp = reportCalender.get(Calendar.MONTH) + 1;
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        iTemp = reportCalender.get(Calendar.DAY_OF_MONTH);
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        iTemp = reportCalender.get(Calendar.HOUR_OF_DAY);
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        iTemp = reportCalender.get(Calendar.MINUTE);
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        iTemp = reportCalender.get(Calendar.SECOND);
        if ( iTemp < 10 ) { strReturnValue += "0" + iTemp; } else  { strReturnValue += iTemp; }
        return strReturnValue;
    }

    /**
     * Any non-empty path checks the attach box and an empty one clears it, so choosing a file also
     * means attaching it. The path is not checked here; attachFileToZip checks that it exists
     * during the run.
     */
    void setEventLogPath ( String strPath ) {
        txtEventLogFile.setText(strPath);
        if ( strPath.length() == 0 ) ckAttachCNUTEventLogFile.setSelected(false);
        else ckAttachCNUTEventLogFile.setSelected(true);
    }

    /**
     * Same rule as setEventLogPath, for the preference file field and box.
     */
    void setSettingsPath ( String strPath ) {
        txtCNUTSettingsFile.setText(strPath);
        if ( strPath.length() == 0 ) ckAttachCNUTSettingsFile.setSelected(false);
        else ckAttachCNUTSettingsFile.setSelected(true);
    }

    /**
     * Same rule, for the archive file; attachNetworkArchiveFile checks the file exists only when
     * the run reads it.
     */
    void setArchiveFilePath ( String strPath ) {
        txtNetworkArchiveFile.setText(strPath);
        if ( strPath.length() == 0 ) ckAttachNetworkArchiveFile.setSelected(false);
        else ckAttachNetworkArchiveFile.setSelected(true);
    }
    /**
     * The Run button is enabled only while an output path is set.
     */
    void setOutputFilePath ( String strPath ) {
        txtOutputFile.setText(strPath);
        if ( strPath.length() == 0 ) pbRun.setEnabled(false);
        else pbRun.setEnabled(true);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        grpMode = new javax.swing.ButtonGroup();
        grpTargetCfg = new javax.swing.ButtonGroup();
        grpFTPMode = new javax.swing.ButtonGroup();
        panelOptions = new javax.swing.JPanel();
        pbHelp = new javax.swing.JButton();
        panelOkCancel = new javax.swing.JPanel();
        pbRun = new javax.swing.JButton();
        pbExit = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        panelOutputFile = new javax.swing.JPanel();
        txtOutputFile = new javax.swing.JTextField();
        pbBrowseOutputFile = new javax.swing.JButton();
        panelCNUTSettingsFile = new javax.swing.JPanel();
        ckAttachCNUTSettingsFile = new javax.swing.JCheckBox();
        panelSettingsPath = new javax.swing.JPanel();
        txtCNUTSettingsFile = new javax.swing.JTextField();
        pbBrowseSettingsFile = new javax.swing.JButton();
        panelNetworkArchiveFile = new javax.swing.JPanel();
        ckAttachNetworkArchiveFile = new javax.swing.JCheckBox();
        panelArchiveFile = new javax.swing.JPanel();
        txtNetworkArchiveFile = new javax.swing.JTextField();
        pbBrowseArchiveFile = new javax.swing.JButton();
        panelEventLogFile = new javax.swing.JPanel();
        ckAttachCNUTEventLogFile = new javax.swing.JCheckBox();
        panelArchiveFile1 = new javax.swing.JPanel();
        txtEventLogFile = new javax.swing.JTextField();
        pbBrowseEventLogFile = new javax.swing.JButton();

        // Closing the window does nothing by itself; the window listener below sends the close box
        // through exitForm, so it asks for the same confirmation as Exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Canopy Customer Support Information Tool");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        panelOptions.setLayout(new javax.swing.BoxLayout(panelOptions, javax.swing.BoxLayout.X_AXIS));

        pbHelp.setText("?");
        pbHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbHelpActionPerformed(evt);
            }
        });

        panelOptions.add(pbHelp);

        panelOkCancel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbRun.setText("Run Now");
        pbRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbRunActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbRun);

        pbExit.setText("Exit");
        pbExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbExitActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbExit);

        panelOptions.add(panelOkCancel);

        getContentPane().add(panelOptions, java.awt.BorderLayout.SOUTH);

        panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.Y_AXIS));

        panelOutputFile.setLayout(new javax.swing.BoxLayout(panelOutputFile, javax.swing.BoxLayout.X_AXIS));

        panelOutputFile.setBorder(new javax.swing.border.TitledBorder("Generated Report File"));
        // The path fields can't be edited, so paths change only through the browse buttons and the
        // setters, which keep the checkboxes in step.
        txtOutputFile.setEditable(false);
        txtOutputFile.setText("<File Path>");
        panelOutputFile.add(txtOutputFile);

        pbBrowseOutputFile.setText("...");
        pbBrowseOutputFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbBrowseOutputFileActionPerformed(evt);
            }
        });

        panelOutputFile.add(pbBrowseOutputFile);

        panelHeader.add(panelOutputFile);

        // Two rows: the attach checkbox above the row holding the path field and its browse
        // button.
        panelCNUTSettingsFile.setLayout(new java.awt.GridLayout(2, 1));

        panelCNUTSettingsFile.setBorder(new javax.swing.border.TitledBorder("Network Updater Preferences"));
        ckAttachCNUTSettingsFile.setText("Attach Network Updater Preferences File");
        panelCNUTSettingsFile.add(ckAttachCNUTSettingsFile);

        panelSettingsPath.setLayout(new javax.swing.BoxLayout(panelSettingsPath, javax.swing.BoxLayout.X_AXIS));

        txtCNUTSettingsFile.setEditable(false);
        txtCNUTSettingsFile.setText("<File Path>");
        panelSettingsPath.add(txtCNUTSettingsFile);

        pbBrowseSettingsFile.setText("...");
        pbBrowseSettingsFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbBrowseSettingsFileActionPerformed(evt);
            }
        });

        panelSettingsPath.add(pbBrowseSettingsFile);

        panelCNUTSettingsFile.add(panelSettingsPath);

        panelHeader.add(panelCNUTSettingsFile);

        // Zero rows means the grid grows one row per added component, in a single column.
        panelNetworkArchiveFile.setLayout(new java.awt.GridLayout(0, 1));

        panelNetworkArchiveFile.setBorder(new javax.swing.border.TitledBorder("Network Archive File"));
        // This promise is kept by the regex replacements in attachNetworkArchiveFile, which run on
        // the text before it is written to the zip.
        ckAttachNetworkArchiveFile.setText("Attach Network Archive File (Passwords will be removed from Attached File)");
        panelNetworkArchiveFile.add(ckAttachNetworkArchiveFile);

        panelArchiveFile.setLayout(new javax.swing.BoxLayout(panelArchiveFile, javax.swing.BoxLayout.X_AXIS));

        txtNetworkArchiveFile.setEditable(false);
        txtNetworkArchiveFile.setText("<File Path>");
        panelArchiveFile.add(txtNetworkArchiveFile);

        pbBrowseArchiveFile.setText("...");
        pbBrowseArchiveFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbBrowseArchiveFileActionPerformed(evt);
            }
        });

        panelArchiveFile.add(pbBrowseArchiveFile);

        panelNetworkArchiveFile.add(panelArchiveFile);

        panelHeader.add(panelNetworkArchiveFile);

        panelEventLogFile.setLayout(new java.awt.GridLayout(2, 1));

        panelEventLogFile.setBorder(new javax.swing.border.TitledBorder("Network Updater History Log File"));
        ckAttachCNUTEventLogFile.setText("Attach Network Updater History Log File");
        panelEventLogFile.add(ckAttachCNUTEventLogFile);

        panelArchiveFile1.setLayout(new javax.swing.BoxLayout(panelArchiveFile1, javax.swing.BoxLayout.X_AXIS));

        txtEventLogFile.setEditable(false);
        txtEventLogFile.setText("<File Path>");
        panelArchiveFile1.add(txtEventLogFile);

        pbBrowseEventLogFile.setText("...");
        pbBrowseEventLogFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbBrowseEventLogFileActionPerformed(evt);
            }
        });

        panelArchiveFile1.add(pbBrowseEventLogFile);

        panelEventLogFile.add(panelArchiveFile1);

        panelHeader.add(panelEventLogFile);

        panelEventLogFile.getAccessibleContext().setAccessibleName("Network Updater History Log File");
        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        // Sizes the frame to the preferred sizes of the panels; the constructor packs again after
        // installing the log stream.
        pack();
    }

    /**
     * Pattern for the "*.txt" choice offered in the preference file chooser; the all-files choice
     * stays available too.
     */
    static java.util.regex.Pattern m_SettingsFileFilter = java.util.regex.Pattern.compile(".*\\.txt");
/**
 * Cancelling the chooser leaves the current path and checkbox as they were; approving sets the
 * path, which also checks the attach box. Any exception is ignored.
 */
private void pbBrowseSettingsFileActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.addChoosableFileFilter(new JFileChooser_GenericFilter(
                    "Settings Files (*.txt)", m_SettingsFileFilter));
            int returnVal = chooser.showOpenDialog(this);
            if ( returnVal != JFileChooser.APPROVE_OPTION ) return;
            setSettingsPath(chooser.getSelectedFile().getPath());
        } catch (Exception e) { }
    }
    /**
     * Pattern for the "*.log" choice in the history log chooser.
     */
    static java.util.regex.Pattern m_LogFileFilter = java.util.regex.Pattern.compile(".*\\.log");
/**
 * Same flow as the preference browse, for the history log field and box.
 */
private void pbBrowseEventLogFileActionPerformed(java.awt.event.ActionEvent evt) {
    try {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.addChoosableFileFilter(new JFileChooser_GenericFilter(
                "Event Log Files (*.log)", m_LogFileFilter));
        int returnVal = chooser.showOpenDialog(this);
        if ( returnVal != JFileChooser.APPROVE_OPTION ) return;
        setEventLogPath(chooser.getSelectedFile().getPath());
    } catch (Exception e) { }
}

    /**
     * Pattern for the "*.net" choice in the archive chooser.
     */
    static java.util.regex.Pattern m_NetworkArchiveFileFilter = java.util.regex.Pattern.compile(".*\\.net");
/**
 * Same flow as the preference browse, for the archive field and box.
 */
private void pbBrowseArchiveFileActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.addChoosableFileFilter(new JFileChooser_GenericFilter(
                    "Network Archive Files (*.net)", m_NetworkArchiveFileFilter));
            int returnVal = chooser.showOpenDialog(this);
            if ( returnVal != JFileChooser.APPROVE_OPTION ) return;
            setArchiveFilePath ( chooser.getSelectedFile().getPath() );
        } catch (Exception e) { }

    }

    /**
     * Pattern for the only choice in the output chooser; the all-files filter is turned off below.
     */
    static java.util.regex.Pattern m_OutputFileFilter = java.util.regex.Pattern.compile(".*\\.zip");
/**
 * Uses a save dialog. The chosen name gets ".zip" added if it lacks that exact lower-case ending,
 * so "report" becomes "report.zip", and the overwrite question is asked about that final name.
 */
private void pbBrowseOutputFileActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.addChoosableFileFilter(new JFileChooser_GenericFilter(
                    "Zip Files (*.zip)", m_OutputFileFilter ));
            chooser.setAcceptAllFileFilterUsed(false);
            int returnVal = chooser.showSaveDialog(this);
            if ( returnVal != JFileChooser.APPROVE_OPTION ) return;
            String strTargetFile = chooser.getSelectedFile().getPath();
            if ( ! strTargetFile.endsWith(".zip")) strTargetFile += ".zip";
            File f = new File(strTargetFile);
            // The existence check runs on the name after ".zip" is added, so choosing "report"
            // when "report.zip" exists still asks to overwrite.
            if ( f.exists() ) {
                int reply = JOptionPane.showConfirmDialog(this,
                        "File: " + strTargetFile + " already exists.\n Overwrite it?", "Save Output Text",
                        JOptionPane.YES_NO_OPTION);
                // Only Yes overwrites; No or closing the confirm dialog cancels.
                if ( reply != JOptionPane.YES_OPTION ) return; }
            setOutputFilePath ( strTargetFile );
            // The zip root follows the chosen name: "report" becomes "report.zip", and
            // updateZipRoot turns that into the folder "report/".
            String strFileName = chooser.getSelectedFile().getName();
            if ( ! strFileName.endsWith(".zip")) strFileName += ".zip";
            updateZipRoot(strFileName);
        } catch (Exception e) {}
    }

private void pbHelpActionPerformed(java.awt.event.ActionEvent evt) {
        // Shows the help dialog as modal, owned by this window; main uses a different third
        // argument when showing help by itself.
        new DlgHelp(this, true, false).setVisible(true);
    }

/**
 * The whole run, including the network logins in processElement, happens on a new thread instead
 * of the Swing event thread; each click starts another thread.
 */
private void pbRunActionPerformed(java.awt.event.ActionEvent evt) {
        Thread generateThread = new Thread() {
            @Override
            public void run() {
                generateOutputFile();
            }
        };
        generateThread.start();
    }

/**
 * Passes null because exitForm ignores its event; Exit and the close box lead to the same
 * confirmation.
 */
private void pbExitActionPerformed(java.awt.event.ActionEvent evt) {
        exitForm(null);
    }

    private void exitForm(java.awt.event.WindowEvent evt) {
        // Yes, or closing the dialog (-1), exits the program.
        if ( JOptionPane.showConfirmDialog(this, "Are you sure you wish to\nExit the Tool?", "Confirm Exit", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION ) return;
        // Ends the JVM at once; nothing else is flushed or closed first.
        System.exit(0);
    }


    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        //Suppress Commons Logging output
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        // The argument is compared ignoring case, so "-HELP" also shows help alone, without
        // building the main window or reading elements; any other argument is ignored.
        if ( args.length > 0 && args[0].compareToIgnoreCase("-help") == 0 ) {
            new DlgHelp(new javax.swing.JFrame(), true, true).setVisible(true); }
        else { MainFrame frame = new MainFrame();
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the packed frame: a 1920-pixel-wide screen and a 600-pixel-wide frame give x =
        // 660.
        int x = ((screen.width-(frame.getWidth()))/2);
        int y = ((screen.height-(frame.getHeight()))/2);
        frame.setLocation(x, y);
        frame.setVisible(true); }
    }

    /**
     * replaceAll removes every ".zip" in the name, not just the last one, so "a.zip" gives root
     * "a/". The trailing slash is needed because entry names are built by plain concatenation.
     */
    void updateZipRoot(String strRootPath) { strRootPath = strRootPath.replaceAll("\\.zip", ""); m_strZipRoot = strRootPath + "/"; }
    /**
     * Root folder used for every zip entry until updateZipRoot is called; the constructor normally
     * replaces it with the default output name.
     */
    String m_strZipRoot = "SupportInfo/";
    /**
     * Folder for element pages, under the zip root. Links in items.html use it without the root
     * because items.html sits in the root itself.
     */
    String m_strDeviceRoot = "Devices/";

    /**
     * processElement looks for these two namespace URIs in the downloaded engineering XML and XSL,
     * to decide which stylesheet goes into the zip.
     */
    static final String MOTOROLA_NAMESPACE = "http://motorola.canopywireless.com/engineering";
    static final String CAMNWK_NAMESPACE = "http://www.cambiumnetworks.com/engineering";

    /**
     * The text of items.html, built up during one run: reset in generateOutputFile, added to by
     * addFileToPrimaryIndex and attachElementPages, and written once near the end.
     */
    String m_strPrimaryIndex = "";

    //Frame targets used in index links
    static final String TARGET_CONTENTS = "contents";
    static final String TARGET_MAIN = "main";

    //Main File Generation Code
    public void generateOutputFile() {
        // Reads the path shown in the field; the setters and browse handlers keep it in step with
        // the zip root.
        String strOutputFile = txtOutputFile.getText();

        // Clears both accumulators so the log and the index hold only this run.
        m_strCurrentLog = "";
        java.io.FileOutputStream fos = null;
        m_strPrimaryIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";

        //Create Output File
        try { System.out.println("INFO: Creating Output File: " + strOutputFile );
        System.out.println("ENVIRONMENT: Current User= " + System.getProperty("user.name"));
        System.out.println("ENVIRONMENT: Java Version= " + System.getProperty("java.version"));
        System.out.println("ENVIRONMENT: Platform= " + System.getProperty("os.arch"));
        System.out.println("ENVIRONMENT: Operating System= " + System.getProperty("os.name"));
        System.out.println("ENVIRONMENT: OS Version= " + System.getProperty("os.version"));
        // FileOutputStream replaces any existing file with that name; a failure here is reported
        // in a dialog and ends the run before any progress dialog or zip exists.
        fos = new java.io.FileOutputStream(strOutputFile); }
        catch ( Exception e ) {
            String strError = "Unable to create output file: \n" + strOutputFile;
            strError += "Reason: \n" + e.toString();
            System.out.println("ERROR: " + strError);
            JOptionPane.showMessageDialog(this, strError, "File Create Error", JOptionPane.ERROR_MESSAGE);
            return; }

        //Create Progress Dialog
        DlgProgress dlgProgress = new DlgProgress(this, true);
        // The outer bar runs 0 to 3, with step 1 for the tool's files and step 2 for elements. The
        // inner bar starts at 0 to 2 for the three attachments.
        dlgProgress.setRange(0, 3);
        dlgProgress.setProgress(1);
        dlgProgress.setStatusLabel("Processing Canopy Network Updater Tool Files");
        dlgProgress.setRange2(0, 2);
        dlgProgress.setStatusLabel2("Attaching Settings File");
        dlgProgress.setProgress2(0);
        dlgProgress.setVisible(true);

        m_strPrimaryIndex += "<b>Attachments</b> <br>\n";
        // Closing this stream at the end also closes fos.
        java.util.zip.ZipOutputStream zipFile = new java.util.zip.ZipOutputStream(fos);

        //*****************************************************
        //Attach Files
        attachSettingsFile(zipFile);
        dlgProgress.setStatusLabel2("Attaching Network Archive File");
        dlgProgress.setProgress2(1);
        attachNetworkArchiveFile(zipFile);
        dlgProgress.setStatusLabel2("Attaching Event Log File");
        dlgProgress.setProgress2(2);
        attachEventLogFile(zipFile);

        //Index the Tool Run Log
        addFileToPrimaryIndex("Tool Run Log", "toolrunlog.txt", TARGET_MAIN);

        //*****************************************************
        //Element File Pages
        m_strPrimaryIndex += "\n<br><b>Element List </b> <br>\n";
        attachElementPages(zipFile, dlgProgress);

        m_strPrimaryIndex += "\n\n";         //Write File Footer

        m_strPrimaryIndex += "</html>";

        // Written only after attachElementPages, which adds the element links to the index.
        attachFileToZip(zipFile, "items.html", m_strPrimaryIndex, "Item Index", "Item Index");

        //Attach Default Pages
        attachResourceToZip(zipFile, "index.html",
                "resources/frameindex.html", "Browser Index", "Browser Index");
        attachResourceToZip(zipFile, "default.html", "resources/default.html", "Default Page", "Default Page");
        attachResourceToZip(zipFile, "defaultcontent.html",
                "resources/defaultcontent.html", "Default Page", "Default Page");

        // Closed before the final log lines, so the finished log never waits on the progress
        // dialog.
        dlgProgress.dispose();

        System.out.println("INFO: Tool Run Completed" );
        // The log is taken after "Tool Run Completed" is printed, so that line is included; "File
        // Created", printed next, never reaches the zip.
        attachFileToZip(zipFile, "toolrunlog.txt", m_strCurrentLog, "Tool Run Log", "Tool Run Log");
        System.out.println("INFO: File Created" );
        // A failure while closing is ignored, and the success dialog is still shown.
        try { zipFile.close(); } catch ( Exception e ) { }
        JOptionPane.showMessageDialog(this, "File Created\n" + strOutputFile, "File Created", JOptionPane.INFORMATION_MESSAGE); }

    /**
     * Adds a HREF line to the Primary Index Page for the Specified file / target window
     */
    void addFileToPrimaryIndex(String strFileCaption, String path, String strTarget) {
        // Adds one anchor line. For ("Tool Run Log", "toolrunlog.txt", TARGET_MAIN) the link opens
        // toolrunlog.txt in the "main" frame. The path must be relative to the zip root, where
        // items.html lives.
        m_strPrimaryIndex += "\n<A target=\"" + strTarget + "\"HREF=\"" + path + "\">" + strFileCaption + "</A> <br> \n"; }

    /**
     * Attaches the specified network archive file into the zip file
     */
    boolean attachNetworkArchiveFile(java.util.zip.ZipOutputStream zipFile) {
        // Runs only while the attach box is checked, and reads whatever path the field holds at
        // that moment.
        if ( ! ckAttachNetworkArchiveFile.isSelected() ) return false;
        String strArchiveFile = txtNetworkArchiveFile.getText();
        System.out.println("INFO: Reading Archive File ( " + strArchiveFile + " )");
        File archiveFile = new File(strArchiveFile);
        if ( ! archiveFile.exists() ) {
            System.out.println("ERROR: Unable to read specified Archive File");
            return false; }

        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(archiveFile);
            String strArchiveData = ""; //Read File Contents

            java.io.BufferedReader d = new java.io.BufferedReader(new java.io.InputStreamReader(fis));
            // Reads the file line by line and rebuilds it with "\n" after every line, so all line
            // endings become "\n" and the last line always ends with one.
            String strTemp = null; while ( true ) { strTemp = d.readLine(); if ( strTemp == null ) break; strArchiveData += strTemp + "\n"; }

            //Remove Passwords
            System.out.println("INFO: Removing Passwords from Archive File");
            // [^"]+ matches the value up to, but not including, its closing quote, so
            // telnetFtpPassword="abc" becomes telnetFtpPassword="REMOVEDBYSUPPORTTOOL". An empty
            // value ("") doesn't match and stays as it is.
            strArchiveData = strArchiveData.replaceAll("telnetFtpPassword=\"[^\"]+", "telnetFtpPassword=\"REMOVEDBYSUPPORTTOOL");
            strArchiveData = strArchiveData.replaceAll("detectedParentPassword=\"[^\"]+", "detectedParentPassword=\"REMOVEDBYSUPPORTTOOL");
            strArchiveData = strArchiveData.replaceAll("encryptedPassword=\"[^\"]+", "encryptedPassword=\"REMOVEDBYSUPPORTTOOL");
            // The match runs from the "[SM Passwords]" header to just before the next '<' or the
            // end of the text, across line breaks, so the whole section is replaced.
            java.util.regex.Pattern passwordPattern = java.util.regex.Pattern.compile("\\[SM Passwords\\][^<]*", java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL);
            java.util.regex.Matcher m = passwordPattern.matcher(strArchiveData);
            // In a replacement string a backslash escapes the next character, so "\\]" writes a
            // literal "]" and the section becomes "[SM Passwords];REMOVEDBYSUPPORTTOOL;" plus a
            // newline.
            strArchiveData = m.replaceAll("[SM Passwords\\];REMOVEDBYSUPPORTTOOL;\n");

            System.out.println("INFO: Attaching Network Archive File");
            // The entry keeps the archive's own file name under the zip root, and the index link
            // below uses the same bare name.
            java.util.zip.ZipEntry nextEntry = new java.util.zip.ZipEntry(m_strZipRoot + archiveFile.getName());
            nextEntry.setComment("Network Archive File with Passwords Removed");
            zipFile.putNextEntry(nextEntry);
            // The cleaned text is encoded with the platform default charset.
            zipFile.write(strArchiveData.getBytes());
            zipFile.closeEntry();

            addFileToPrimaryIndex("Network Archive File", archiveFile.getName(), TARGET_MAIN);

        } catch ( Exception e ) {
            System.out.println("ERROR: Error while processing/writing Archive File");
            System.out.println("REASON: " + e.toString());
            return false; }
        return true; }

    //Caches the last file path added to the zip file (without zip root)
    String m_strLastFilePath = "";

    //Attaches the specified file into the zip file
    boolean attachFileToZip(java.util.zip.ZipOutputStream zipFile, String strFilePath,
            String attachmentFileTypeForLog, String zipFileComments ) {
        System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
        File archiveFile = new File(strFilePath);
        if ( ! archiveFile.exists() ) {
            System.out.println("ERROR: Unable to read specified File");
            return false; }

        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(archiveFile);
            String strArchiveFileName = archiveFile.getName();

            //Append .txt to .log files
            if ( strArchiveFileName.indexOf(".log") > 0 ) strArchiveFileName += ".txt";

            //Write File
            java.util.zip.ZipEntry nextEntry = new java.util.zip.ZipEntry(m_strZipRoot + strArchiveFileName);
            // Records the renamed name so that attachEventLogFile can link to the entry actually
            // written.
            m_strLastFilePath = strArchiveFileName;
            nextEntry.setComment(zipFileComments);
            zipFile.putNextEntry(nextEntry);
            byte[] readBytes = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ( true ) { int iCurrentBytes = fis.read(readBytes, 0, 1024); if ( iCurrentBytes < 0 ) break; zipFile.write(readBytes, 0, iCurrentBytes); }
            zipFile.closeEntry();

        } catch ( Exception e ) {
            System.out.println("ERROR: Error while adding File");
            System.out.println("REASON: " + e.toString());
            return false; }
        return true; }

    //Attaches the specified resource into the zip file
    boolean attachResourceToZip(java.util.zip.ZipOutputStream zipFile, String strFilePath, String strResourcePath,
            String attachmentFileTypeForLog, String zipFileComments ) {
        System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
        try {
            // A missing resource gives null, so the read below throws; the catch then logs the
            // error and the method returns false.
            java.io.InputStream is = getClass().getResourceAsStream(strResourcePath);

            //Write File
            java.util.zip.ZipEntry nextEntry = new java.util.zip.ZipEntry(m_strZipRoot + strFilePath);
            m_strLastFilePath = strFilePath;
            nextEntry.setComment(zipFileComments);
            zipFile.putNextEntry(nextEntry);
            byte[] readBytes = new byte[1024];
            while ( true ) { int iCurrentBytes = is.read(readBytes, 0, 1024); if ( iCurrentBytes < 0 ) break; zipFile.write(readBytes, 0, iCurrentBytes); }
            zipFile.closeEntry();

        } catch ( Exception e ) {
            System.out.println("ERROR: Error while adding Resource");
            System.out.println("REASON: " + e.toString());
            return false; }
        return true; }

    //Attaches the specified contents as a file into the zip file
    boolean attachFileToZip(java.util.zip.ZipOutputStream zipFile, String strFilePath, String strFileContents,
            String attachmentFileTypeForLog, String zipFileComments ) {
        System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
        try {
            //Write File
            java.util.zip.ZipEntry nextEntry = new java.util.zip.ZipEntry(m_strZipRoot + strFilePath);

            m_strLastFilePath = strFilePath;
            nextEntry.setComment(zipFileComments);
            zipFile.putNextEntry(nextEntry);
            zipFile.write(strFileContents.getBytes("UTF8"));
            zipFile.closeEntry();
        } catch ( Exception e ) {
            System.out.println("ERROR: Error while adding File - ");
            System.out.println("REASON: " + e.toString());
            return false; }
        return true; }


    /**
     * Attaches the Event Log File into the zip file
     */
    boolean attachEventLogFile(java.util.zip.ZipOutputStream zipFile) {
        // Attaches the history log only if its box is checked. The link uses m_strLastFilePath so
        // that it matches the entry name with ".txt" added.
        if ( ! ckAttachCNUTEventLogFile.isSelected() ) return false;
        String strFilePath = txtEventLogFile.getText();
        if ( ! attachFileToZip( zipFile, strFilePath, "CNUT Event Log File", "CNUT Event Log File" ) ) return false;
        addFileToPrimaryIndex( "CNUT Event Log", m_strLastFilePath, TARGET_MAIN );
        return true; }

    /**
     * Attaches the Settings File into the zip file
     */
    boolean attachSettingsFile(java.util.zip.ZipOutputStream zipFile) {
        // Same pattern as attachEventLogFile, for the preference file; a false result from the
        // copy means no index link is added.
        if ( ! ckAttachCNUTSettingsFile.isSelected() ) return false;
        String strFilePath = txtCNUTSettingsFile.getText();
        if ( ! attachFileToZip(zipFile, strFilePath, "CNUT Preference File", "CNUT Preference File" ) ) return false;
        addFileToPrimaryIndex("CNUT Preference File", m_strLastFilePath, TARGET_MAIN );
        return true; }

    /**
     * Attaches all Device Element files into the zip file
     */
    boolean attachElementPages(java.util.zip.ZipOutputStream zipFile, DlgProgress dlgProgress) {
        // Always returns true. An empty list leaves the progress at step 1 and adds only the
        // "Element List" heading to the index.
        ArrayList<NetworkElement> deviceList = m_deviceReader.getImportedDevices();
        if ( deviceList.isEmpty() ) return true;
        dlgProgress.setProgress(2);
        dlgProgress.setStatusLabel("Processing Canopy Network Elements");
        dlgProgress.setRange2(0, deviceList.size());
        dlgProgress.setProgress2(0);
        for ( int iLoop = 0; iLoop < deviceList.size(); iLoop ++ ) {
            // Checked before each element: Yes ends the whole loop, and No clears the flag and
            // carries on with this element.
            if ( dlgProgress.cancelRequested() ) {

                if ( JOptionPane.showConfirmDialog(this, "Cancel Element Information Collection?", "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
                    System.out.println("INFO: Element Information Collection Cancelled");
                    return true; }

                dlgProgress.clearCancel();
            }
            // The label counts from 1 while the bar counts from 0, so the third of five elements
            // shows "Processing 3/5" with the bar at 2.
            dlgProgress.setStatusLabel2("Processing " + (iLoop + 1) + "/" + deviceList.size() );
            dlgProgress.setProgress2(iLoop);
            NetworkElement currentElement = deviceList.get(iLoop);
            String deviceSubFolder = getDeviceSubFolderName(currentElement);
            // An element with neither MAC nor host address is skipped: nothing is printed, nothing
            // is attached, and there is no index link.
            if ( deviceSubFolder != null ) {
                System.out.println("PROCESSING: " + currentElement.getHostAddress() + "; " + currentElement.getMAC() + "; " + currentElement.getDeviceType() + "-" + currentElement.getEncryptionType());
                boolean bReturn = false;
                bReturn = processElement(zipFile, dlgProgress, deviceSubFolder, currentElement);
                // The link is added whatever processElement returned, so elements whose login
                // failed still appear and open their error index. Links point at
                // Devices/<folder>/index.html in the "contents" frame.
                addFileToPrimaryIndex(" (" + currentElement.getDeviceType() + ") " + currentElement.getHostAddress(), m_strDeviceRoot + deviceSubFolder +
                        "/index.html", TARGET_CONTENTS);
                // If Yes was chosen at processElement's own cancel prompt, the flag is still set
                // here, so all remaining elements are skipped as well.
                if ( dlgProgress.cancelRequested() ) return true;
            }
        }
        return true;
    }


    /**
     * Creates a Unique Directory name for each Device for use in the zip file
     */
    String getDeviceSubFolderName( NetworkElement element ) {
        if ( element.getMAC() != null && element.getMAC().length() > 0 ) return element.getMAC();
        if ( element.getHostAddress() != null && element.getHostAddress().length() > 0 ) {
            String strHost = element.getHostAddress().trim();
            strHost = strHost.replaceAll("\\.", "_");
            return strHost; }
        return null;
    }

    private boolean addUserLoginAccount( UserLoginAccount act ) {
        // An account counts as a duplicate only when both login ID and password match an existing
        // entry; in that case it returns false and nothing is added.
        try { for ( int i = 0; i < m_userLoginAcctList.size(); i++ ) {
            UserLoginAccount account = (UserLoginAccount)m_userLoginAcctList.get(i);
            if ( account.getLoginID().compareTo( act.getLoginID() ) == 0 && account.getPassword().compareTo( act.getPassword() ) == 0 )
                return false; }
        } catch (Exception e) { }
        // New accounts go to the front, so the list runs from newest to oldest.
        m_userLoginAcctList.addFirst( act );
        return true; }

    /**
     * Creates a Canopy HTTP Client based on the Element Specifications
     */
    CanopyWWW2 createHttpClient(NetworkElement element) {
        // Filled only after the client exists, with every account gathered so far, including this
        // element's own account just added.
        ArrayList userList = new ArrayList();
        UserLoginAccount userAct = element.getUserAccount();
        addUserLoginAccount(userAct);
        String hostIPAddress = element.getHostAddress();
        String swVer = element.getSWVersion();

        CanopyWWW2 www = null;
        // A proxied element is reached through its parent and needs three values: a parent IP, an
        // LUID of 0 or more, and the MAC, passed as the ESN argument. Any missing one logs an
        // error and returns null without trying to log in.
        if (element.usingProxy()){
            String host = element.getParentIP();
            if(host==null || host.length()==0){
                System.out.println("ERROR: Invalid parent ip address for Host Address: " + hostIPAddress);
                return null; }

            int iLUID = element.getLUID();
            if(iLUID<0){
                System.out.println("ERROR: Invalid LUID Value for Host Address: " + hostIPAddress);
                return null; }

            String esn = element.getMAC();
            if(esn==null || esn.length()==0){
                System.out.println("ERROR: Invalid ESN Value for Host Address: " + hostIPAddress);
                return null; }

            //Create HTTP Client Originating from Parent
            www = new CanopyWWW2(host, userAct, null, iLUID, esn, swVer); }
        else {
            //Create HTTP Client Originating from Local Address
            www = new CanopyWWW2(hostIPAddress, userAct, swVer); }

        userList.addAll(m_userLoginAcctList);
        www.setLogErrors(false);
        www.setUseSSL(element.useSSL());
        // One device type, matched ignoring case, gets gzip turned off; every other type keeps the
        // client's default.
        String deviceType = element.getDeviceType();
        if (deviceType.equalsIgnoreCase("PMP 450m")){
            www.setGzip(false); }

        // Any nonzero login result counts as failure: the client is destroyed and null returned,
        // and processElement then writes an error page instead of device pages.
        if ( www.login(userAct, userList, false) != 0 ) {
            www.destroy();
            System.out.println("ERROR: Unable to login to Canopy device, Address: " + hostIPAddress);
            return null; }

        return www; }

    //Determines the specific backhaul type for backhaul devices
    String preProcessDeviceType(NetworkElement element, CanopyWWW2 www) {
        // Only types "BH" and "BH20" are changed. The "AccessPoint" value read through the
        // logged-in client turns them into "BHM" for "Yup" or "BHS" for "Nope", compared ignoring
        // case; any other value keeps the general "BH".
        String deviceType = element.getDeviceType();
        if (deviceType.compareToIgnoreCase("BH") == 0
                || deviceType.compareToIgnoreCase("BH20") == 0){
            String host = element.getHostAddress();
            String results = www.getInputValue("AccessPoint");
            if ( results.compareToIgnoreCase("Yup") == 0) {
                System.out.println("INFO: Processing BH at " + host + " as BH Master");
                return "BHM"; }
            if ( results.compareToIgnoreCase("Nope") == 0) {
                System.out.println("INFO: Processing BH at " + host + " as BH Slave");
                return "BHS"; }
            System.out.println("WARNING: Unable to determine Backhaul Type for Host: " + host);
            System.out.println("WARNING: All available Backhaul Pages will be extracted"); return "BH"; }
        return deviceType; }


    /**
     * Attaches a Specific Elements Files to the zip file
     */
    boolean processElement(java.util.zip.ZipOutputStream zipFile, DlgProgress dlgProgress, String deviceSubFolder, NetworkElement element) {
        // Three outcomes: on login failure it writes error.html plus an index linking to it. When
        // the version is 0 and the type isn't a CMM, it saves the listed pages one by one. In
        // every other case it saves the engineering XML with its stylesheets. The finally block
        // destroys the client on every return path.
        String xmlNamespace = null;
        CanopyWWW2 www = createHttpClient(element);
        String deviceType = element.getDeviceType();
        String hostName = element.getHostAddress();
        try {
            if ( www == null ) {
                String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Retrieval Error</title></head>";
                strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
                strIndex += "Cannot login to device! Unable to extract any information for this element.";
                strIndex += "\n\n</html>";
                // Both pages go in the element's own folder, so the link that attachElementPages
                // adds to index.html still opens something.
                attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/error.html", strIndex, "Device File Error", "Device File Error");

                //Attach Top Level Device Index
                strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
                strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
                strIndex += "<A target=\"" + TARGET_MAIN + "\" HREF=\"error.html\">Error Information</A><br>\n";
                strIndex += "\n\n</html>";
                attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/index.html", strIndex, "HTML Index File", "Index File");

                System.out.println("ERROR: Login failure.  Verify login credentials and try again.");
                return false; }

            //Attach R7 and below Devices
            if (www.getDeviceVersion() == 0 && !deviceType.contains("CMM")) {
                //Determine Proper Extraction Pages
                Vector deviceFileList = m_DeviceFileLists.getDeviceFileList(deviceType);
                // The page list was already chosen from the element's original type; the more
                // specific backhaul type only changes the heading and the type check further down.
                deviceType = preProcessDeviceType(element, www);

                if ( deviceFileList == null ) {
                    System.out.println("SKIP: No File List for Device Type " + deviceType + " @" + hostName);
                    return false; }

                //*****************************************************
                //Element File Pages
                String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
                strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";

                for ( int iLoop = 0; iLoop < deviceFileList.size(); iLoop ++ ) {

                    // Yes here leaves the page loop, but the index is still written with the pages
                    // saved so far. Because the flag stays set, attachElementPages then stops
                    // after this element.
                    if ( dlgProgress.cancelRequested() ) {
                        if ( JOptionPane.showConfirmDialog(this, "Cancel Element Information Collection?", "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
                            System.out.println("INFO: Element Information Collection Cancelled");
                            break; }
                        dlgProgress.clearCancel();
                    }

                    DevicePage page = (DevicePage)deviceFileList.get(iLoop);
                    // A page counts as saved only when the download returns non-null and the
                    // client then holds HTML; otherwise it is skipped with a warning or silently.
                    if (www.getDeviceVersion() != 0 || www.getPreR8HtmlPage(page.getPage()) != null) {
                        if (www.getCurrentHTML() == null) continue;

                        //Convert Page Name to Zip Path
                        String strPageName = page.getPage().replaceAll("\\p{Punct}", "_").toLowerCase();
                        strPageName = strPageName.replaceAll("_html", ".html");
                        www.removeRefreshTags();
                        attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/" + strPageName, www.getCurrentHTML(), "Device File", page.getTitle());
                        // The link uses the same sanitized name as the entry, relative to the
                        // element folder that holds index.html.
                        strIndex += "<A target=\"" + TARGET_MAIN + "\" HREF=\"" + strPageName + "\">" + page.getTitle() + "</A><br>\n"; }
                    else System.out.println("WARNING: Unable to extract page - " + page.getTitle());
                }


                //Close and attach the device index page
                strIndex += "\n\n</html>";
                attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/index.html", strIndex, "HTML Index File", "Index File");

                //Attach CMM Resources
                if (deviceType.compareToIgnoreCase("CMM") == 0) {
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/ledoff.gif", "resources/ledoff.gif", "Status Icon", "Status Icon");
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/ledon.gif", "resources/ledon.gif", "Status Icon", "Status Icon"); } }

            //Attach R8 elements
            else {
                // When the engineering configuration can't be read, no XML or index is written for
                // this element, but the XSL and XSD downloads below are still tried.
                if ( www.getR8EngConfiguration() == null ) {
                    System.out.println("WARNING: Unable to extract page the engineering support page"); }
                else {
                    www.removeRefreshTags();
                    String xmlContent = www.getCurrentHTML();
                    if(xmlContent != null){
                        // Checked in this order, so XML holding both URIs ends up with the second
                        // namespace.
                        if(xmlContent.contains(MOTOROLA_NAMESPACE)){
                            xmlNamespace = MOTOROLA_NAMESPACE;
                        }
                        if(xmlContent.contains(CAMNWK_NAMESPACE)){
                            xmlNamespace = CAMNWK_NAMESPACE;
                        }
                    }
                    // Saved under the element folder as engineering.xml; the generated index links
                    // to that name.
                    attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/engineering.xml", www.getCurrentHTML(), "Device File", "Engineering Support");

                    //Generate and attach generic html index page
                    String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
                    strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
                    strIndex += "<A target=\"" + TARGET_MAIN + "\" HREF=\"engineering.xml\">Engineering Support</A><br>\n";
                    strIndex += "\n\n</html>";
                    attachFileToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/index.html", strIndex, "HTML Index File", "Index File");

                    //Attach Resource Files
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/_canopy.css",
                            "resources/_canopy.css", "Style Sheet", "Style Sheet");
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/_canopypda.css",
                            "resources/_canopypda.css", "Style Sheet", "Style Sheet");

                    //Attach Images
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/_advantaged.jpg",
                            "resources/_canopy.css", "Style Sheet", "Style Sheet");
                    attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/_canopy.jpg",
                            "resources/_canopypda.css", "Style Sheet", "Style Sheet"); }


                // No stylesheet is added when the XML namespace is unknown. If the downloaded XSL
                // lacks the XML's namespace, the other known namespace in it is rewritten and the
                // downloaded file is saved. If it already contains it, the bundled stylesheet for
                // that namespace is saved instead.
                if (www.downloadPage("engineering.xsl") != null) {
                    String xslContent = www.getCurrentHTML();

                    if(xmlNamespace != null){
                        if(!xslContent.contains(xmlNamespace)){
                            if(xslContent.contains(MOTOROLA_NAMESPACE)) xslContent = xslContent.replace(MOTOROLA_NAMESPACE, xmlNamespace);
                            else if (xslContent.contains(CAMNWK_NAMESPACE)) xslContent = xslContent.replace(CAMNWK_NAMESPACE, xmlNamespace);
                            attachFileToZip( zipFile, m_strDeviceRoot + deviceSubFolder + "/engineering.xsl", xslContent, "XSL File", "Engineering Support");
                        }
                        else{
                            if(xmlNamespace.equalsIgnoreCase(MOTOROLA_NAMESPACE)){
                                attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/engineering.xsl",
                                        "resources/engineering.xsl", "Style Sheet", "Style Sheet"); }
                            else if(xmlNamespace.equalsIgnoreCase(CAMNWK_NAMESPACE)){
                                attachResourceToZip(zipFile, m_strDeviceRoot + deviceSubFolder + "/engineering.xsl",
                                        "resources/engineering_camnwk.xsl", "Style Sheet", "Style Sheet"); }
                        }
                    }
                }

                // The schema is saved exactly as downloaded, with no namespace check.
                if (www.downloadPage("engineering.xsd") != null) {
                    attachFileToZip( zipFile, m_strDeviceRoot + deviceSubFolder + "/engineering.xsd", www.getCurrentHTML(), "XSD File", "Engineering Support"); }
                //Clear XML Namespace for next element
                xmlNamespace = null;
            }
            // Returns true even when some pages or files failed, because those failures only
            // produce log lines.
            return true;

        } finally { if ( www != null ) www.destroy(); }
    }

    /**
     * Components created in initComponents; the checkboxes and read-only text fields hold the
     * state that a run reads.
     */
    private javax.swing.JCheckBox ckAttachCNUTEventLogFile;
    private javax.swing.JCheckBox ckAttachCNUTSettingsFile;
    private javax.swing.JCheckBox ckAttachNetworkArchiveFile;
    private javax.swing.ButtonGroup grpFTPMode;
    private javax.swing.ButtonGroup grpMode;
    private javax.swing.ButtonGroup grpTargetCfg;
    private javax.swing.JPanel panelArchiveFile;
    private javax.swing.JPanel panelArchiveFile1;
    private javax.swing.JPanel panelCNUTSettingsFile;
    private javax.swing.JPanel panelEventLogFile;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelNetworkArchiveFile;
    private javax.swing.JPanel panelOkCancel;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelOutputFile;
    private javax.swing.JPanel panelSettingsPath;
    private javax.swing.JButton pbBrowseArchiveFile;
    private javax.swing.JButton pbBrowseEventLogFile;
    private javax.swing.JButton pbBrowseOutputFile;
    private javax.swing.JButton pbBrowseSettingsFile;
    private javax.swing.JButton pbExit;
    private javax.swing.JButton pbHelp;
    private javax.swing.JButton pbRun;
    private javax.swing.JTextField txtCNUTSettingsFile;
    private javax.swing.JTextField txtEventLogFile;
    private javax.swing.JTextField txtNetworkArchiveFile;
    private javax.swing.JTextField txtOutputFile;


}
