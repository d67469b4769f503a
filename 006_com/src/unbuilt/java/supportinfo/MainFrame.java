/*
 * Collects support information into one zip archive from a Swing window. At startup the
 * constructor redirects System.out into an in-memory run log, reads semicolon-separated element
 * lines from standard input and pre-fills attachment paths from environment variables. Run starts
 * generateOutputFile on a background thread. That method adds the ticked files, with passwords
 * masked in the archive file, then logs in to each supported element through a CanopyWWW2 session
 * and stores its pages under Devices/. It finishes by writing an HTML index and the run log. The
 * attach methods share m_strZipRoot, m_strPrimaryIndex, m_strLastFilePath, the current session
 * m_WWW and the growing login list.
 */
package supportinfo;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * One class holds both the form and the report builder, so the UI fields (checkboxes, path text
 * fields) are read directly by the generation code as its input.
 */
public class MainFrame extends javax.swing.JFrame 
{
   // Extracted Element List from CNUT
         Vector   m_elementStringList = new Vector();
         
   static   MainFrame            m_RefToMe = null;   
   static   public MainFrame getMainFrame ()
   {
      return m_RefToMe;
   }
   
   // Debugging Output and Tool Run Log
   FilterOutputStream            m_DebugStream = null;
   /**
    * Receives every character printed to System.out once the constructor has installed the filter
    * stream. generateOutputFile empties it at the start of a run and stores it last as
    * toolrunlog.txt, so the zipped log holds only that run's output.
    */
   String                        m_strCurrentLog = "";
   
   // General Misc Info
   HashSet m_SupportedDevices = new HashSet();
   /**
    * The lookup upper-cases its argument because the set holds upper-case IDs, so "bh20" matches
    * "BH20" while "BHM" does not. A null argument throws from toUpperCase.
    */
   public boolean isSupportedDevice (String deviceTypeID)
   {
      if (m_SupportedDevices.contains(deviceTypeID.toUpperCase()))
      {
         return true;
      }
      return false;
   }
   
   /** Creates new form MainFrame */
   public MainFrame() 
   {
      // These are the only device type IDs that attachElementPages will process. Any element whose
      // type field is not listed is logged as SKIP UNSUPPORTED and gets no link in the index.
      m_SupportedDevices.add("AP");
      m_SupportedDevices.add("APAS");
      m_SupportedDevices.add("BH");
      m_SupportedDevices.add("BH20");
      m_SupportedDevices.add("CMM");
      m_SupportedDevices.add("CMM4");
      m_SupportedDevices.add("SM");
      m_SupportedDevices.add("ULAP");
      m_SupportedDevices.add("OSU");
      
      // Holds a placeholder prefix until the constructor or the output browse button calls
      // updateZipRoot with the real output file name.
      m_strZipRoot = "SupportInfo/";
      m_strDeviceRoot = "Devices/";
      m_strPrimaryIndex = "";
      m_strLastFilePath = "";
      m_WWW = null;
      // Collects every distinct login ID and password pair seen while processing elements, newest
      // first. The list is never cleared, so later devices and later runs retry every earlier
      // credential.
      m_userLoginAcctList = new LinkedList();
      m_DeviceFileLists = new DeviceFileLists();
      
      // Initialize UI Components
      initComponents ();
      
      // Intialize Logging
      LoggingUtils m_logger = LoggingUtils.getLogger();
      // Sets the shared logger to INFO before anything else is logged.
      int severityLevel = LoggingUtils.getLogSeverityLevelInt("INFO");  //default
      m_logger.setSeverityLevel(severityLevel);
      
      // Link System.out to both System.out and the Tool Run Log
      m_DebugStream = new FilterOutputStream(System.out)
      {
         // Each byte goes first to the original console stream, with its exceptions swallowed so
         // that capture continues, and is then appended as one char. A multi-byte character
         // therefore lands in the log as several separate chars.
         public void write (int b) throws IOException
         {
            try { out.write(b); } catch (Exception e) {}
            m_strCurrentLog += "" + ((char)b);
         }
         // Decodes the whole array with the platform default charset before appending it to the
         // log.
         public void write (byte[] b) throws IOException
         {
            try { out.write(b); } catch (Exception e) {}
            m_strCurrentLog += new String(b);
         }
         // This override keeps bulk writes from falling back to FilterOutputStream's default
         // one-byte-at-a-time loop, and decodes the slice with the default charset.
         public void write (byte[] b, int off, int len) throws IOException
         {
            try { out.write(b, off, len); } catch (Exception e) {}
            m_strCurrentLog += new String(b, off, len);
         }
      };
      
      // From here on, every System.out call in the process passes through the filter. That
      // includes the progress lines printed by the attach methods during a run.
      PrintStream ps = new PrintStream(m_DebugStream);
      System.setOut(ps);
      
      pack();

      //
      // Process all extracted element strings
      //
      try
      {
      // Printed after the redirect, so this line already appears in the run log.
      System.out.println("Receiving Element List, Please Wait ...");      
      // ready() does not block. The loop below therefore polls once per second for at most 10
      // seconds, waiting for the first input to arrive.
      BufferedReader rdr=new BufferedReader(new InputStreamReader(System.in));      
      String element;
      int iReaderWait = 0;
      
      // If no input shows up within the ten one-second polls, the while loop below sees ready()
      // false and the element list stays empty.
      for (iReaderWait = 0; (iReaderWait < 10); iReaderWait++)
      {
         if (rdr.ready()) break;
         try
         {
            Thread.sleep (1000);
         }
         catch (Exception e) {}
      }
            
      // Each line read becomes one element string. After every line the code waits up to 10 × 500
      // ms = 5 seconds for more input, and a gap longer than that ends reading for good.
      while (rdr.ready()) 
      {
         element = rdr.readLine();
         m_elementStringList.add(element);
         for (iReaderWait = 0; (iReaderWait < 10); iReaderWait++)
         {
            if (rdr.ready()) break;
            try
            {
               Thread.sleep (500);
            }
            catch (Exception e) {}
         }
      }
      }
      catch (Exception e) {}
      
      //
      // Setup Form Fields based on common environment variables
      //
      String strEventLogPath = "";
      // Each path stays null when its environment variable is unset, which is why the checks
      // further down test for null before using it.
      String strArchiveFilePath = "";
      String strSettingsFilePath = "";
      
      try
      {
         // If getenv throws, the catch below reads the system properties LogFile, NetFile and
         // SettingsFile instead, each defaulting to an empty string.
         strEventLogPath = System.getenv("CANOPYNETWORKUPDATER.EVENT_LOG_PATH");
         strArchiveFilePath = System.getenv("CANOPYNETWORKUPDATER.SYSTEM_LAST_ARCHIVE_FILE");
         strSettingsFilePath = System.getenv("CANOPYNETWORKUPDATER.SETTINGS_FILE_PATH");
      }
      catch (Throwable e)
      {
         strEventLogPath = System.getProperty("LogFile", "");
         strArchiveFilePath = System.getProperty("NetFile", "");
         strSettingsFilePath = System.getProperty("SettingsFile", "");
      }
      
      // Trims surrounding whitespace so that a value made only of spaces counts as empty in the
      // length checks below.
      if (strEventLogPath != null) strEventLogPath = strEventLogPath.trim();
      if (strArchiveFilePath != null) strArchiveFilePath = strArchiveFilePath.trim();
      if (strSettingsFilePath != null) strSettingsFilePath = strSettingsFilePath.trim();
      
      // Clears all three path fields and unticks their checkboxes first. As a result, only paths
      // that exist on disk end up ticked.
      setEventLogPath("");
      setArchiveFilePath("");
      setSettingsPath ("");
      
      // EventLogPath to set into the Tool
      if ((strEventLogPath != null) && (strEventLogPath.length() > 0))
      {
         try
         {
            // The file is only tested with exists(). An unreadable but existing path is still
            // preset and fails later inside attachFileToZip.
            File   file = new File(strEventLogPath);
            
            // Make sure file exists
            if (file.exists()) setEventLogPath(file.getPath());
         }
         catch (Exception e) {}
      }
      
      // NetFile Path to set into the Tool
      if ((strArchiveFilePath != null) && (strArchiveFilePath.length() > 0))
      {
         try
         {
            File   file = new File(strArchiveFilePath);
            
            // Make sure file exists
            if (file.exists()) setArchiveFilePath(file.getPath());
         }
         catch (Exception e) {}
      }
      
      // LastPrefsPath Path to set into the Tool
      if ((strSettingsFilePath != null) && (strSettingsFilePath.length() > 0))
      {
         try
         {
            File   file = new File(strSettingsFilePath);
            
            // Make sure file exists
            if (file.exists()) setSettingsPath(file.getPath());
         }
         catch (Exception e) {}
      }
      
      // Always Set the output file to the Current Directory
      try
      {
         // The chooser is never shown. It is created only to read its default current directory,
         // which becomes the folder for the report file.
         JFileChooser dlg = new JFileChooser();
         String curDir = dlg.getCurrentDirectory().getPath();
         // The file name is this fixed prefix, a twelve-digit stamp from getFileDateTimeString and
         // ".zip". A new name is produced at each start, so a new report does not overwrite an
         // earlier one.
         String strFileName = "CanopySupportInfo_";
         
         // Create Date Time stamp for file name
         strFileName += getFileDateTimeString();
         strFileName += ".zip";
         
         File file = new File (curDir, strFileName);
         setOutputFilePath(file.getPath());
         
         // Create ZIP Root Path
         updateZipRoot(file.getName());
      }
      catch (Exception e) {}
      
      System.out.println("Tool Ready");
   }
   
