/*
 * Reads element description lines from standard input and finds a package file whose properties
 * name both a software and a hardware FPGA file. A background thread then parses those lines into
 * NetworkElement rows of the table model. Verify, Run Now and Run Later each start a worker thread
 * that checks the enabled elements against the chosen scheduler and either applies it or, in
 * recover mode, first switches each element to the opposite scheduler and back. Propagation runs
 * also compare subscriber MACs recorded before the change with those read afterwards. The worker
 * methods share the model rows, the loaded package, m_loadPkgs and m_iRecoverWaitTime.
 */
package TelneLio;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.garnera.canopy.Utility.system.SystemEnvironment;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The main frame of the application.
 */
public class MainFrame extends javax.swing.JFrame {

    /**
     * The worker methods move this table's lead selection and scroll it to show the element being
     * processed. The Refresh Element button reads its selected row.
     */
    JTable m_Table = null;
    /**
     * Each row holds one NetworkElement. Row indices are shared by the table, the progress loops
     * and every refreshRow call, so a row index always means the same element in both the table
     * and the model.
     */
    ElementTableModel m_Model = new ElementTableModel();
    //A string containing the element information 
    Vector m_elementStringList = new Vector();
    /**
     * Assigned only by loadPackage, and only when both FPGA properties are non-empty. checkElement
     * reads its file path and configureRadio reads its FPGA properties. The buttons that lead to
     * them are enabled only once m_loadPkgs is true.
     */
    PackageFile m_thePackage = null;
    /**
     * Set to true by a successful loadPackage and never cleared in this class. updateEnable
     * requires it before enabling the run and verify buttons.
     */
    private boolean m_loadPkgs = false;

    /**
     * Assigned in the constructor after standard output is redirected, so getMainFrame returns
     * null until construction reaches that point.
     */
    static MainFrame m_RefToMe = null;

    /**
     * Reference to the main frame.
     * 
     * @return The main frame.
     */
    public static MainFrame getMainFrame() {
        return m_RefToMe;
    }

    /**
     * Name of a JVM system property. The constructor parses it with Boolean, so only the text
     * "true", in any letter case, selects passive FTP.
     */
    final static String CNUT_FTP_PROP = "FTP_PASSIVE_MODE";
    /**
     * These prefixes are keys into the environment properties, with the package index appended.
     * For example, the first package uses the keys ending in PKG_SEL_0, PKG_LOC_0 and PKG_NAME_0,
     * read for indexes below the NUM_PKGS count.
     */
    static final String NUM_PACKAGES = "CANOPYNETWORKUPDATER.NUM_PKGS";
    static final String PACKAGE_SELECTED = "CANOPYNETWORKUPDATER.PKG_SEL_";
    static final String PACKAGE_LOCATION = "CANOPYNETWORKUPDATER.PKG_LOC_";
    static final String PACKAGE_NAME = "CANOPYNETWORKUPDATER.PKG_NAME_";

    /**
     * Creates new form MainFrame
     */
    public MainFrame() {
        // Must run first, because every widget field used below stays null until initComponents
        // creates it.
        initComponents();

        //First time we started up, the CNUT might not be done with it's own Package search
        //wait a bit longer
        try {
            // The constructor runs on the thread that called main, so this five-second pause
            // happens before the window is shown. An interrupt is ignored.
            Thread.sleep(5000);
        } catch(Exception ex) {}

        // The shared logger is set to the INFO severity level.
        LoggingUtils m_logger = LoggingUtils.getLogger();
        int severityLevel = LoggingUtils.getLogSeverityLevelInt("INFO");
        m_logger.setSeverityLevel(severityLevel);

        //Add log window
        OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Main", System.out);
        // From here on, every System.out.println in this class, including those on worker threads,
        // writes through the stream that DlgDebugStreamWindow returned for "Main". The File menu's
        // log window shows that stream.
        PrintStream ps = new PrintStream(os);
        System.setOut(ps);

        // Assigned only after the output redirect, so any caller of getMainFrame during the
        // earlier setup gets null.
        m_RefToMe = this;

        // Default choices are apply mode, propagation on and the hardware scheduler. The wait-time
        // field is editable only while propagation is checked, because the wait is used only for
        // subscriber re-registration.
        rbApplyConfiguration.setSelected(true);
        ckPropogate.setSelected(true);
        rbHardwareScheduler.setSelected(true);    //HW Scheduler is the default

        txtTimeToWait.setEditable(ckPropogate.isSelected());

        //create table of elements
        m_Table = new JTable(m_Model);
        // The table is wrapped in a scroll pane so that scrollRectToVisible in the worker loops
        // can bring any row into view.
        panelTargetList.add(new JScrollPane(m_Table));
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        // Single selection is used because the Refresh Element button acts on exactly one selected
        // row.
        ListSelectionModel selectionModel = m_Table.getSelectionModel();

        m_Table.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A maximum width of zero collapses column 0 in the view, while the model still supplies
        // its values.
        m_Table.getColumnModel().getColumn(0).setMaxWidth(0);

        //set width for columns
        m_Table.getColumnModel().getColumn(1).setMaxWidth(200);
        // Columns 1 and 2 get fixed maximum widths. With AUTO_RESIZE_NEXT_COLUMN set, later
        // columns absorb the remaining width.
        m_Table.getColumnModel().getColumn(1).setPreferredWidth(200);
        m_Table.getColumnModel().getColumn(2).setMaxWidth(100);
        m_Table.getColumnModel().getColumn(2).setPreferredWidth(100);

        setSize(640, 480);
        // The window is shown before standard input is read, so it is visible during the wait of
        // up to ten seconds.
        show();

        int iProgress = 1;
        try {
            System.out.println("Scheduler Configurator Tool. Version 2.0.1");
            System.out.println("Waiting for Element List ...");

            // Standard input carries the element list, one element per line. The reader is never
            // closed, and later reads stop as soon as ready() reports no buffered data.
            BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));

            //wait for 10 seconds
            int iReaderWait = 0;
            // Waits for the first data in one-second steps, for at most 10 tries, and stops early
            // as soon as input is ready. If nothing arrives, the loop below reads nothing and the
            // list stays empty.
            while(iReaderWait < 10 && !rdr.ready()) {
                try {
                    Thread.sleep(1000);
                } catch(Exception ex) {
                }
                iReaderWait++;
            }
            System.out.println("Receiving Element List ...");

            // Reads lines while data is buffered. After each line it waits up to 10 × 500 ms = 5 s
            // for more before treating the list as complete. For example, three lines that arrive
            // together are read back to back without any pause.
            while(rdr.ready()) {
                String elementString = rdr.readLine();

                // Each line is stored as-is, empty lines included, and parsed later on the
                // pre-processing thread.
                m_elementStringList.add(elementString);

                //wait for 5 seconds
                iReaderWait = 0;
                while(iReaderWait < 10 && !rdr.ready()) {
                    try {
                        Thread.sleep(500);
                    } catch(Exception ex) {
                    }
                    iReaderWait++;
                }
            }