   /**
    * Function to obtain a Date/Time String in the format YYMMDDHHMMSS for use in saving files
    */
   String getFileDateTimeString ()
   {
      // Builds the stamp by concatenating six fields, each left-padded with "0" when below 10. The
      // Calendar uses the default time zone. The year has 2000 (or 1900) subtracted, and a
      // remainder of 100 or more is written unpadded, which widens the stamp.
      String strReturnValue = "";
      
      // Create Date Time stamp for file name
      Calendar reportCalender = Calendar.getInstance();
      int iTemp;
      
      // Year
      iTemp = reportCalender.get(Calendar.YEAR);
      if (iTemp >= 2000)
         iTemp -=2000;
      else
         iTemp -= 1900;
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      // Month
      iTemp = reportCalender.get(Calendar.MONTH) + 1;   // Note: FIRST month is 0
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      // Day
      iTemp = reportCalender.get(Calendar.DAY_OF_MONTH);
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      // Hour
      iTemp = reportCalender.get(Calendar.HOUR_OF_DAY);
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      // Minute
      iTemp = reportCalender.get(Calendar.MINUTE);
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      // Second
      iTemp = reportCalender.get(Calendar.SECOND);
      if (iTemp < 10) strReturnValue += "0" + iTemp;
      else            strReturnValue += iTemp;
      
      return strReturnValue;
   }
   
   /**
    * The checkbox follows the text: an empty path unticks it and any other path ticks it. Passing
    * "" is therefore how an attachment is switched off.
    */
   void setEventLogPath (String strPath)
   {
      txtEventLogFile.setText (strPath);
      
      if (strPath.length() == 0) 
               ckAttachCNUTEventLogFile.setSelected (false);
            else ckAttachCNUTEventLogFile.setSelected (true);
   }
   
   /**
    * Same rule as setEventLogPath: a non-empty path ticks the settings attachment and an empty one
    * unticks it.
    */
   void setSettingsPath (String strPath)
   {
      txtCNUTSettingsFile.setText (strPath);
      
      if (strPath.length() == 0) 
               ckAttachCNUTSettingsFile.setSelected (false);
            else ckAttachCNUTSettingsFile.setSelected (true);
   }
   
   /**
    * Same rule for the archive file: the checkbox is ticked exactly when the path is non-empty.
    */
   void setArchiveFilePath (String strPath)
   {
      txtNetworkArchiveFile.setText (strPath);
      
      if (strPath.length() == 0) 
               ckAttachNetworkArchiveFile.setSelected (false);
            else ckAttachNetworkArchiveFile.setSelected (true);
   }
   
   /**
    * Run stays disabled while the output path is empty, because generateOutputFile reads this
    * field as the target file.
    */
   void setOutputFilePath (String strPath)
   {
      txtOutputFile.setText (strPath);
      
      // Setup Buttons
      if (strPath.length() == 0) 
               pbRun.setEnabled (false);
            else pbRun.setEnabled (true);
   }
   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      // Builds a bottom row with help, Run and Exit, and a top column of titled panels for the
      // output file, settings file, archive file and event log. Each panel has a read-only path
      // field and a browse button.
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

      // The close box does nothing by itself. The window listener below routes it through
      // exitForm, so closing the window asks for the same confirmation as Exit.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      setTitle("Canopy Customer Support Information Tool");
      addWindowListener(new java.awt.event.WindowAdapter() {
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
      // The path fields are read-only, so a path changes only through a browse button or the
      // constructor's environment lookup.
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

      // Two rows in one column: the attach checkbox above the path field and browse button.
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

      // A row count of zero lets GridLayout add as many rows as there are children, in a single
      // column.
      panelNetworkArchiveFile.setLayout(new java.awt.GridLayout(0, 1));

      panelNetworkArchiveFile.setBorder(new javax.swing.border.TitledBorder("Network Archive File"));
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

      // Sizes the frame to the components. The constructor packs again after installing the log
      // stream.
      pack();
   }//GEN-END:initComponents

   // File Types
   static Pattern   m_SettingsFileFilter = Pattern.compile(".*\\.txt");
   /**
    * Keeps the accept-all filter and adds a *.txt filter. Cancel leaves the current path
    * untouched. A chosen file goes through setSettingsPath, which also ticks the checkbox. Any
    * exception is ignored.
    */
   private void pbBrowseSettingsFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbBrowseSettingsFileActionPerformed
      try
      {
         JFileChooser chooser = new JFileChooser();
         chooser.setAcceptAllFileFilterUsed(true);
         chooser.addChoosableFileFilter(new JFileChooser_GenericFilter( "Settings Files (*.txt)", m_SettingsFileFilter));
         
         int returnVal = chooser.showOpenDialog(this);
         if(returnVal != JFileChooser.APPROVE_OPTION) 
         {
            return;
         }
         setSettingsPath(chooser.getSelectedFile().getPath());
      }
      catch (Exception e) 
      {
         return;
      }
      
   }//GEN-LAST:event_pbBrowseSettingsFileActionPerformed

   static Pattern   m_LogFileFilter = Pattern.compile(".*\\.log");
   /**
    * Same flow as the settings browse, with a *.log filter, and the choice is stored through
    * setEventLogPath.
    */
   private void pbBrowseEventLogFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbBrowseEventLogFileActionPerformed
      try
      {
         JFileChooser chooser = new JFileChooser();
         chooser.setAcceptAllFileFilterUsed(true);
         chooser.addChoosableFileFilter(new JFileChooser_GenericFilter( "Event Log Files (*.log)", m_LogFileFilter));

         int returnVal = chooser.showOpenDialog(this);
         if(returnVal != JFileChooser.APPROVE_OPTION) 
         {
            return;
         }
         setEventLogPath(chooser.getSelectedFile().getPath());
      }
      catch (Exception e) 
      {
         return;
      }
   }//GEN-LAST:event_pbBrowseEventLogFileActionPerformed

   static Pattern   m_NetworkArchiveFileFilter = Pattern.compile(".*\\.net");
   /**
    * Same flow again with a *.net filter. The chosen archive is only read and password-masked when
    * Run is pressed.
    */
   private void pbBrowseArchiveFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbBrowseArchiveFileActionPerformed

      try
      {        
         JFileChooser chooser = new JFileChooser();
         chooser.setAcceptAllFileFilterUsed(true);
         chooser.addChoosableFileFilter(new JFileChooser_GenericFilter( "Network Archive Files (*.net)", m_NetworkArchiveFileFilter));

         int returnVal = chooser.showOpenDialog(this);
         if(returnVal != JFileChooser.APPROVE_OPTION) 
         {
            return;
         }
         setArchiveFilePath(chooser.getSelectedFile().getPath());
      }
      catch (Exception e) 
      {
         return;
      }
   }//GEN-LAST:event_pbBrowseArchiveFileActionPerformed

   static Pattern   m_OutputFileFilter = Pattern.compile(".*\\.zip");
   /**
    * Prefix of every entry name in the zip, ending in "/". updateZipRoot sets it, for example to
    * "report/" for report.zip.
    */
   String m_strZipRoot; 
   /**
    * Subfolder under the zip root where each element gets its own folder, named by
    * getDeviceSubFolderName.
    */
   String m_strDeviceRoot;
   /**
    * HTML for items.html, built up across a run: generateOutputFile starts it and
    * addFileToPrimaryIndex appends to it.
    */
   String m_strPrimaryIndex;
   
   /**
    * Written into the target attribute of index links. Attached files open in "main" and
    * per-device index pages open in "contents".
    */
   static final String TARGET_CONTENTS = "contents";
   static final String TARGET_MAIN = "main";
   
   /**
    * Set by each attach method to the name it used for the entry, without the zip root.
    * attachEventLogFile and attachSettingsFile read it right after a successful attach, so they
    * can link to the real stored name.
    */
   String m_strLastFilePath;
   /**
    * Indexes into an element line split on ";". Example: "host1;ESN1;AP;X;comm;pw;ver" gives host
    * "host1", ESN "ESN1", type "AP", password "pw" and software version "ver". Indexes 12–15 are
    * only present on longer lines.
    */
   static final int PARAM_HOST                  = 0;
   static final int PARAM_ESN                   = 1;
   static final int PARAM_DEVICETYPE            = 2;
   static final int PARAM_ENCRYPTTYPE           = 3;
   static final int PARAM_COMMUNITY             = 4;
   static final int PARAM_PASSWORD              = 5;
   static final int PARAM_SWVER                 = 6;
   static final int PARAM_BOOTVER               = 7;
   static final int PARAM_HWVER                 = 8;
   static final int PARAM_SITENAME              = 9;
   static final int PARAM_SITECONTACT           = 10;
   static final int PARAM_SITELOCATION          = 11;
   static final int PARAM_DETECTEDPARENT        = 12;
   static final int PARAM_DETECTEDPARENTPASSWORD= 13;
   static final int PARAM_LOGINID               = 14;
   static final int PARAM_DETECTEDPARENTLOGINID = 15;
   /**
    * Session for the element being processed. processElement or processLUID replaces it for each
    * element, preProcessDeviceType reuses it, and attachElementPages calls destroy after each
    * element.
    */
   CanopyWWW2     m_WWW;
   LinkedList     m_userLoginAcctList;
   /**
    * Supplies the list of DevicePage entries for a device type on the pre-R8 path of
    * processElement. A null list means the type is skipped.
    */
   DeviceFileLists m_DeviceFileLists;
   
   /**
    * Offers only the zip filter and appends ".zip" when missing, to both the full path and the
    * name. For example, typing "report" sets the output path to ".../report.zip" and the zip root
    * to "report/".
    */
   private void pbBrowseOutputFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbBrowseOutputFileActionPerformed
      try 
      {
         JFileChooser chooser = new JFileChooser();
         chooser.addChoosableFileFilter(new JFileChooser_GenericFilter( "Zip Files (*.zip)", m_OutputFileFilter));
         chooser.setAcceptAllFileFilterUsed(false);
         
         int returnVal = chooser.showSaveDialog(this);
         if(returnVal != JFileChooser.APPROVE_OPTION) 
         {
            return;
         }
         
         String   strTargetFile = chooser.getSelectedFile().getPath();
         if (!strTargetFile.endsWith(".zip")) strTargetFile += ".zip";
         
         // Save Target Path
         setOutputFilePath(strTargetFile);
         
         // Create ZIP Root Path
         String   strFileName = chooser.getSelectedFile().getName();
         if (!strFileName.endsWith(".zip")) strFileName += ".zip";
         updateZipRoot (strFileName);
      }
      catch (Exception e) 
      {
         return;
      }
   }//GEN-LAST:event_pbBrowseOutputFileActionPerformed

   private void pbHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbHelpActionPerformed
      DlgHelp dlg = new DlgHelp (this, true, false);
      dlg.setVisible (true);
      return;
   }//GEN-LAST:event_pbHelpActionPerformed

   /**
    * Generation runs off the event thread so the Swing event queue stays free for the progress and
    * confirmation dialogs while elements are fetched.
    */
   private void pbRunActionPerformed(java.awt.event.ActionEvent evt) 
   {//GEN-FIRST:event_pbRunActionPerformed
      // Start Thread to generate the output file
      Thread generateThread = new Thread() 
                  {
                     public void run() { generateOutputFile(); }
                  };

      generateThread.start();   
   }//GEN-LAST:event_pbRunActionPerformed

   private void pbExitActionPerformed(java.awt.event.ActionEvent evt) 
   {//GEN-FIRST:event_pbExitActionPerformed
      // exitForm ignores its event argument, so passing null is enough.
      exitForm(null);
   }//GEN-LAST:event_pbExitActionPerformed

   /** Exit the Application */
   private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
      // Get Confirmation for Exit
      if (JOptionPane.showConfirmDialog(this, "Are you sure you wish to\nExit the Tool?", "Confirm Exit", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
      {
         return;
      }
      
      System.exit(0);
   }//GEN-LAST:event_exitForm
   
   /**
   * @param args the command line arguments
   */
   public static void main(String args[]) 
   {
      // Disable the Apache Logging Subsystem
      System.setProperty("org.apache.commons.logging.Log", 
                         "org.apache.commons.logging.impl.NoOpLog"); 

      // Process Arguments
      if ((args.length > 0) && (args[0].compareToIgnoreCase("-help") == 0))
      {
         // Display Help
         DlgHelp dlg = new DlgHelp (new JFrame(), true, true);
         // With -help as the first argument, in any case, only the help dialog is shown. The
         // MainFrame constructor never runs, so standard input is not read.
         dlg.setVisible (true);
      }
      else
      {
         // Run Interactive Tool
         new MainFrame().setVisible(true);
      }
   }
   
   /**
    * replaceAll removes every ".zip" anywhere in the name, not only at the end. "report.zip"
    * becomes "report/", and "a.zip.b.zip" becomes "a.b/".
    */
   void updateZipRoot (String strRootPath)
   {
      strRootPath = strRootPath.replaceAll("\\.zip", "");
      m_strZipRoot = strRootPath + "/";
   }
   
   /**
    * Runs on the Run thread. It writes the settings, archive and event log attachments, then the
    * element pages, then items.html and the three frame resources, and stores the run log last so
    * it includes "Tool Run Completed". Index links are appended to m_strPrimaryIndex along the
    * way, so items.html is written only after all element pages are done.
    */
   public void generateOutputFile()
   {
      String strOutputFile = txtOutputFile.getText();
      // Empties the log so the zipped toolrunlog.txt starts with this run's environment lines.
      m_strCurrentLog = "";

      // Create Output Stream
      // Save output file in zip format
      FileOutputStream   fos = null;
      // Starts the index page. Each attach step appends links to it, and the closing html tag is
      // added just before items.html is written.
      m_strPrimaryIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
      
      // create zip file
      try
      {
         System.out.println("INFO: Creating Output File: " + strOutputFile);
         System.out.println("ENVIRONMENT: Current User= " + System.getProperty("user.name"));
         System.out.println("ENVIRONMENT: Java Version= " + System.getProperty("java.version"));
         System.out.println("ENVIRONMENT: Platform= " + System.getProperty("os.arch"));
         System.out.println("ENVIRONMENT: Operating System= " + System.getProperty("os.name"));
         System.out.println("ENVIRONMENT: OS Version= " + System.getProperty("os.version"));

         // FileOutputStream replaces any existing file at this path. If it fails, the user sees an
         // error and nothing else is written.
         fos = new FileOutputStream (strOutputFile);
      }
      catch (Exception e)
      {
         String strError = "Unable to create output file: \n" + strOutputFile;
         strError += "Reason: \n" + e.toString();
         System.out.println("ERROR: " + strError);
         
         JOptionPane.showMessageDialog(this, strError, "File Create Error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      
      // Create Progress Dialog
      DlgProgress dlgProgress = new DlgProgress(this, true);
      // The outer bar runs 0..3: step 1 covers the attachments and attachElementPages sets step 2.
      // The inner bar runs 0..2, one step per attachment, until attachElementPages resets it to
      // the element count.
      dlgProgress.setRange   (0, 3);
      dlgProgress.setProgress(1);
      dlgProgress.setStatusLabel("Processing Canopy Network Updater Tool Files");
      
      dlgProgress.setRange2      (0, 2);
      dlgProgress.setStatusLabel2("Attaching Settings File");
      dlgProgress.setProgress2   (0);
      dlgProgress.setVisible     (true);

      // Add Attachments Header
      m_strPrimaryIndex += "<b>Attachments</b> <br>\n";
      
      // Every later entry goes through this stream. Closing it also closes fos.
      ZipOutputStream   zipFile = new ZipOutputStream (fos);

      // Attach Settings File
      attachSettingsFile (zipFile);
      
      dlgProgress.setStatusLabel2("Attaching Network Archive File");
      dlgProgress.setProgress2   (1);
         
      // Attach Network Archive File
      attachNetworkArchiveFile (zipFile);
      
      dlgProgress.setStatusLabel2("Attaching Event Log File");
      dlgProgress.setProgress2   (2);
      
      // Attach Event Log File
      attachEventLogFile (zipFile);
            
      // Add Tool Run Log to the index
      addFileToPrimaryIndex ("Tool Run Log", "toolrunlog.txt", TARGET_MAIN);
      
      // The link to toolrunlog.txt is added to the index before that entry exists, because the log
      // itself is stored only at the very end.
      m_strPrimaryIndex += "\n<br><b>Element List </b> <br>\n";
      
      // Attach Canopy Element Index Files
      attachElementPages (zipFile, dlgProgress);
            
      m_strPrimaryIndex += "\n\n";
      m_strPrimaryIndex += "</html>";
      
      // Uses the five-argument overload, so m_strPrimaryIndex is stored as the content of
      // items.html instead of being read as a file path.
      attachFileToZip (zipFile, "items.html", m_strPrimaryIndex, "Item Index", "Item Index");
      
      // Index Frame Creation
      attachResourceToZip (zipFile, "index.html", "resources/frameindex.html", "Browser Index", "Browser Index");
      attachResourceToZip (zipFile, "default.html", "resources/default.html", "Default Page", "Default Page");
      attachResourceToZip (zipFile, "defaultcontent.html", "resources/defaultcontent.html", "Default Page", "Default Page");
      
      // The progress dialog is closed before the run log is stored. The completion line printed
      // next still lands in the log.
      dlgProgress.dispose();
      System.out.println("INFO: Tool Run Completed");
      
      // Attach Tool Run Log
      attachFileToZip (zipFile, "toolrunlog.txt", m_strCurrentLog, "Tool Run Log", "Tool Run Log");
      
      // Printed after the log entry was written, so this line reaches the console but not
      // toolrunlog.txt.
      System.out.println("INFO: File Created");
      try 
      {
         // Closing writes the zip's central directory and closes the file. Exceptions here are
         // ignored.
         zipFile.close();
      }
      catch (Exception e) {}
      
      JOptionPane.showMessageDialog (this, "File Created\n" + strOutputFile, "File Created", JOptionPane.INFORMATION_MESSAGE);
      
      return;
   }
   
   /**
    * Appends one anchor line to the index. The path is relative to the zip root where items.html
    * lives, so attachments link by bare name and devices link by "Devices/<folder>/index.html".
    */
   void addFileToPrimaryIndex (String strFileCaption, String path, String strTarget)
   {
            // Add File To Primary Index
      m_strPrimaryIndex +=   "\n<A target=\"" + strTarget + "\"HREF=\"" 
                           + path + "\">" 
                           + strFileCaption + "</A> <br> \n";
   }
   
   /**
    * Returns false when the archive attachment is unticked, when the file is missing, or on any
    * read or write error. Otherwise it stores a masked copy named like the original under the zip
    * root and links it in the index.
    */
   boolean attachNetworkArchiveFile (ZipOutputStream   zipFile)
   {
      // Attach Network Archive File
      if (!ckAttachNetworkArchiveFile.isSelected ())
         return false;
      
      String strArchiveFile = txtNetworkArchiveFile.getText();
      System.out.println("INFO: Reading Archive File ( " + strArchiveFile + " )");
      
      File   archiveFile = new File (strArchiveFile);
      
      if (!archiveFile.exists ())
      {
            System.out.println("ERROR: Unable to read specified Archive File");
            return false;
         }
         
      try
      {
         FileInputStream   fis = new FileInputStream (archiveFile);
         
         // Read in Archive file storing it in a String
         String strArchiveData = "";
         BufferedReader d
            = new BufferedReader(new InputStreamReader(fis));
         String strTemp=null;
         // Reading line by line rewrites every line ending as "\n" and adds one after the last
         // line, so the stored copy may differ from the original in line endings.
         while((strTemp=d.readLine())!=null)
         {
            strArchiveData+=strTemp + "\n";
         }
         
         // Remove Passwords
         System.out.println("INFO: Removing Passwords from Archive File");
         
         // Replaces everything between the opening quote and the next quote, keeping the closing
         // quote. telnetFtpPassword="abc" becomes telnetFtpPassword="REMOVEDBYSUPPORTTOOL".
         // Because [^"]+ needs at least one character, an empty value ="" is left as it is.
         strArchiveData = strArchiveData.replaceAll("telnetFtpPassword=\"[^\"]+",          "telnetFtpPassword=\"REMOVEDBYSUPPORTTOOL");
         strArchiveData = strArchiveData.replaceAll("detectedParentPassword=\"[^\"]+",     "detectedParentPassword=\"REMOVEDBYSUPPORTTOOL");
         
         // DOTALL lets the match run across lines, from the "[SM Passwords]" header up to the next
         // '<' or the end of the text. The whole section is then replaced by a single line.
         Pattern passwordPattern = Pattern.compile("\\[SM Passwords\\][^<]*",Pattern.MULTILINE | Pattern.DOTALL);
         Matcher m =  passwordPattern.matcher(strArchiveData);
         // In a replacement string a backslash escapes the next character, so the stored line
         // reads "[SM Passwords];REMOVEDBYSUPPORTTOOL;" followed by a newline.
         strArchiveData = m.replaceAll ("[SM Passwords\\];REMOVEDBYSUPPORTTOOL;\n");
         
         System.out.println("INFO: Attaching Network Archive File");

         // Store String in zip file
         ZipEntry nextEntry = new ZipEntry(m_strZipRoot + archiveFile.getName());
         nextEntry.setComment ("Network Archive File with Passwords Removed");
         zipFile.putNextEntry(nextEntry);
         // The text is encoded with the platform default charset.
         zipFile.write (strArchiveData.getBytes());
         zipFile.closeEntry();
         
         addFileToPrimaryIndex ("Network Archive File", archiveFile.getName (), TARGET_MAIN);
         return true;
      }
      catch (Exception e) 
      {
         System.out.println("ERROR: Error while processing/writing Archive File");
         System.out.println("REASON: " + e.toString());
         return false;
      }
   }
   
   /**
    * The four-argument overload copies a file from disk. The five-argument one further down stores
    * a string. Java picks between them purely by argument count, so a call with one argument too
    * many or too few silently switches to the other behaviour.
    */
   boolean attachFileToZip (ZipOutputStream zipFile, String strFilePath, String attachmentFileTypeForLog, String zipFileComments)
   {
      // Read File
      System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
      
      File   archiveFile = new File (strFilePath);
      
      if (!archiveFile.exists ())
      {
            System.out.println("ERROR: Unable to read specified File");
            return false;
         }
         
      try
      {
         FileInputStream   fis = new FileInputStream (archiveFile);
         
         String strArchiveFileName = archiveFile.getName();

         // Log files get a .txt extension
         if (strArchiveFileName.indexOf(".log") > 0) strArchiveFileName += ".txt";
         
         // Store File in zip file
         ZipEntry nextEntry = new ZipEntry(m_strZipRoot + strArchiveFileName);
         // Set before putNextEntry. If putNextEntry then fails, for example with a ZipException on
         // a duplicate name, the method returns false and callers do not read this value.
         m_strLastFilePath = strArchiveFileName;
         nextEntry.setComment (zipFileComments);
         zipFile.putNextEntry(nextEntry);

         
         // Copy Data In
         byte[] readBytes = new byte[1024];
         int   iCurrentBytes;
         
         // Copies in 1024-byte chunks until read returns -1 at end of file. A zero-length read
         // writes nothing and loops again.
         while (true)
         {
            // Read in from InputStream
            iCurrentBytes = fis.read (readBytes, 0, 1024);
            
            if (iCurrentBytes < 0) break;
            
            // Write to OutputStream
            zipFile.write(readBytes, 0, iCurrentBytes);
         }
         
         zipFile.closeEntry();
         return true;
      }
      catch (Exception e) 
      {
         System.out.println("ERROR: Error while adding File");
         System.out.println("REASON: " + e.toString());
         return false;
      }
   }
   
   /**
    * Copies a class-path resource into the zip under the root plus strFilePath. When the resource
    * is absent the stream is null, and the first read throws, which the catch turns into a logged
    * false.
    */
   boolean attachResourceToZip (ZipOutputStream zipFile, String strFilePath, String strResourcePath, String attachmentFileTypeForLog, String zipFileComments)
   {
      System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
         
      try
      {
         // Get InputStream for Resource
         InputStream is = getClass().getResourceAsStream(strResourcePath);
         
         // Store Resource in zip file
         ZipEntry nextEntry = new ZipEntry(m_strZipRoot + strFilePath);
         m_strLastFilePath = strFilePath;
         nextEntry.setComment (zipFileComments);
         zipFile.putNextEntry(nextEntry);
         
         // Copy Data In
         byte[] readBytes = new byte[1024];
         int   iCurrentBytes;
         
         while (true)
         {
            // Read in from InputStream
            iCurrentBytes = is.read (readBytes, 0, 1024);
            
            if (iCurrentBytes < 0) break;
            
            // Write to OutputStream
            zipFile.write(readBytes, 0, iCurrentBytes);
         }
         
         zipFile.closeEntry();
         return true;
      }
      catch (Exception e) 
      {
         System.out.println("ERROR: Error while adding Resource");
         System.out.println("REASON: " + e.toString());
         return false;
      }
   }
   
   /**
    * Stores a string as one entry, encoded with the default charset. strFilePath may include
    * subfolders, as in "Devices/ESN1/index.html". Two elements mapped to the same folder make the
    * second index.html a duplicate name, which ZipOutputStream rejects, so this returns false.
    */
   boolean attachFileToZip (ZipOutputStream zipFile, String strFilePath, String strFileContents, String attachmentFileTypeForLog, String zipFileComments)
   {
      System.out.println("INFO: Attaching " + attachmentFileTypeForLog + " ( " + strFilePath + " )");
         
      try
      {
         // Store String in zip file
         ZipEntry nextEntry = new ZipEntry (m_strZipRoot + strFilePath);
         m_strLastFilePath = strFilePath;
         
         nextEntry.setComment (zipFileComments);
         zipFile.putNextEntry(nextEntry);
         
         zipFile.write (strFileContents.getBytes());
         zipFile.closeEntry();
         return true;
      }
      catch (Exception e) 
      {
         System.out.println("ERROR: Error while adding File - ");
         System.out.println("REASON: " + e.toString());
         return false;
      }
   }
   
   /**
    * Skipped unless ticked. The index link uses m_strLastFilePath rather than the typed path, so
    * it carries the ".txt" suffix that attachFileToZip adds to log names.
    */
   boolean attachEventLogFile (ZipOutputStream   zipFile)
   {
      // Attach Event Log File
      if (!ckAttachCNUTEventLogFile.isSelected ())
         return false;

      String   strFilePath = txtEventLogFile.getText();
      
      if (!attachFileToZip (zipFile, strFilePath, "CNUT Event Log File", "CNUT Event Log File"))
         return false;
         
      // Add File To Primary Index
      addFileToPrimaryIndex ("CNUT Event Log", m_strLastFilePath, TARGET_MAIN);
      return true;
   }
   
   /**
    * Same flow as attachEventLogFile for the preferences file. A name containing ".log" would
    * likewise get ".txt" appended and be linked by that name.
    */
   boolean attachSettingsFile (ZipOutputStream   zipFile)
   {
      // Attach Settings File
      if (!ckAttachCNUTSettingsFile.isSelected ())
         return false;

      String   strFilePath = txtCNUTSettingsFile.getText();
      
      if (!attachFileToZip (zipFile, strFilePath, "CNUT Preference File", "CNUT Preference File"))
         return false;
         
      // Add File To Primary Index
      addFileToPrimaryIndex ("CNUT Preference File", m_strLastFilePath, TARGET_MAIN);
      return true;
   }
   
   /**
    * Walks the element list in order. Each supported element is fetched either through an indirect
    * LUID address or directly, its session is destroyed, and a link to its folder index is added,
    * whether or not the fetch succeeded. Returns true in every exit path, including cancellation.
    */
   boolean attachElementPages (ZipOutputStream zipFile, DlgProgress dlgProgress)
   {
      dlgProgress.setProgress    (2);
      dlgProgress.setStatusLabel ("Processing Canopy Network Elements");
      
      dlgProgress.setRange2      (0, m_elementStringList.size());
      dlgProgress.setProgress2   (0);
      
      // Loop through each extracted eleement and extract its information
      for (int iLoop = 0; (iLoop < m_elementStringList.size()); iLoop++)
      {
         // Check for Cancel
         if (dlgProgress.cancelRequested ())
         {
            // A confirmed cancel stops collection but keeps everything already stored. Answering
            // No clears the request and the loop carries on.
            if (JOptionPane.showConfirmDialog(this, "Cancel Element Information Collection?", "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
               System.out.println("INFO: Element Information Collection Cancelled");
               return true;
            }
            
            dlgProgress.clearCancel ();
         }
         dlgProgress.setStatusLabel2 ("Processing " + (iLoop + 1) + "/" + m_elementStringList.size());
         dlgProgress.setProgress2    (iLoop);
         
         // Extract Element Information from continued String
         String strCurrentElement = (String)m_elementStringList.get(iLoop);
         
         // String.split drops trailing empty fields, so "host1;;" yields one element. Reading a
         // missing index then throws.
         String Params[] = strCurrentElement.split(";");
         
         String deviceSubFolder = getDeviceSubFolderName(Params);
         // Elements with neither an ESN nor a host are skipped before the type check and leave no
         // log line.
         if (deviceSubFolder == null) continue;
         
         if (!isSupportedDevice(Params[PARAM_DEVICETYPE]))
         {
            System.out.println("SKIP UNSUPPORTED: " + Params[PARAM_HOST] + "; " +
                                                              Params[PARAM_ESN] + "; " +
                                                              Params[PARAM_DEVICETYPE] + "-" +
                                                              Params[PARAM_ENCRYPTTYPE]);
         }
         else
         {
            System.out.println("PROCESSING: " + Params[PARAM_HOST] + "; " +
                                                               Params[PARAM_ESN] + "; " +
                                                               Params[PARAM_DEVICETYPE] + "-" +
                                                               Params[PARAM_ENCRYPTTYPE]);
            
            boolean bReturn = false;
            // An address like "x[host1].LUID:[3]" marks a device reached through a parent host.
            // indexOf > 0 requires the marker to sit after at least one character.
            if (Params[PARAM_HOST].indexOf("].LUID:[") > 0)
            {
               bReturn = processLUID(zipFile, dlgProgress, deviceSubFolder, Params);
            }
            else
            {
               // The login ID falls back to "root" unless the line has at least 15 fields, so that
               // index 14 exists.
               String loginID = "root";
               if(Params.length >= 15)
                  loginID = Params[PARAM_LOGINID];
               // The host field is passed as both display name and address. A direct address must
               // not contain "1080", or processElement skips its own login.
               bReturn = processElement (zipFile, dlgProgress, deviceSubFolder, Params[PARAM_HOST], //hostName
                                       Params[PARAM_HOST], //hostIP
                                       Params[PARAM_ESN], //hostESN,
                                       Params[PARAM_DEVICETYPE],  //deviceType
                                       Params[PARAM_PASSWORD], //password,
                                       loginID, //loginID
                                       Params[PARAM_SWVER]); //swVer
            }
            // The session ends after each element, whether it succeeded or not. Errors from
            // destroy are ignored.
            if (m_WWW != null) try { m_WWW.destroy(); } catch (Exception e) {}
            
            // Add Device Entry
            addFileToPrimaryIndex (" (" + Params[PARAM_DEVICETYPE] + ") " + Params[PARAM_HOST], 
                                       m_strDeviceRoot + deviceSubFolder + "/index.html",
                                       TARGET_CONTENTS);

            // Cancel check
            if (dlgProgress.cancelRequested ()) return true;
         }
      }
      
      return true;
   }
   
   /**
    * Prefers the trimmed ESN. Without one, it uses the trimmed host with dots turned into
    * underscores, so "host.a" becomes "host_a". Returns null when both are blank, or when the
    * array is too short and indexing throws.
    */
   String getDeviceSubFolderName (String Params[])
   {
      try
      {
         if ((Params[PARAM_ESN] != null) && (Params[PARAM_ESN].trim().length() > 0))
         {
            return Params[PARAM_ESN].trim();
         }
         
         if ((Params[PARAM_HOST] == null) || (Params[PARAM_HOST].trim().length() <= 0))
            return null;
         
         String strHost = Params[PARAM_HOST].trim();
         strHost = strHost.replaceAll("\\.", "_");
         return strHost;
      }
      catch (Exception e)
      {
         return null;
      }
   }
   
   // Adds the account to the front of the list unless an identical one is already present
   private boolean addUserLoginAccount(UserLoginAccount act)
   {
      // Matching uses exact compareTo on both login ID and password. If a comparison throws, for
      // instance on a null value, the scan stops and the account is still added. Callers ignore
      // the result.
      try{
           for (int i=0; i<m_userLoginAcctList.size(); i++)
           {
               UserLoginAccount account = (UserLoginAccount)m_userLoginAcctList.get(i);
               if (account.getLoginID().compareTo(act.getLoginID()) == 0 && account.getPassword().compareTo(act.getPassword()) == 0)
                  return false;
        }
      }
      catch(Exception e)
      {
         //ignore error
      }
      m_userLoginAcctList.addFirst(act);
      return true;
   }

   /**
    * Parses the parent host and LUID, and registers the parent credentials from fields 15 and 13
    * (defaulting to "root" and ""). It opens a LUID session and logs in with every known account.
    * On success it hands off to processElement with host + ":1080", which makes processElement
    * reuse this session instead of logging in again.
    */
   boolean processLUID (ZipOutputStream zipFile, DlgProgress dlgProgress, String deviceSubFolder, String Params[])
   {
      String strLUIDHost = Params[PARAM_HOST];
      try 
      {
         String [] pass1 = strLUIDHost.split("\\]");
         // For "x[host1].LUID:[3]", splitting on "]" gives "x[host1" and ".LUID:[3". Taking the
         // text after "[" in each yields host "host1" and luid "3". An address without "[" throws
         // here and reaches the outer catch.
         String host = pass1[0].split("\\[")[1];
         String luid = pass1[1].split("\\[")[1];
         
         String parentLoginID = "root";
         try
         {
            parentLoginID = Params[PARAM_DETECTEDPARENTLOGINID];
         }
         catch (Exception e) {}
         String password = "";
         try
         {
            password = Params[PARAM_DETECTEDPARENTPASSWORD];
         }
         catch (Exception e) {}
         if(parentLoginID == null || parentLoginID.length() == 0)
            parentLoginID = "root";
         if(password == null)
            password = "";
         UserLoginAccount userAct = new UserLoginAccount();
         userAct.setLoginID(parentLoginID);
         userAct.setPassword(password);
         addUserLoginAccount(userAct);
       
            
         // -1 stays when parsing fails, so both unparsable and negative LUIDs end in the error
         // below.
         int iLUID = -1;
         try
         {
            iLUID = Integer.parseInt(luid);
         }
         catch (Exception e) {}
         if (iLUID < 0)
         {
            System.out.println("ERROR: Invalid LUID Value for Host Address: " + strLUIDHost);
            return false;
         }
         
         String esn = Params[PARAM_ESN];
         if ((esn == null) || (esn.length() == 0))
         {
            System.out.println("ERROR: Invalid ESN Value for Host Address: " + strLUIDHost);
            return false;
         }
         
         String swVer = Params[PARAM_SWVER];
         m_WWW = new CanopyWWW2 (host, userAct, null, iLUID, esn, swVer);
         m_WWW.setLogErrors (false);
         
         // Try all collected user login accounts
         ArrayList userList = new ArrayList();
         userList.addAll(m_userLoginAcctList); 
         if (m_WWW.login (userAct, userList, false) != 0)
         {
            System.out.println("ERROR: Unable to login to parent Host, Address: " + strLUIDHost);
            return false;
         }
         
         // Attach Device Files
         return processElement (zipFile, dlgProgress, deviceSubFolder, Params[PARAM_HOST], host + ":1080", Params[PARAM_ESN], Params[PARAM_DEVICETYPE],  Params[PARAM_PASSWORD], "root", swVer);
      }
      catch (Exception e)
      {
            System.out.println("ERROR: Error when processing the IP/LUID for Host Address: " + strLUIDHost);
            System.out.println("REASON: " + e.toString());
            return false;
      }
   }
   
   /**
    * Only BH and BH20, in any case, are probed, and every other type comes back unchanged. After a
    * successful login it reads the AccessPoint input from the configuration page: "Yup" gives BHM,
    * "Nope" gives BHS, and anything else, or a missing page, gives BH. A failed login returns
    * null.
    */
   String preProcessDeviceType (String deviceType, String host, String loginID, String password, String swVer)
   {
      if(deviceType.compareToIgnoreCase("BH") != 0 && deviceType.compareToIgnoreCase("BH20") != 0)
         return deviceType;
        
      if(password == null)
         password = "";
      UserLoginAccount acct = new UserLoginAccount();
      acct.setLoginID(loginID);
      acct.setPassword(password);
      addUserLoginAccount(acct);
      // In the shown caller m_WWW is already set by processElement, so the existing session is
      // normally reused. A new one is created only when it is null.
      if (m_WWW == null)
      {
         m_WWW = new CanopyWWW2 (host, acct, swVer);
         m_WWW.setLogErrors (false);
      }
      // Try all collected user login accounts
      ArrayList useList = new ArrayList();
      useList.addAll(m_userLoginAcctList);
      if (m_WWW.login (acct, useList, false) == 0 )
      {
         if (m_WWW.getPreR8HtmlPage("apppconfiguration.html") == null)
         {
             System.out.println("WARNING: Unable to determine Backhaul Type for Host: " + host);
             System.out.println("WARNING: All available Backhaul Pages will be extracted");
             return "BH";
         }
         String results = m_WWW.getInputValue("AccessPoint");
         if(results.compareToIgnoreCase("Yup") == 0)
         {
            System.out.println("INFO: Processing BH at " + host + " as BH Master");
            return "BHM";
         }
         else if(results.compareToIgnoreCase("Nope") == 0)
         {
            System.out.println("INFO: Processing BH at " + host + " as BH Slave");
            return "BHS";
         }
            else
            {
               System.out.println("WARNING: Unable to determine Backhaul Type for Host: " + host);
               System.out.println("WARNING: All available Backhaul Pages will be extracted");
             return "BH";
         }
      }
        return null;
   }
   
   /**
    * Logs in itself unless hostIP contains "1080", as the LUID path's host:1080 does. In that case
    * it uses the session processLUID already opened. On login failure it stores error.html and an
    * index pointing at it, then returns false.
    */
   boolean processElement (ZipOutputStream zipFile,
                           DlgProgress       dlgProgress,
                           String            deviceSubFolder,
                           String            hostName,
                           String            hostIP,
                           String            hostESN,
                           String            deviceType,
                           String            password,
                           String            loginID,
                           String            swVer)
   {
      // Login to device
      if (hostIP.matches (".*1080.*") == false)
      {
         UserLoginAccount   userAcct = new UserLoginAccount ();
         userAcct.setLoginID(loginID);
         if(password == null)
            password = "";
         userAcct.setPassword(password);
         addUserLoginAccount(userAcct);
         m_WWW = new CanopyWWW2 (hostIP, userAcct, swVer);
         m_WWW.setLogErrors (false);
         // Try all collected user login accounts
         ArrayList useList = new ArrayList();
         useList.addAll(m_userLoginAcctList);
         // The login result is not checked here, and getLoginStatus below decides whether the
         // element can be read.
         m_WWW.login (userAcct, useList, false);
      }
      
      // Any non-zero status counts as a failed login.
      if (m_WWW.getLoginStatus () != 0)
      {
         String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Retrieval Error</title></head>";
            
         strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
         strIndex += "Cannot login to device! Unable to extract any information for this element.";
         strIndex += "\n\n</html>";

         // Store String in zip file
         attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "error.html", strIndex, "Device File Error", "Device File Error");

         // Create Index
         strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
         strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";

         strIndex += "<A target=\"main\" HREF=\"error.html\">Error Information</A><br>\n";

         // End HTML Index
         strIndex += "\n\n</html>";

         // Store String in zip file
         attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "index.html", strIndex, "HTML Index File", "Index File");

         // Logs the session's last recorded exception as the reason for the failed login.
         System.out.println("ERROR: Login failure: " + m_WWW.getLastException());
         return false;
      }
      
      // Device version 0 is a pre-R8 device
      if (m_WWW.getDeviceVersion () == 0)
      {
         // Get Device File List for this Device Type
         Vector deviceFileList = m_DeviceFileLists.getDeviceFileList(deviceType);
         
         // The version "7.0" is passed for this pre-R8 path. The type returned may be null when
         // the login fails, and then the original type is kept.
         String probedType = preProcessDeviceType(deviceType, hostIP, loginID, password, "7.0");
         // The file list was fetched with the type as it was before probing. A probed BHM or BHS
         // therefore changes only the heading and the CMM check, not the pages fetched.
         if (probedType != null) deviceType = probedType;
         if (deviceFileList == null)
         {
            System.out.println("SKIP: No File List for Device Type " + deviceType + " @" + hostIP);               
            return false;
         }
         
        
               // Per-device index page. A link is added for each page that is stored.
               String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
               
               strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
      
               
               // Loop through each page of the device and extract it
               for (int iLoop2 = 0; (iLoop2 < deviceFileList.size()); iLoop2++)
               {
                  // Check for Cancel
                  if (dlgProgress.cancelRequested ())
                  {
                     // A confirmed cancel stops fetching pages for this device, but the pages
                     // already stored still get their index below.
                     if (JOptionPane.showConfirmDialog(this, "Cancel Element Information Collection?", "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                     {
                        System.out.println("INFO: Element Information Collection Cancelled");
                        break;
                     }
                     
                     dlgProgress.clearCancel();
                  }
                  
                  // Display File Page
                  DevicePage page = (DevicePage) deviceFileList.get(iLoop2);
                  
                  // A page that cannot be fetched is only warned about. It gets no entry and no
                  // link, and the loop moves on.
                  if (m_WWW.getDeviceVersion () == 0 && m_WWW.getPreR8HtmlPage(page.getPage()) == null)
                  {
                     System.out.println("WARNING: Unable to extract page - " + page.getTitle());
                  }
                  else if (m_WWW.getCurrentHTML() != null)
                  {
                     // Each punctuation character becomes "_", the name is lower-cased, then
                     // "_html" becomes ".html". "status.html" stays "status.html" and
                     // "cgi/page.HTML" becomes "cgi_page.html". "_html" inside a name also
                     // changes: "my_html_page.html" becomes "my.html_page.html".
                     String strPageName = page.getPage().replaceAll("\\p{Punct}", "_").toLowerCase();
                     strPageName = strPageName.replaceAll("_html", ".html");
                     
                     // Remove Auto Refresh Tags
                     m_WWW.removeRefreshTags ();
                     
                     // Store String in zip file
                     attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + strPageName, m_WWW.getCurrentHTML(), "Device File", page.getTitle());
                     
                     strIndex += "<A target=\"main\" HREF=\"" + strPageName + "\">" + page.getTitle() + "</A><br>\n";
                  }
               }
               
               // End HTML Index
               strIndex += "\n\n</html>";
               
               // Store String in zip file
               attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "index.html", strIndex, "HTML Index File", "Index File");
               
            
               // Add CMM Specific Resources
               if (deviceType.compareToIgnoreCase("CMM") == 0)
               {
                  // Store Status Icon Images as well
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "ledoff.gif", "resources/ledoff.gif", "Status Icon", "Status Icon");
                  // Both status icons are copied only when the type equals "CMM" ignoring case, so
                  // a CMM4 element gets none.
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "ledon.gif",  "resources/ledon.gif",  "Status Icon", "Status Icon");
               }
     
         
      }
      else
      {
         // Devices with a non-zero version get a single engineering page instead of the per-type
         // page list. If it cannot be fetched, nothing is stored for the device and the method
         // still returns true.
         if (m_WWW.getR8EngConfiguration() == null)
         {
            System.out.println("WARNING: Unable to extract page the engineering support page");
         }
         else
         {
            // Fixed name for the stored engineering page, reused as the link target in this
            // device's index.
            String strPageName = "engineering.html";
            
            // Remove Auto Refresh Tags
             m_WWW.removeRefreshTags ();
             
            // Store String in zip file 
            attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + strPageName, m_WWW.getCurrentHTML(), "Device File", "Engineering Support" );
            // The index for this path has exactly one link, to engineering.html.
            String strIndex = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\"><title>CNUT Element Information Tool</title></head>";
            strIndex += "\n<b> (" + deviceType + ") " + hostName + "</b> <br>\n\n";
            
               strIndex += "<A target=\"main\" HREF=\"" + strPageName + "\">" + "Engineering Support" + "</A><br>\n";
            
               
               // End HTML Index
               strIndex += "\n\n</html>";
               
               
               // Store String in zip file
               attachFileToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "index.html", strIndex, "HTML Index File", "Index File");
            // Add style sheets and images
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "_canopy.css", "resources/_canopy.css", "Style Sheet", "Style Sheet");
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "_canopypda.css", "resources/_canopypda.css", "Style Sheet", "Style Sheet");
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "_advantaged.jpg",  "resources/_canopy.css",  "Style Sheet", "Style Sheet");
                  attachResourceToZip (zipFile, m_strDeviceRoot + deviceSubFolder + "/" + "_canopy.jpg",  "resources/_canopypda.css",  "Style Sheet", "Style Sheet");    
         }
      }
      // True whenever login succeeded and the device was not skipped, even if some pages could not
      // be fetched.
      return true;
   }
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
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
   /**
    * Enabled only through setOutputFilePath when a non-empty path is set.
    */
   private javax.swing.JButton pbRun;
   private javax.swing.JTextField txtCNUTSettingsFile;
   private javax.swing.JTextField txtEventLogFile;
   private javax.swing.JTextField txtNetworkArchiveFile;
   /**
    * generateOutputFile reads its target path from this field's text, so changing the output file
    * means going through setOutputFilePath.
    */
   private javax.swing.JTextField txtOutputFile;
   // End of variables declaration//GEN-END:variables
   
}