            // Any I/O exception is swallowed by the catch below, which keeps the lines read so
            // far.
            System.out.println("Element List Received");
        } catch(Exception ex) {
        }

        // props stays null if reading the environment fails. findPackageWithFPGA then returns
        // false and the user is sent to the file chooser.
        Properties props = null;
        try {
            props = SystemEnvironment.getEnvVars();
        } catch(Throwable ex) {
            System.out.println("Error accessing System Environment: " + ex.toString());
            ex.printStackTrace();
        }

        // If no selected environment package qualifies, an information dialog explains why and the
        // browse handler opens. That handler keeps asking until a package loads or the user
        // cancels.
        if(!findPackageWithFPGA(props)) {
            JOptionPane.showMessageDialog(this, PACKAGE_ERROR_MESSAGE, "Cannot find package", JOptionPane.INFORMATION_MESSAGE);
            //try and use the browse button
            jbrowseButtonActionPerformed(new ActionEvent(this, 1, null));
        }

        // Active mode is selected first, so passive mode applies only when the system property
        // parses as true.
        rbActiveModeFTP.setSelected(true);
        String strPassiveFTP = System.getProperty(CNUT_FTP_PROP, "false");
        boolean passiveFTP = (new Boolean(strPassiveFTP)).booleanValue();
        if(passiveFTP) {
            rbPassiveModeFTP.setSelected(true);
        }

        //Start a thread to pre-process the elements a find out their SM information ...
        Thread preProcessThread = new Thread() {
            public void run() {
                //Pre-Process all the elements
                preprocessElements();
            }
        };
        preProcessThread.start();


    }

    /**
     * Tries the environment's package entries in index order, but only those whose selected flag
     * parses as true, and stops at the first that loadPackage accepts. For example, with
     * NUM_PKGS=2, entry 0 unselected and entry 1 selected, only entry 1 is tried. Any missing or
     * unparsable count leaves the loop empty, and the method returns false.
     */
    protected boolean findPackageWithFPGA(final Properties p_props) {
        int iNumPackages = 0; //default to zero
        int iLoop;

        if(p_props == null)
            return false;

        try {
            // A missing key defaults to "0". Unparsable text throws, and the catch leaves the
            // count at zero.
            iNumPackages = Integer.parseInt(p_props.getProperty(NUM_PACKAGES, "0"));
        } catch(Exception e) {
        }

        String selected, filePath, fileName;

        //get the package files
        for(iLoop = 0; iLoop < iNumPackages; iLoop++) {
            selected = p_props.getProperty(PACKAGE_SELECTED + iLoop, "false");

            // A missing selected key defaults to "false", and Boolean accepts only "true" in any
            // letter case, so an entry without the flag is skipped.
            if((new Boolean(selected)).booleanValue()) {
                filePath = p_props.getProperty(PACKAGE_LOCATION + iLoop, "");
                fileName = p_props.getProperty(PACKAGE_NAME + iLoop, "");

                try {
                    // Location and name are joined as parent directory and child file. Missing
                    // keys default to empty strings. Any failure for one entry is swallowed so the
                    // next entry is still tried.
                    File pFile = new File(filePath, fileName);

                    if(loadPackage(pFile.getPath())) {
                        //if we found the FPGA .... quit out
                        return true;
                    }
                } catch(Throwable t) {
                }
            }
        }//end for

        // Reached when no selected entry loaded, including when the count is zero.
        return false;
    }


    /**
     * load the package from a file.
     */
    boolean loadPackage(String packagePath) {
        // Returns true only when the package opens and both its SW-FPGA-FILE and HW-FPGA-FILE
        // properties are non-empty. On any failure, or when a property is missing, the previously
        // loaded package and flags stay unchanged.
        PackageFile thePackage = null;

        try {
            // Any Throwable from opening or reading the package is caught below and turned into a
            // false result.
            thePackage = new PackageFile(packagePath);

            String swFPGA = thePackage.getProperty("SW-FPGA-FILE");
            String hwFPGA = thePackage.getProperty("HW-FPGA-FILE");

            // Both FPGA names must be present, because configureRadio later picks one of them
            // depending on the software or hardware target.
            if (swFPGA != null && swFPGA.length() > 0  &&   hwFPGA != null && hwFPGA.length() > 0) {
                // The new package replaces any earlier one only after validation, so a rejected
                // file never clears a good package.
                m_thePackage = thePackage;
                System.out.println("Using Package File: " + packagePath);

                // Shows the accepted path in the read-only package field.
                jPackageText.setText(packagePath);

                //If both of those things are good....
                m_loadPkgs = true;
                // updateEnable runs right away so the run and verify buttons switch on if enabled
                // elements already exist.
                updateEnable();

                return true;
            }
        } catch(Throwable t) {

        }

        return false;
    }

    /**
     * Get the passive mode or active mode FTP.
     * 
     * @return The passive mode or active mode FTP.
     */
    public boolean getPassiveFtpMode() {
        //Passive Mode
        return rbPassiveModeFTP.isSelected();
    }

    /* Pre-process the CNUT list of elements and add them to the element table */
    protected void preprocessElements() {
        // Called on the pre-processing thread. It turns each stored line into a NetworkElement,
        // queries it through the model, and adds it as a table row.
        System.out.println("Pre-processing Element Information.");
        System.out.println("No Changes are being made at this time.");

        // One NetworkCommunication and one FTP/telnet helper are shared by all elements in this
        // pass. The helper's FTP mode is fixed from the radio state at this moment.
        NetworkCommunication networkComm = new NetworkCommunication();
        NetworkCommunicationFtpTelnet telnet = new NetworkCommunicationFtpTelnet(getPassiveFtpMode());

        // An empty list disables the three action buttons and returns before any dialog is
        // created. updateEnable is not reached in this case.
        if(m_elementStringList.size() == 0) {
            pbApply.setEnabled(false);
            pbApplyLater.setEnabled(false);
            pbCheckConfiguration.setEnabled(false);
            System.out.println("No Elements to Configure");
            return;
        }

        // The progress range is the number of input lines, and progress is set to the index before
        // each element is processed.
        DlgProgress dlg = new DlgProgress(this, true);
        dlg.setRange(0, m_elementStringList.size());
        dlg.show();
        dlg.setStatusLabel("Pre-processing Elements");

        //count how many got added correctly
        int iCount = 0;
        for(int iLoop = 0; iLoop < m_elementStringList.size(); iLoop++) {
            // A cancel request is checked at the start of each element. Answering Yes stops the
            // loop, while No clears the request and processing continues. The other worker loops
            // use the same pattern.
            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Element Preprocessing?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Preprocessing Cancelled by user.");
                    break;
                }
                // Without clearing, cancelRequested would stay true and the dialog would appear
                // again on every later element.
                dlg.clearCancel();
            }

            // Shows a one-based position; for example, index 0 of 12 is shown as "1/12".
            dlg.setStatusLabel("Pre-processing Element: " + (iLoop + 1) + "/" + m_elementStringList.size());
            dlg.setProgress(iLoop);

            //get the status of the device
            try {
                NetworkElement el = new NetworkElement();
                // The line is parsed into the element's PROPERTIES, from which the host address
                // and password for the web connection come.
                el.updateFromCNUT((String)m_elementStringList.get(iLoop));

                NetworkCommunicationWWW wwwComm = null;
                String host = el.PROPERTIES.getProperty("Host Address");

                el.PROPERTIES.getProperty("Device Type");

                // The password is wrapped in a one-element array, as the NetworkCommunicationWWW
                // constructor takes an array.
                wwwComm = new NetworkCommunicationWWW(host, new String[] { el.getPassword() });

                // addElement queries the device through the three communication objects and
                // reports whether a row was added. Any exception is swallowed, so one bad element
                // is simply left out of the table.
                if(m_Model.addElement(el, telnet, networkComm, wwwComm)) {
                    iCount++;
                }
            } catch(Exception ex) {
            }
        }

        // The dialog is disposed whether or not the loop was cancelled. The completion message is
        // printed only when no cancel request is still set.
        dlg.dispose();

        if(!dlg.cancelRequested()) {
            System.out.println("Pre-processing Completed ...");
        }

        //if we have a valid package set
        this.updateEnable();
    }

    /**
     * See if we should enable the apply buttons.
     */
    public void updateEnable() {
        //see if there are any elements to even configure..

        boolean bEnabled = false;

        // Looks for at least one enabled element row and stops at the first one. With zero rows
        // the flag stays false.
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {
            if(m_Model.getElement(iLoop).getEnabled()) {
                bEnabled = true;
                break;
            }
        }

        // Both messages go to the log stream. Each call can print them again, and calls come from
        // package loading, browsing, pre-processing and refresh.
        if(!bEnabled) {
            System.out.println("No Elements to Configure");
        }

        if (!m_loadPkgs) {
            System.out.println("Cannot identify an appropriate software package that supports both " +
                               "Hardware Scheduler and Software Scheduler.\n" +
                               "Please select a CNUT software package using the browse button " +
                               "at the top this screen.");
        }

        // The buttons need both an enabled element and a loaded package. For example, a loaded
        // package with no rows still leaves all three disabled.
        bEnabled = bEnabled && m_loadPkgs;

        // Run Now, Run Later and Verify are always enabled or disabled together.
        pbApply.setEnabled(bEnabled);
        pbApplyLater.setEnabled(bEnabled);
        pbCheckConfiguration.setEnabled(bEnabled);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The three button groups keep the mode, target scheduler and FTP radios mutually
        // exclusive within each group.
        grpMode = new javax.swing.ButtonGroup();
        grpTargetCfg = new javax.swing.ButtonGroup();
        grpFTPMode = new javax.swing.ButtonGroup();
        panelOptions = new javax.swing.JPanel();
        pbHelp = new javax.swing.JButton();
        panelOkCancel = new javax.swing.JPanel();
        pbRefreshElement = new javax.swing.JButton();
        pbCheckConfiguration = new javax.swing.JButton();
        pbApply = new javax.swing.JButton();
        pbApplyLater = new javax.swing.JButton();
        pbExit = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        panelPackage = new javax.swing.JPanel();
        jPackagelabel = new javax.swing.JLabel();
        jPackageText = new javax.swing.JTextField();
        jbrowseButton = new javax.swing.JButton();
        panelMode = new javax.swing.JPanel();
        rbApplyConfiguration = new javax.swing.JRadioButton();
        rbRecoverRadios = new javax.swing.JRadioButton();
        panelTargetConfig = new javax.swing.JPanel();
        rbHardwareScheduler = new javax.swing.JRadioButton();
        rbSoftwareScheduler = new javax.swing.JRadioButton();
        panelRecoverOptions = new javax.swing.JPanel();
        ckPropogate = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        lblRecoverTime = new javax.swing.JLabel();
        txtTimeToWait = new javax.swing.JTextField();
        panelFtpConfiguration = new javax.swing.JPanel();
        rbActiveModeFTP = new javax.swing.JRadioButton();
        rbPassiveModeFTP = new javax.swing.JRadioButton();
        panelMain = new javax.swing.JPanel();
        panelTargetList = new javax.swing.JPanel();
        mainMenu = new javax.swing.JMenuBar();
        mnuFile = new javax.swing.JMenu();
        mnuFileViewLogWindow = new javax.swing.JMenuItem();
        mnuFileExit = new javax.swing.JMenuItem();

        // Closing the window does nothing by itself. The listener below sends the close to
        // exitForm, which asks for confirmation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Canopy Advantage Platform Scheduler Configurator");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // The bottom bar holds the help button on the left and the right-aligned action buttons.
        panelOptions.setLayout(new javax.swing.BoxLayout(panelOptions, javax.swing.BoxLayout.X_AXIS));

        pbHelp.setText("?");
        pbHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbHelpActionPerformed(evt);
            }
        });

        panelOptions.add(pbHelp);

        panelOkCancel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbRefreshElement.setText("Refresh Element");
        pbRefreshElement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbRefreshElementActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbRefreshElement);

        pbCheckConfiguration.setText("Verify Configuration");
        pbCheckConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCheckConfigurationActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbCheckConfiguration);

        pbApply.setText("Run Now");
        pbApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbApplyActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbApply);

        pbApplyLater.setText("Run Later");
        pbApplyLater.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbApplyLaterActionPerformed(evt);
            }
        });

        panelOkCancel.add(pbApplyLater);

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

        panelHeader.setMinimumSize(new java.awt.Dimension(363, 310));
        panelHeader.setPreferredSize(new java.awt.Dimension(371, 310));
        panelPackage.setLayout(new javax.swing.BoxLayout(panelPackage, javax.swing.BoxLayout.X_AXIS));

        panelPackage.setBorder(new javax.swing.border.TitledBorder("Package"));
        panelPackage.setMinimumSize(new java.awt.Dimension(128, 35));
        panelPackage.setPreferredSize(new java.awt.Dimension(191, 35));
        jPackagelabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jPackagelabel.setText("Selected Package:\n");
        panelPackage.add(jPackagelabel);

        jPackageText.setEditable(false);
        panelPackage.add(jPackageText);

        jbrowseButton.setText("...");
        jbrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbrowseButtonActionPerformed(evt);
            }
        });

        panelPackage.add(jbrowseButton);

        panelHeader.add(panelPackage);

        panelMode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        panelMode.setBorder(new javax.swing.border.TitledBorder("Mode"));
        rbApplyConfiguration.setText("Apply Configuration");
        // Only the two mode radios have handlers, which control whether the propagate checkbox can
        // be changed.
        grpMode.add(rbApplyConfiguration);
        rbApplyConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbApplyConfigurationActionPerformed(evt);
            }
        });

        panelMode.add(rbApplyConfiguration);

        rbRecoverRadios.setText("Recover Misconfigured Radios");
        grpMode.add(rbRecoverRadios);
        rbRecoverRadios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRecoverRadiosActionPerformed(evt);
            }
        });

        panelMode.add(rbRecoverRadios);

        panelHeader.add(panelMode);

        // The hardware radio has no listener. Only choosing the software scheduler shows an
        // informational dialog.
        panelTargetConfig.setLayout(new java.awt.GridLayout(0, 1));

        panelTargetConfig.setBorder(new javax.swing.border.TitledBorder("Target Configuration"));
        rbHardwareScheduler.setText("Hardware Scheduler");
        grpTargetCfg.add(rbHardwareScheduler);
        panelTargetConfig.add(rbHardwareScheduler);

        rbSoftwareScheduler.setText("Software Scheduler");
        grpTargetCfg.add(rbSoftwareScheduler);
        rbSoftwareScheduler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbSoftwareSchedulerActionPerformed(evt);
            }
        });

        panelTargetConfig.add(rbSoftwareScheduler);

        panelHeader.add(panelTargetConfig);

        panelRecoverOptions.setLayout(new java.awt.GridLayout(0, 1));

        panelRecoverOptions.setBorder(new javax.swing.border.TitledBorder("Configuration Options"));
        ckPropogate.setText("Propagate to Subscriber Modules");
        ckPropogate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPropogateActionPerformed(evt);
            }
        });

        panelRecoverOptions.add(ckPropogate);

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.X_AXIS));

        lblRecoverTime.setText("Time for SM Re-registration after AP reboot (in seconds): ");
        jPanel1.add(lblRecoverTime);

        // This default of 180 seconds is read and clamped to at least 120 only when a run starts.
        txtTimeToWait.setText("180");
        jPanel1.add(txtTimeToWait);

        panelRecoverOptions.add(jPanel1);

        panelHeader.add(panelRecoverOptions);

        // The active and passive FTP radios have no listeners. Their state is read by
        // getPassiveFtpMode whenever a helper object is created.
        panelFtpConfiguration.setLayout(new java.awt.GridLayout(1, 0));

        panelFtpConfiguration.setBorder(new javax.swing.border.TitledBorder("File Transfer Mode"));
        rbActiveModeFTP.setText("Active Mode FTP");
        grpFTPMode.add(rbActiveModeFTP);
        panelFtpConfiguration.add(rbActiveModeFTP);

        rbPassiveModeFTP.setText("Passive Mode FTP");
        grpFTPMode.add(rbPassiveModeFTP);
        panelFtpConfiguration.add(rbPassiveModeFTP);

        panelHeader.add(panelFtpConfiguration);

        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        panelMain.setLayout(new javax.swing.BoxLayout(panelMain, javax.swing.BoxLayout.Y_AXIS));

        panelMain.setMinimumSize(new java.awt.Dimension(12, 100));
        panelMain.setPreferredSize(new java.awt.Dimension(12, 100));
        panelTargetList.setLayout(new java.awt.GridLayout(0, 1));

        // The target list panel starts empty. The constructor adds the scrollable table to it
        // after initComponents returns.
        panelTargetList.setBorder(new javax.swing.border.TitledBorder(""));
        panelTargetList.setMinimumSize(new java.awt.Dimension(12, 24));
        panelTargetList.setPreferredSize(new java.awt.Dimension(12, 24));
        panelMain.add(panelTargetList);

        getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

        mnuFile.setText("File");
        mnuFile.setMinimumSize(new java.awt.Dimension(51, 51));
        mnuFileViewLogWindow.setText("View Log Window");
        mnuFileViewLogWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuFileViewLogWindowActionPerformed(evt);
            }
        });

        mnuFile.add(mnuFileViewLogWindow);

        mnuFileExit.setText("Exit");
        mnuFileExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuFileExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuFileExit);

        mainMenu.add(mnuFile);

        setJMenuBar(mainMenu);

        // pack computes a size that the constructor later overrides with setSize(640, 480).
        pack();
    }//GEN-END:initComponents

    // jbrowse to select the cnut package
    private void jbrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // A fresh chooser is built on each call, so it does not remember the last directory.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only names matching the .pkg2 pattern are offered, and removing the accept-all filter
        // means the user cannot switch to all files.
        chooser.addChoosableFileFilter(new JFileChooser_GenericFilter("Package Files (*.pkg2)", m_pkgFileFilter));
        chooser.setAcceptAllFileFilterUsed(false);

        // Keeps the dialog open until a package loads or the user cancels. Each rejected file
        // triggers the error message and another chooser.
        while (true) {
            int returnVal = chooser.showOpenDialog(this);
            // Any result other than approval, such as cancel or close, refreshes the button state
            // and returns without changing the package.
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                updateEnable();
                return;
            }

            File file = chooser.getSelectedFile();
            String path = file.getPath();

            // loadPackage does all validation and state updates. A true result ends the loop.
            if (loadPackage(path))
                return;

            JOptionPane.showMessageDialog(this, PACKAGE_ERROR_MESSAGE, "Cannot find package", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * File-name pattern passed to the chooser filter: any characters followed by ".pkg2".
     */
    static Pattern m_pkgFileFilter = Pattern.compile(".*\\.pkg2");

    /**
     * Shown both after the environment search fails and after each rejected file in the chooser.
     */
    static final String PACKAGE_ERROR_MESSAGE =
        "Canopy Advantage Platform Scheduler Configurator\n\n" + 
        "Cannot identify an appropriate software package that supports both " +
        "Hardware Scheduler and Software Scheduler.\n" + 
        "Please select a CNUT software package using the browse button " +
        "at the top this screen.\n\n" + 
        "Note: AES and DES Canopy elements can not be selected at the same time with this tool." ;

    /**
     * Start the apply later dialog.
     */
    private void pbApplyLaterActionPerformed(java.awt.event.ActionEvent evt) {
        //start all checks in a separate thread
        Thread checkThread = new Thread() {
            // Runs on its own thread because processApplyLater shows a modal scheduling dialog and
            // may then start a full run.
            public void run() {
                processApplyLater();
            }
        };
        // The handler returns immediately, leaving the event thread free while the scheduling
        // dialog waits.
        checkThread.start();
    }

    private void mnuFileViewLogWindowActionPerformed(java.awt.event.ActionEvent evt) {
        DlgDebugStreamWindow.getInstance().show();
    }

    /**
     * Refresh the selected element.
     */
    private void pbRefreshElementActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing is refreshed when no row is selected.
        int iRow = m_Table.getSelectedRow();

        if(iRow < 0) {
            return;
        }

        // The dialog is created and shown before the worker starts. The worker closes it through
        // DlgProgress.getProgressDlg() on success, or through this local reference on error.
        final DlgProgress dlg = new DlgProgress(this, true);
        dlg.setRange(0, m_elementStringList.size());
        dlg.show();
        dlg.setStatusLabel("Refreshing Element");
        System.out.println("Refreshing Element");

        Thread refreshThread = new Thread() {
            public void run() {
                try {
                    // The row is read again inside the thread, so the element refreshed is
                    // whichever row is selected when the thread runs.
                    int iRow = m_Table.getSelectedRow();
                    NetworkCommunication networkComm = new NetworkCommunication();

                    NetworkElement el = m_Model.getElement(iRow);
                    // Fresh communication objects are built for this one element from its own host
                    // address and password. The FTP mode comes from the radio at this moment.
                    NetworkCommunicationWWW wwwComm = new NetworkCommunicationWWW(el.getHostAddress(), new String[] { el.getPassword() });
                    NetworkCommunicationFtpTelnet telnet = new NetworkCommunicationFtpTelnet(getPassiveFtpMode());

                    // updateRow queries the device again and updates that row of the model.
                    m_Model.updateRow(iRow, telnet, wwwComm, networkComm);

                    DlgProgress.getProgressDlg().dispose();

                    //re-enable everything
                    updateEnable();
                } catch(Exception ex) {
                    // Any failure is logged, the dialog is closed and button state is recomputed,
                    // so the frame is left usable.
                    System.out.println("ERROR: Unable to refresh element: " + ex.toString());
                    dlg.dispose();
                    updateEnable();
                }
            }
        };
        refreshThread.start();
    }


    private void mnuFileExitActionPerformed(java.awt.event.ActionEvent evt) {
        exitForm(null);
    }


    /**
     * Help
     */
    private void pbHelpActionPerformed(java.awt.event.ActionEvent evt) {
        // The third argument differs from the command-line help in main, which passes true.
        DlgHelp dlgHelp = new DlgHelp(this, true, false);
        dlgHelp.show();
    }

    /**
     * Radio button for software scheduler.
     */
    private void rbSoftwareSchedulerActionPerformed(java.awt.event.ActionEvent evt) {
        // Shown each time the software radio fires an action, as a notice only. The selection
        // itself is not changed.
        String msg = "Please note, by selecting the Software Scheduling protocol\n"
                   + "you will not be taking advantage of the increased Throughput\n"
                   + "and decreased Latency that the Hardware Scheduling protocol\n"
                   + "provides.";

        JOptionPane.showMessageDialog(this, msg, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Check the configuration of the elements.
     */
    private void pbCheckConfigurationActionPerformed(java.awt.event.ActionEvent evt) {

        //start all checks in a separate thread
        Thread checkThread = new Thread() {
            // The radio and checkbox states are read when the thread runs, not when the button is
            // clicked.
            public void run() {
                checkElements(rbSoftwareScheduler.isSelected(), rbHardwareScheduler.isSelected(), ckPropogate.isSelected());
            }
        };
        checkThread.start();

    }

    /**
     * Apply the configuration now.
     */
    private void pbApplyActionPerformed(java.awt.event.ActionEvent evt) {

        // Normalizes the wait time before any worker starts. Text below 120 becomes 120 and
        // non-numeric text also becomes 120. For example, "90" gives 120, "abc" gives 120 and
        // "300" stays 300. The result is written back to the field and stored in
        // m_iRecoverWaitTime for both process methods.
        try {
            // This handler is also called with a null event from processApplyLater on a worker
            // thread, so it must not rely on evt.
            m_iRecoverWaitTime = Integer.parseInt(txtTimeToWait.getText());

            //check for a lower limit of 2 minutes
            if(m_iRecoverWaitTime < 120) {
                //set to 2 minutes
                m_iRecoverWaitTime = 120;
                System.out.println("Time for Reboot/Reregistering set to minimum of 120 seconds");
            }

        } catch(java.lang.Exception ex) {
            //set to 2 minutes
            m_iRecoverWaitTime = 120;
            System.out.println("Time for Reboot/Reregistering defaulting to 120 seconds");
        }

        //set the time to wait
        txtTimeToWait.setText(String.valueOf(m_iRecoverWaitTime));

        // The mode radio decides which worker runs. Each worker reads the scheduler and propagate
        // states again when it starts.
        if (rbApplyConfiguration.isSelected()) {
            // start all checks in a separate thread
            Thread applyThread = new Thread() {
                public void run() {
                    processApplyConfiguration(
                        rbSoftwareScheduler.isSelected(),
                        rbHardwareScheduler.isSelected(),
                        ckPropogate.isSelected()) ;
                }
            };
            applyThread.start();
        } else if (rbRecoverRadios.isSelected()) {
            // Recover mode uses its own sequence: a temporary opposite configuration, then the
            // target configuration, with re-registration waits around each.
            Thread recoverThread = new Thread() {
                public void run() {
                    processRecoverRadios(
                        rbSoftwareScheduler.isSelected(),
                        rbHardwareScheduler.isSelected(),
                        ckPropogate.isSelected()) ;
                }
            };
            recoverThread.start();
        }
    }

    /**
     * Starts true and is not changed in this class, so the warning appears every time propagation
     * is unchecked.
     */
    boolean m_bWarnPropogate = true;
    private void ckPropogateActionPerformed(java.awt.event.ActionEvent evt) {
        // The warning appears only on unchecking. Checking the box just makes the wait-time field
        // editable again.
        if (!ckPropogate.isSelected()) {
            if (m_bWarnPropogate) {
                String msg = "It is recommended that this option is selected.\n"
                           + "Subscriber Modules that are not configured will not\n"
                           + "Be able to register to the Access Point";

                JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
        // The wait time matters only when subscribers are propagated, so the field is editable
        // only while the box is checked.
        txtTimeToWait.setEditable(ckPropogate.isSelected());
    }

    /**
     * Recovery always propagates, so the checkbox is forced on and locked while this mode is
     * selected.
     */
    private void rbRecoverRadiosActionPerformed(java.awt.event.ActionEvent evt) {
        //if we are recovering default the check propogate to true
        ckPropogate.setSelected(true);
        // Disabling the box stops the user from unchecking propagation until Apply Configuration
        // re-enables it.
        ckPropogate.setEnabled(false);
        txtTimeToWait.setEditable(ckPropogate.isSelected());
    }

    private void rbApplyConfigurationActionPerformed(java.awt.event.ActionEvent evt) {
        // Switching back to apply mode unlocks the checkbox and also resets it to checked.
        ckPropogate.setEnabled(true);
        ckPropogate.setSelected(true);
        txtTimeToWait.setEditable(ckPropogate.isSelected());
    }

    private void pbExitActionPerformed(java.awt.event.ActionEvent evt) {
        exitForm(null);
    }

    /**
     * Shared by the window close, the File menu and the Exit button. Only an explicit No keeps the
     * tool open, while any other answer, including closing the confirm dialog, ends the process.
     */
    final void exitForm(java.awt.event.WindowEvent evt) {
        if (JOptionPane.showConfirmDialog(this, "Are you sure you wish to\nExit the Tool?", "Confirm Exit", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
           return;

        // System.exit ends the JVM, including any worker thread still running.
        System.exit(0);
    }






    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        //turn off the annoying apache logging output
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");

        // "-help" is matched regardless of letter case and shows help with a new empty frame as
        // owner, without building the main frame. Any other first argument is ignored.
        if(args.length > 0 && args[0].compareToIgnoreCase("-help") == 0) {
            DlgHelp dlgHelp = new DlgHelp(new JFrame(), true, true);
            dlgHelp.show();

        } else {
            // The constructor does all the work: it builds the UI, reads the input, finds the
            // package and starts pre-processing.
            new MainFrame();
        }
    }

    /**
     * Not private, unlike most generated fields, so other classes in this package can reach it
     * directly.
     */
    JCheckBox ckPropogate;
    private javax.swing.ButtonGroup grpFTPMode;
    private javax.swing.ButtonGroup grpMode;
    private javax.swing.ButtonGroup grpTargetCfg;
    private javax.swing.JTextField jPackageText;
    private javax.swing.JLabel jPackagelabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jbrowseButton;
    private javax.swing.JLabel lblRecoverTime;
    private javax.swing.JMenuBar mainMenu;
    private javax.swing.JMenu mnuFile;
    private javax.swing.JMenuItem mnuFileExit;
    private javax.swing.JMenuItem mnuFileViewLogWindow;
    private javax.swing.JPanel panelFtpConfiguration;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelMain;
    private javax.swing.JPanel panelMode;
    private javax.swing.JPanel panelOkCancel;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JPanel panelPackage;
    private javax.swing.JPanel panelRecoverOptions;
    private javax.swing.JPanel panelTargetConfig;
    private javax.swing.JPanel panelTargetList;
    private javax.swing.JButton pbApply;
    private javax.swing.JButton pbApplyLater;
    private javax.swing.JButton pbCheckConfiguration;
    private javax.swing.JButton pbExit;
    private javax.swing.JButton pbHelp;
    private javax.swing.JButton pbRefreshElement;
    private javax.swing.JRadioButton rbActiveModeFTP;
    private javax.swing.JRadioButton rbApplyConfiguration;
    /**
     * Both scheduler radios are package-visible. The worker threads read them directly to choose
     * the target scheduler.
     */
    JRadioButton rbHardwareScheduler;
    private javax.swing.JRadioButton rbPassiveModeFTP;
    private javax.swing.JRadioButton rbRecoverRadios;
    JRadioButton rbSoftwareScheduler;
    private javax.swing.JTextField txtTimeToWait;
    // End of variables declaration//GEN-END:variables

    // Recovery time to wait in seconds
    int m_iRecoverWaitTime = 0;

    /**
     * Check the elements to meet the target configuration.
     * 
     * @param bSoftSchedule True for software scheduling.
     * @param bHardSchedule True for hardware scheduling.
     * @param bPropogateChildren True to propagate to children.
     */
    final void checkElements(boolean bSoftSchedule, boolean bHardSchedule, boolean bPropogateChildren) {

        // Runs on a worker thread. Each enabled row is checked in order, and the results are left
        // only in each element's status and in the children's enabled flags.
        DlgProgress dlg = new DlgProgress(this, true);
        dlg.setRange(0, m_Model.getRowCount());
        dlg.show();
        dlg.setTitle("Checking Elements against Target Configuration ...");
        System.out.println("Checking Elements for Configuration:");
        if (bSoftSchedule) {
            System.out.println("    Software Scheduler: " + bSoftSchedule);
        } else {
            System.out.println("    Hardware Scheduler: " + bHardSchedule);
        }
        System.out.println("    Propagate Children: " + bPropogateChildren);

        // Clearing first ensures the lead-selection moves below are the only selection during the
        // check.
        m_Table.getSelectionModel().clearSelection();
        // Disabled rows are skipped without advancing the progress bar, so progress can jump past
        // them.
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {

            // A Yes answer stops checking, and elements not yet reached keep their earlier status.
            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Element Checking?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Element Checking Cancelled by user.");
                    break;
                }
                dlg.clearCancel();
            }


            NetworkElement el = m_Model.getElement(iLoop);
            // Only enabled elements are checked, and only those can become eligible for later
            // apply or recover passes.
            if(el.getEnabled()) {
                dlg.setProgress(iLoop);
                dlg.setStatusLabel("Checking Element: " + (iLoop + 1) + "/" + m_Model.getRowCount());

                //make sure we are viewing this element
                m_Table.getSelectionModel().setLeadSelectionIndex(iLoop);
                // Column -1 still gives the row's vertical bounds, which is enough to scroll that
                // row into view.
                m_Table.scrollRectToVisible(m_Table.getCellRect(iLoop, -1, true));

                // The boolean result is not needed here, because checkElement records pass or fail
                // on the element as status 4 with an OK text or status 1 with a FAILED text.
                checkElement(el, bSoftSchedule, bHardSchedule, bPropogateChildren);
            }
        }

        dlg.dispose();
        System.out.println("Check Elements Completed.");
    }

    /**
     * Validates one element, then its children, for the chosen scheduler, and sets status 4 with
     * an OK message on success or status 1 with a FAILED message otherwise. It also enables or
     * disables each child, which later decides which subscribers configureRadio updates.
     * bSoftSchedule alone picks the branch, and bPropogateChildren is not read here.
     */
    private boolean checkElement(NetworkElement el, boolean bSoftSchedule, boolean bHardSchedule, boolean bPropogateChildren) {
        //make sure the encryption type matches the encryption type of the package
        String parentEncryption = el.PROPERTIES.getProperty("Encryption Address");
        // The package's encryption type is inferred from its file path text. "AES" or "DES"
        // anywhere in the path decides it, and matching is case-sensitive.
        String packageEncryption = m_thePackage.getFilePath();

        // For example, an element whose Encryption Address is "des" and a package path containing
        // "AES" fails here before any version checks.
        if(parentEncryption.compareToIgnoreCase("DES") == 0  &&  packageEncryption.matches(".*AES.*") ) {
            el.setStatus(1, "FAILED: Encryption Type is DES, Package Identified is of type AES.");
            System.out.println("FAILED: Element Encryption Type is DES, Package Identified is of type AES.\nPlease select an appropriate CNUT software package using the browse button at the top of this screen.");
            return false;
        }

        // A path containing neither AES nor DES passes both encryption tests for either element
        // type.
        if(parentEncryption.compareToIgnoreCase("AES") == 0  &&  packageEncryption.matches(".*DES.*")) {
            el.setStatus(1, "FAILED: Element Encryption Type is AES, Package Identified is of type DES.");
            System.out.println("FAILED: Element Encryption Type is AES, Package Identified is of type DES.\nPlease select an appropriate CNUT software package using the browse button at the top of this screen.");
            return false;
        }

        // Software target: the element and every child must be below version 8.0. For example, an
        // element at 8.0 fails at once. Three children at 7.2, 8.1 and 9.0 disable the last two
        // and produce "(2/3)".
        if(bSoftSchedule) {
            //software scheduling requires the element to be below 8.0

            // If it isn't lower, it must be bigger or equal than the value.
            if(CanopyVersionChecker.compareVersion(el.getSWVersion(), "8.0") >= 0) {
                // The message shows the raw Software Version property, not the parsed value used
                // in the comparison.
                el.setStatus(1,
                             "FAILED: Element >= Canopy 8.0, Current = " +
                             el.PROPERTIES.getProperty("Software Version"));
                return false;
            }


            //make sure all the subscribers are also compatible with this element
            int iErrChildCount = 0;
            // Every child is re-evaluated, so a child disabled by an earlier check becomes enabled
            // again if it now passes.
            for(int jLoop = 0; jLoop < el.getChildCount(); jLoop++) {

                NetworkElement child = el.getChild(jLoop);

                String chldverString = child.getSWVersion();
                // If it isn't lower, it must be bigger or equal than the value to check.
                if(CanopyVersionChecker.compareVersion(chldverString, "8.0") >= 0) {
                    iErrChildCount++;
                    // A disabled child is later skipped by configureRadio, though it stays in the
                    // child list.
                    child.setEnabled(false);
                    System.out.println("ERROR: SM " +
                                       child.getChildDisplayString() +
                                       " Has SW Version >= 8.x, Current = " +
                                       child.PROPERTIES.getProperty("Software Version"));

                } else {
                    child.setEnabled(true);
                }
            }

            // Status 4 here is what processApplyConfiguration and processRecoverRadios later turn
            // into Pending, so only a passing element is configured.
            if(iErrChildCount == 0) {
                el.setStatus(4,
                             "OK: Element is compatible with Target Configuration");
                return true;
            } else {
                el.setStatus(1,
                             "FAILED: Found SMs > Canopy 8.x (" +
                             iErrChildCount +
                             "/" + el.getChildCount() + ")");
            }

            // Reached only when at least one child failed.
            return false;

        }else {
            //HW Scheduling
            //make sure we can actually do it
            CanopyVersionChecker.extractVersion(el.getSoftwareVersion());
            // Hardware target: the element's parsed version must be at least 6.1. For example, 6.0
            // fails here with the raw version text in the message.
            if (el.extractSoftwareVersion() < 6.1f ) {
                el.setStatus(1,
                             "FAILED: Element < Canopy 6.1, Current = " +
                             el.PROPERTIES.getProperty("Software Version"));
                return false;
            }


            int iErrChildCount = 0;
            int iAESCount = 0;
            boolean bAES = false;

            // On an AES element, children must also report hardware-scheduling capability in
            // addition to the version check.
            if(el.PROPERTIES.getProperty("Encryption Address").compareToIgnoreCase("AES") == 0) {
                bAES = true;
            }

            //make sure all the subscribers are also compatible with this element
            for(int jLoop = 0; jLoop < el.getChildCount(); jLoop++) {

                NetworkElement child = el.getChild(jLoop);

                CanopyVersionChecker.extractVersion(child.getSoftwareVersion());
                // The version test comes first, so an old AES child counts only as a version
                // failure and not as an AES failure.
                if ( child.extractSoftwareVersion() < 6.1f ) {
                    iErrChildCount++;

                    child.setEnabled(false);
                    System.out.println("ERROR: SM " +
                                       child.getChildDisplayString() +
                                       " Has SW Version < 6.1, Current = " +
                                       child.PROPERTIES.getProperty("Software Version"));

                } else if(bAES && !child.getIsHardwareSchedCapable()) {
                    // AES failures are counted twice: once in the total and once in iAESCount,
                    // which selects the message below.
                    iErrChildCount++;
                    iAESCount++;
                    child.setEnabled(false);
                } else {
                    child.setEnabled(true);
                }
            }

            // Worked example: five children, one below 6.1 and two AES children without
            // capability, give a total of 3 and an AES count of 2. The AES message then reports
            // "2/5".
            if(iErrChildCount == 0) {
                el.setStatus(
                    4,
                    "OK: Element is compatible with Target Configuration");
                return true;
            } else if(iAESCount == 0) {
                // Used only when every failure was a version failure.
                el.setStatus(1,
                             "FAILED: Found SMs < Canopy 6.1 ("
                             + iErrChildCount + "/" + el.getChildCount()
                             + ")");
            } else {
                // Once any AES failure exists, this message is chosen even if version failures
                // also occurred, and it reports only the AES count.
                el.setStatus(1,
                             "FAILED: Found AES SMs that don't support HW Scheduling "
                             + iAESCount + "/" + el.getChildCount()
                             + ")");
            }

            return false;
        }
    }

    /**
     * Process all selected elements and run on a schedule.
     */
    final void processApplyLater() {
        // The dialog is modal and owned by the frame. Its m_bRun field, read after it closes,
        // decides whether a run starts.
        JDlgApplyLater dlg = new JDlgApplyLater(this, true);

        dlg.show();

        // When the dialog reports a run, the same handler as Run Now is invoked, with its
        // wait-time normalization and mode choice.
        if(dlg.m_bRun) {
            System.out.println("Starting Scheduled Run");
            // Called on this worker thread with a null event. The handler then starts a further
            // thread for the actual run.
            pbApplyActionPerformed(null);
        }
    }


    /**
     * Process all selected elements.
     * 
     * @param bSoftSchedule True for software scheduling.
     * @param bHardSchedule True for hardware scheduling.
     * @param bPropogateChildren True to propagate to children.
     */
    final void processApplyConfiguration(boolean bSoftSchedule, boolean bHardSchedule, boolean bPropogateChildren) {

        //check all the elements one last time before we proceed
        checkElements(bSoftSchedule, bHardSchedule, bPropogateChildren);


        // The check above has already reset statuses, so only elements that passed are marked
        // pending below.
        System.out.println("Applying Configuration:");
        if (bSoftSchedule) {
            System.out.println("    Software Scheduler: " + bSoftSchedule);
        } else {
            System.out.println("    Hardware Scheduler: " + bHardSchedule);
        }
        System.out.println("    Propagate Children: " + bPropogateChildren);

        // The FTP mode is logged from the radio at this moment and fixed for this run when the
        // helper is built below.
        if(getPassiveFtpMode() == true) {
            System.out.println("    FTP Mode: Passive Mode (PASV)");
        } else {
            System.out.println("    FTP Mode: Active Mode");
        }

        //now change the status of all selected modules to pending from success
        m_Table.getSelectionModel().clearSelection();
        // Only enabled elements with status 4 become pending as status 2. Failed elements keep
        // their status and are skipped by the configure loop.
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {
            NetworkElement el = m_Model.getElement(iLoop);

            if(el.getEnabled()) {
                if(el.getStatus() == 4) {
                    el.setStatus(2, "Pending...");
                    m_Model.refreshRow(iLoop);
                }
            }
        }


        // The dialog is created after the pending marking, and its range is the row count, not the
        // number of pending rows.
        DlgProgress dlg = new DlgProgress(this, true);
        dlg.setRange(0, m_Model.getRowCount());
        dlg.show();
        dlg.setStatusLabel("Processing Elements");

        NetworkCommunicationFtpTelnet telnet = new NetworkCommunicationFtpTelnet(getPassiveFtpMode());


        //Backup list of all children from all the elements
        HashMap originalChildren = new HashMap();
        // Both maps are keyed by subscriber MAC, so a MAC seen under two elements keeps only the
        // last element stored.
        HashMap finalChildren = new HashMap();


        //do all the elements first
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {

            // Cancelling stops before the next element. Elements already configured keep their
            // results.
            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Element Checking?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Configuration Cancelled by user.");
                    break;
                }
                dlg.clearCancel();
            }

            NetworkElement el = m_Model.getElement(iLoop);

            // Only status 2 rows are configured, which is exactly the set marked pending above.
            if(el.getEnabled() && el.getStatus() == 2) {
                //make sure we are viewing this element
                dlg.setProgress(iLoop);
                dlg.setStatusLabel("Configuring Element: " + (iLoop + 1) + "/" + m_Model.getRowCount());
                m_Table.getSelectionModel().setLeadSelectionIndex(iLoop);
                m_Table.scrollRectToVisible(m_Table.getCellRect(iLoop, -1, true));


                //save off the list of what we had as original children
                System.out.println("CONFIGURING: " + el.getHostAddress());
                // Original children are recorded only when propagating, because the
                // re-registration comparison below runs only in that case.
                if(bPropogateChildren == true) {
                    for(int childLoop = 0; childLoop < el.getChildCount(); childLoop++) {


                        // The stored child objects are the ones this element holds now. The later
                        // refresh removes them from the element, but the map keeps them for the
                        // error report.
                        originalChildren.put(el.getChild(childLoop).getMAC(), el.getChild(childLoop));
                    }
                }

                // Each element gets its own web connection from its address and password. The
                // FTP/telnet helper is shared across elements.
                NetworkCommunicationWWW www = new NetworkCommunicationWWW(el.getHostAddress(), new String [] { el.getPassword() });


                // configureRadio sets the final status: 4 on full success, or 5 when the element
                // or any child failed.
                configureRadio(el, iLoop, bSoftSchedule, bHardSchedule, bPropogateChildren, www, telnet);
            }
        }

        // A cancel request still set after the loop skips the wait and verification, although the
        // user is told the configuration completed.
        if(dlg.cancelRequested()) {
            dlg.dispose();
            JOptionPane.showMessageDialog(this, "Configuration Completed", "Complete",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Without propagation no subscribers were touched, so nothing is waited for or verified.
        if(bPropogateChildren == false) {
            dlg.dispose();
            System.out.println("Configuring Completed");
            JOptionPane.showMessageDialog(this, "Configuration Completed", "Complete",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        dlg.setStatusLabel2("Waiting for SM Re-registration to Verify");
        // The second progress bar spans 0 to wait−1, matching the iWait values. For example, a
        // wait of 120 fills the bar over 120 one-second steps while the label counts down from 120
        // to 1.
        dlg.setRange2(0, m_iRecoverWaitTime - 1);


        //We must wait a little bit to let the SM's re-register
        for(int iWait = 0; iWait < m_iRecoverWaitTime; iWait++) {
            // Each pass sleeps about one second, so the wait lasts roughly m_iRecoverWaitTime
            // seconds unless it is cancelled.
            dlg.setProgress2(iWait);
            dlg.setStatusLabel2("Waiting for SM Re-registration to Verify... " + (m_iRecoverWaitTime - iWait));

            // Yes ends the wait early, and the check after the loop then returns before
            // verification.
            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Verification?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Verification Cancelled by user.");
                    break;
                }
                dlg.clearCancel();
            }

            try {
                Thread.sleep(1000);
            } catch(Exception ex) {
            }
        }

        // A cancelled wait ends the run here, and the MAC comparison is skipped.
        if(dlg.cancelRequested()) {
            dlg.dispose();
            System.out.println("Configuration completed");
            JOptionPane.showMessageDialog(this, "Configuration Completed", "Complete",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //now remove all children, and repopulate them to make sure everyone re-registered
        dlg.setStatusLabel("Refreshing Element List");
        // The main bar is reused for the refresh pass over all rows.
        dlg.setRange(0, m_Model.getRowCount());
        dlg.setProgress(0);

        // One query helper is created for the whole refresh pass.
        NetworkCommunication netComm = new NetworkCommunication();
        // A cancel during refresh stops the loop, and the check after it returns before comparing
        // MACs.
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {

            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Element Verifying?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Verification Cancelled by user.");
                    break;
                }
                dlg.clearCancel();
            }

            NetworkElement el = m_Model.getElement(iLoop);

            // Only elements that ended at status 4 are re-read. Children of elements left at
            // status 5 never reach finalChildren, so they are reported below as not re-registered.
            if(el.getEnabled() && el.getStatus() == 4) {
                //make sure we are viewing this element
                dlg.setProgress(iLoop);
                dlg.setStatusLabel("Refreshing Element: " + (iLoop + 1) + "/" + m_Model.getRowCount());
                m_Table.getSelectionModel().setLeadSelectionIndex(iLoop);
                m_Table.scrollRectToVisible(m_Table.getCellRect(iLoop, -1, true));

                // The children are cleared first so that the list reflects only what the two
                // queries below find now.
                el.removeAllChildren();

                // Both queries run, and their boolean results are not checked here. Whatever
                // children exist afterwards are recorded.
                netComm.getSMInfo(el);
                telnet.getSMInfo(el);
                m_Model.refreshRow(iLoop);

                //save off all children that we found
                for(int childLoop = 0; childLoop < el.getChildCount(); childLoop++) {

                    // Final children are keyed by MAC, so an original child that reappears under
                    // any element counts as re-registered.
                    finalChildren.put(el.getChild(childLoop).getMAC(), el.getChild(childLoop));
                }
            }
        }


        // Same early exit as before if the refresh pass was cancelled.
        if(dlg.cancelRequested()) {
            dlg.dispose();
            JOptionPane.showMessageDialog(this, "Configuration Completed", "Complete",
                                          JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Configuration completed");
            return;
        }

        //Now check to see if we have all the original children
        dlg.setStatusLabel("Checking SM List...");
        // Every MAC recorded before configuration must be present afterwards. Each one that is
        // missing is logged with the address and LUID stored in its original child object.
        Iterator it = originalChildren.keySet().iterator();

        boolean bHasErrors = false;
        while(it.hasNext()) {
            String macTemp = (String)it.next();

            // Children that are new after configuration are not reported, because only original
            // MACs are checked.
            if(!finalChildren.containsKey(macTemp)) {
                NetworkElement elTemp = (NetworkElement)originalChildren.get(macTemp);
                System.out.println("ERROR: Failed to register Original SM at " + elTemp.getHostAddress() +
                                   ":LUID " + elTemp.getLUID() + " with MAC: " + macTemp);
                bHasErrors = true;
            }
        }

        // The dialog closes before the final message, and the message shows errors if any original
        // MAC was missing.
        dlg.dispose();
        if(bHasErrors) {
            JOptionPane.showMessageDialog(this, "Not All Subscriber Modules reregistered\n"
                                          + "to the Access Points\nPlease check the CNUT Tool\nOutput Window",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            System.out.println("Configuration Completed with Errors");
        } else {
            JOptionPane.showMessageDialog(this, "Configuration Completed Successfully", "Complete",
                                          JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Configuration completed");
        }
    }

    /**
     * Configures one element for the target scheduler, first updating its children when
     * propagating. It returns false only when the final web parameter write fails. Child failures
     * set status 5 but can still end with true, and elements without hardware-scheduling
     * capability return true right after the FPGA update.
     */
    private boolean configureRadio(NetworkElement el, int iModelRow, boolean bSoftSchedule,
                                   boolean bHardSchedule, boolean bPropogateChildren, NetworkCommunicationWWW www,
                                   NetworkCommunicationFtpTelnet ftpTelnet) {

        // The parameter written to devices is "SWHWSched=0" for software or "SWHWSched=1" for
        // hardware, selected by bSoftSchedule alone.
        String strValue = "";
        String strFPGA = "";
        // strFPGA stays empty unless the element's Encryption Address is DES. It then becomes the
        // package's SW or HW FPGA name with ".jbi" appended, for example "X" becomes "X.jbi".
        if (bSoftSchedule) {
            strValue = "SWHWSched=0";

            //What if it is AES????
            if(el.PROPERTIES.getProperty("Encryption Address").compareToIgnoreCase("DES") == 0) {
                strFPGA = m_thePackage.getProperty("SW-FPGA-FILE") + ".jbi";
            }
        } else
        {
            // The else branch covers any call with bSoftSchedule false, including the recover pass
            // that sends the opposite of the user's choice.
            strValue = "SWHWSched=1";

            //What if it is AES????
            if(el.PROPERTIES.getProperty("Encryption Address").compareToIgnoreCase("DES") == 0) {
                strFPGA = m_thePackage.getProperty("HW-FPGA-FILE") + ".jbi";
            }
        }
        // Set below only when propagating. It decides whether the FTP FPGA update runs on the
        // children.
        boolean bHasNonHWSchedulingSMs = false;

        //if we are applying hardware scheduler, and this device is currently
        //scheduling
        if(bHardSchedule && el.getIsHWScheduling()) {
            //should of checked it already but no harm
            System.out.println("OK: Element Already at Target Configuration " + el.getHostAddress());
            // An element already doing hardware scheduling under a hardware target is marked done,
            // and no children are touched.
            el.setStatus(4, "Completed Ok");
            m_Model.refreshRow(iModelRow);
            return true;
        }

        // Counts child failures from both the FPGA update and the per-child parameter writes.
        int iFailedChildren = 0;
        if(bPropogateChildren) {
            //update the children first
            DlgProgress.getProgressDlg().setStatusLabel2("Updating SMs");
            // The second bar's range is child count + 1, but it advances only for hardware-capable
            // children, so it may not fill.
            DlgProgress.getProgressDlg().setRange2(0, el.getChildCount() + 1);
            DlgProgress.getProgressDlg().setProgress2(0);

            // If any child lacks hardware scheduling, the FTP/telnet helper updates the children's
            // FPGA first, and its failure count becomes the starting value here.
            bHasNonHWSchedulingSMs = el.getHasNonHWSchedulingSMs();
            if(bHasNonHWSchedulingSMs) {
                //We need to update all of the children using small FPGA ...
                System.out.println("Element has Pre HWS SMs, updating SMs");

                //try and update any SMs with older FPGA
                ftpTelnet.updateSMElementFpga(el, strFPGA, m_Model, iModelRow,
                                              m_thePackage);
                // The failure count is read from the helper's field after the call, so it reflects
                // only this element's update.
                iFailedChildren = ftpTelnet.m_iUpdateFailedChildren;
            }

            //any SM that has "HardwareSched"
            for(int jLoop = 0; jLoop < el.getChildCount(); jLoop++) {
                // Only children reporting hardware-scheduling capability get the parameter write.
                // Others are neither counted nor reported in this loop.
                NetworkElement child = el.getChild(jLoop);

                if(child.getIsHardwareSchedCapable()) {
                    // The child number shown is derived from the second bar's position. For
                    // example, if the bar is at 2, the label shows "Updating SM 3/N" and the bar
                    // moves to 3.
                    int iProg = DlgProgress.getProgressDlg().getProgress2();
                    DlgProgress.getProgressDlg().setStatusLabel2("Updating SM " + (iProg + 1) + "/" + el.getChildCount());
                    DlgProgress.getProgressDlg().setProgress2(iProg + 1);

                    //if the subscriber is disabled, skip it
                    if(!child.getEnabled()) {
                        // Children disabled by checkElement are skipped without counting as
                        // failures.
                        System.out.println("Skipping SM: " + child.getChildDisplayString());
                    } else {
                        // Status 3 with a progress text shows the element as busy while each child
                        // is written.
                        el.setStatus(3, "Updating SM " + (iProg +
                                                          1) + "/" + el.getChildCount());
                        m_Model.refreshRow(iModelRow);

                        System.out.println("Updating SM: " + (iProg + 1) + "/" + el.getChildCount() + " -> " +
                                           child.getChildDisplayString());

                        // The web connection must first switch to the child's LUID, authenticated
                        // with its MAC and password. Only then can the parameter be written to
                        // that child.
                        if(!www.setActiveLUID(child.getLUID(), child.getMAC(), child.getPassword())) {
                            iFailedChildren++;
                            System.out.println("FAILED: Unable to change to LUID " + child.getLUID());
                        } else {
                            // The child's hardware-scheduling flag is updated only after a
                            // successful write, so later checks see the new state.
                            if(!www.setDeviceParameterForLUID(child, strValue)) {
                                iFailedChildren++;
                                System.out.println("FAILED: Configure SM at LUID " + child.getLUID());
                            } else {
                                // Receives bHardSchedule, so a recover pass that passes the
                                // opposite flags records the temporary state.
                                child.setIsHWScheduling(bHardSchedule);
                            }
                        }
                    }
                }
            }
        }

        //report any children that failed
        if(iFailedChildren > 0) {
            // The failure count is reported against the total child count. Disabled and
            // non-capable children are included in that total though never attempted.
            System.out.println("FAILED: Unable to Configure all Subscriber Modules of Element");
            System.out.println("Failed to Configure " +
                               iFailedChildren + "/" +
                               el.getChildCount());
            // Status 5 marks child failures, and the success branch below leaves it in place.
            el.setStatus(5, "Failed to Configure " +
                         iFailedChildren + "/" +
                         el.getChildCount());
            m_Model.refreshRow(iModelRow);
        }

        //Can we actually do HW Scheduling????
        if(!el.getIsHardwareSchedCapable()) {
            //We need to update the FPGA via FTP
            ftpTelnet.updateSMElementFpga(el, strFPGA, m_Model, iModelRow,
                                          m_thePackage);
            // The element's FPGA is updated through FTP instead of the parameter write, and the
            // result is true whatever happened during that update.
            return true;
        }

        // Only elements with hardware-scheduling capability reach the parameter write.
        System.out.println("Configuring Element " + el.getHostAddress());


        // A failed write sets status 5 and returns false. processRecoverRadios then skips the
        // element.
        if(!www.setDeviceParameter(el, strValue)) {
            System.out.println("FAILED: Configure Element " + el.getHostAddress());
            el.setStatus(5, "Failed Configure");
            m_Model.refreshRow(iModelRow);
            return false;
        } else {
            // On success the element's scheduling flag is recorded. Status 4 is set only when no
            // child failed.
            System.out.println("OK: Element Configured " + el.getHostAddress());
            // Subscriber Modules that failed keep the element's failure status set above.
            if(iFailedChildren == 0)
                el.setStatus(4, "Completed Ok");
            // Recorded even when children failed, because the element itself accepted the setting.
            el.setIsHWScheduling(bHardSchedule);
            m_Model.refreshRow(iModelRow);
            return true;
        }
    }

    /**
     * Process all selected parents to recover a Misconfigured radio by
     * temporarily configuring to a different configuration.
     * 
     * @param bSoftSchedule True for software scheduling.
     * @param bHardSchedule True for hardware scheduling.
     * @param bPropogateChildren True to propagate to children.
     */
    final void processRecoverRadios(boolean bSoftSchedule, boolean bHardSchedule, boolean bPropogateChildren) {

        //check all the elements one last time before we proceed
        checkElements(bSoftSchedule, bHardSchedule, false);

        // The check above passes false for propagation, which checkElement does not read, so the
        // outcome matches a normal check.
        System.out.println("Recovering Radios, Target Configuration:");
        if (bSoftSchedule) {
            System.out.println("    Software Scheduler: " + bSoftSchedule);
        } else {
            System.out.println("    Hardware Scheduler: " + bHardSchedule);
        }

        if(getPassiveFtpMode() == true) {
            System.out.println("    FTP Mode: Passive Mode (PASV)");
        } else {
            System.out.println("    FTP Mode: Active Mode");
        }


        // Same pending rule as apply mode: only enabled elements that passed the check become
        // status 2.
        m_Table.getSelectionModel().clearSelection();

        //now change the status of all selected modules to pending from success
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {

            NetworkElement el = m_Model.getElement(iLoop);

            // Elements that failed the check keep their failure status and are not recovered.
            if(el.getEnabled() && el.getStatus() == 4) {
                el.setStatus(2, "Pending...");
                m_Model.refreshRow(iLoop);
            }
        }

        // The main bar covers all rows, and the second bar is reused for each element's reboot
        // countdowns.
        DlgProgress dlg = new DlgProgress(this, true);
        dlg.setRange(0, m_Model.getRowCount());
        dlg.show();
        dlg.setStatusLabel("Recovering Elements ...");

        // One query helper and one FTP/telnet helper are shared by all elements in the recovery.
        NetworkCommunication netComm = new NetworkCommunication();
        NetworkCommunicationFtpTelnet telnet = new NetworkCommunicationFtpTelnet(getPassiveFtpMode());

        //From original SM
        HashMap originalChildren = new HashMap();
        //From Recovered SM
        HashMap recoveredChildren = new HashMap();
        //From Final SM
        HashMap finalChildren = new HashMap();

        //Recover all of the elements
        for(int iLoop = 0; iLoop < m_Model.getRowCount(); iLoop++) {

            // Yes stops before the next element. Elements not yet reached stay pending.
            if(dlg.cancelRequested()) {
                if(JOptionPane.showConfirmDialog(this, "Cancel Element Recovery?", "Cancel",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.out.println("Recover Cancelled by user.");
                    break;
                }
                dlg.clearCancel();
            }

            NetworkElement el = m_Model.getElement(iLoop);

            // Each pending element goes through four stages: temporary opposite configuration,
            // wait, target configuration, then wait and re-read.
            if(el.getEnabled() && el.getStatus() == 2) {
                //make sure we are viewing this element

                dlg.setProgress(iLoop);
                dlg.setStatusLabel("Recovering Element: " + (iLoop + 1) + "/" + m_Model.getRowCount());

                m_Table.getSelectionModel().setLeadSelectionIndex(iLoop);
                m_Table.scrollRectToVisible(m_Table.getCellRect(iLoop, -1, true));

                // In recovery, original children are always recorded, because propagation is
                // always applied in the second stage.
                System.out.println("Recovering: " + el.getHostAddress());
                // Recorded before the children are cleared on the next step, so the map holds the
                // original child objects for the final report.
                for(int childLoop = 0; childLoop < el.getChildCount(); childLoop++) {
                    originalChildren.put(el.getChild(childLoop).getMAC(), el.getChild(childLoop));
                }

                //empty element list
                el.removeAllChildren();

                // The connection is reused for both configureRadio calls on this element.
                NetworkCommunicationWWW www =
                    new NetworkCommunicationWWW(el.getHostAddress(), new String[] { el.getPassword() });


                // The print shows the opposite of the target. A hardware target logs "Software
                // Scheduler: true" for the temporary stage, and a software target logs "Hardware
                // Scheduler: false".
                System.out.println("Temporary new Configuration: ");
                if (!bSoftSchedule) {
                    System.out.println("    Software Scheduler: " + !bSoftSchedule);
                } else {
                    System.out.println("    Hardware Scheduler: " + !bHardSchedule);
                }
                //configure the element
                if(configureRadio(el, iLoop, !bSoftSchedule, !bHardSchedule, false, www, telnet)) {
                    //wait for the Reboot
                    int iWaitTime = m_iRecoverWaitTime;
                    // Countdown of m_iRecoverWaitTime seconds. For example, 120 shows "120...
                    // Rebooting/Reregistering" down to "1...", one step per second, while the
                    // second bar climbs from 0.
                    dlg.setRange2(0, iWaitTime);
                    dlg.setProgress2(0);
                    while(iWaitTime > 0) {
                        el.setStatus(3, "" + iWaitTime + "... Rebooting/Reregistering");
                        dlg.setStatusLabel2("Waiting for Reboot/Reregister ... " + iWaitTime);
                        dlg.setProgress2(dlg.getProgress2() + 1);

                        // Counting down before the sleep means the loop runs exactly the starting
                        // number of times.
                        iWaitTime--;
                        m_Model.refreshRow(iLoop);

                        // Yes breaks out of the countdown. The check after the loop then breaks
                        // out of the element loop as well.
                        if(dlg.cancelRequested()) {
                            if(JOptionPane.showConfirmDialog(this, "Cancel Element Recovery?", "Cancel",
                                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                System.out.println("Recover Cancelled by user.");
                                break;
                            }
                            dlg.clearCancel();
                        }

                        try {
                            Thread.sleep(1000);
                        } catch(Exception ex) {
                        }
                    }

                    // A cancel request still set ends the whole recovery, and the element stays at
                    // its countdown status.
                    if(dlg.cancelRequested()) {
                        break;
                    }


                    // The children are queried again after the temporary reboot to see which
                    // subscribers registered under the opposite scheduler.
                    System.out.println("Updating Element Children");
                    el.setStatus(3, "Checking for Subscriber Modules ...");
                    m_Model.refreshRow(iLoop);


                    // If either query fails, the element gets status 1 and is skipped, and its
                    // children are not recorded as recovered or final.
                    if(netComm.getSMInfo(el) == false) {
                        System.out.println("ERROR: " + el.getHostAddress() + " -> Unable to retrieve Subscriber Module Information");
                        el.setStatus(1,
                                     "Unable to Communicate/Extract Subscriber Module Information");
                        m_Model.refreshRow(iLoop);
                        continue;
                    }

                    if(telnet.getSMInfo(el) == false) {
                        System.out.println("ERROR: " + el.getHostAddress() + " -> Unable to retrieve Subscriber Module Information");
                        el.setStatus(1,
                                     "Unable to Communicate/Extract Subscriber Module Information");
                        m_Model.refreshRow(iLoop);
                        continue;
                    }

                    // The row is refreshed to show the new child count before the target check.
                    m_Model.refreshRow(iLoop); //so the USER knows this is still going on ...
                    System.out.println("Found Subscriber Modules: " + el.getChildCount());
                    for(int childLoop = 0; childLoop < el.getChildCount(); childLoop++) {

                        // Recovered MACs are verified at the end, so subscribers that appeared
                        // only after the temporary change must also be present at the finish.
                        recoveredChildren.put(el.getChild(childLoop).getMAC(), el.getChild(childLoop));
                    }

                    // Re-checks against the real target with the freshly read children. Its
                    // enabled flags on those children decide which ones the next configureRadio
                    // writes.
                    if(!checkElement(el, bSoftSchedule, bHardSchedule, bPropogateChildren)) {
                        m_Model.refreshRow(iLoop);
                        continue;
                    }

                    System.out.println("Applying Target Configuration: ");
                    if (bSoftSchedule) {
                        System.out.println("    Software Scheduler: " + bSoftSchedule);
                    } else {
                        System.out.println("    Hardware Scheduler: " + bHardSchedule);
                    }

                    // Always propagates in this stage. A false result, meaning the element write
                    // failed, leaves status 5 and skips the element.
                    if(!configureRadio(el, iLoop, bSoftSchedule, bHardSchedule, true, www, telnet)) {
                        continue;
                    }


                    // Second countdown of the same length to let subscribers re-register after the
                    // target change.
                    iWaitTime = m_iRecoverWaitTime;
                    System.out.println("Waiting for SM Re-reregistration to verify new SM count");
                    dlg.setStatusLabel2("Waiting for Reboot/Reregister ..." + iWaitTime);
                    dlg.setRange2(0, iWaitTime);
                    dlg.setProgress2(0);
                    // Same countdown and cancel behaviour as the first wait.
                    while(iWaitTime > 0) {
                        el.setStatus(3, "" + iWaitTime + "... Rebooting/Reregistering");
                        m_Model.refreshRow(iLoop);
                        dlg.setStatusLabel2("Waiting for Reboot/Reregister ... " + iWaitTime);
                        dlg.setProgress2(dlg.getProgress2() + 1);
                        iWaitTime--;

                        if(dlg.cancelRequested()) {
                            if(JOptionPane.showConfirmDialog(this, "Cancel Element Recovery?", "Cancel",
                                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                System.out.println("Recover Cancelled by user.");
                                break;
                            }
                            dlg.clearCancel();
                        }

                        try {
                            Thread.sleep(1000);
                        } catch(Exception ex) {
                        }
                    }

                    // A cancel here ends the recovery without re-reading this element's children.
                    if(dlg.cancelRequested()) {
                        break;
                    }

                    // The children are cleared again so the final list holds only subscribers
                    // registered after the target configuration.
                    el.removeAllChildren();
                    // Because of the short-circuit, telnet is queried only when the first query
                    // succeeds. Either failure marks the element status 1 and skips the final
                    // recording.
                    if(!netComm.getSMInfo(el) || !telnet.getSMInfo(el)) {
                        System.out.println("ERROR: " + el.getHostAddress() + " -> Unable to retrieve Subscriber Module Information");
                        el.setStatus(1,
                                     "Unable to Communicate/Extract Subscriber Module Information");
                        m_Model.refreshRow(iLoop);
                        continue;
                    }
                    m_Model.refreshRow(iLoop);

                    // Status 4 is set only after both final queries succeed.
                    el.setStatus(4, "Completed Ok");
                    //save off the list of what we have as final children
                    for(int childLoop = 0; childLoop < el.getChildCount(); childLoop++) {

                        // The final MAC set covers all elements, so a subscriber that moved to
                        // another element still counts as registered.
                        finalChildren.put(el.getChild(childLoop).getMAC(), el.getChild(childLoop));
                    }
                    m_Model.refreshRow(iLoop);
                }
            }
        }

        // After a cancel, the recovery ends with only a log line: no dialog and no MAC
        // verification.
        if(dlg.cancelRequested()) {
            dlg.dispose();
            System.out.println("Recovery Completed");
            return;
        }

        System.out.println("Verifying Final SM List");
        // First pass: every original MAC must be in the final set. Elements skipped after a
        // failure contribute original MACs but no final ones, so their subscribers are reported
        // here.
        Iterator it = originalChildren.keySet().iterator();
        boolean bHasErrors = false;
        while(it.hasNext()) {
            String macTemp = (String)it.next();

            if(!finalChildren.containsKey(macTemp)) {
                NetworkElement elTemp = (NetworkElement)originalChildren.get(macTemp);
                System.out.println("ERROR: Failed to register Original SM at " + elTemp.getHostAddress() +
                                   ":LUID " + elTemp.getLUID() + "with MAC: " + macTemp);
                bHasErrors = true;
            }
        }

        // Second pass: every MAC seen after the temporary configuration must also be in the final
        // set.
        it = recoveredChildren.keySet().iterator();
        while(it.hasNext()) {
            String macTemp = (String)it.next();

            if(!finalChildren.containsKey(macTemp)) {
                NetworkElement elTemp = (NetworkElement)recoveredChildren.get(macTemp);
                System.out.println("ERROR: Failed to register Recovered SM at " + elTemp.getHostAddress() +
                                   ":LUID " + elTemp.getLUID() + " MAC: " + macTemp);
                bHasErrors = true;
            }
        }
        dlg.dispose();

        // The result dialog reports errors if either pass found a missing MAC.
        if(!dlg.cancelRequested()) {
            if(bHasErrors) {
                JOptionPane.showMessageDialog(this, "Not All Subscriber Modules reregistered\n"
                                              + "to the Access Points\nPlease check the CNUT Tool\nOutput Window",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                System.out.println("Recovery Completed with Errors");
            } else {
                JOptionPane.showMessageDialog(this, "Recovery Completed Successfully", "Recover",
                                              JOptionPane.INFORMATION_MESSAGE);
                System.out.println("Recovery Completed Ok");
            }
        }
    }
}
