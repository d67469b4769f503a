package com.garnera.canopy.Utility.system;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

// Logging Utilities with buffering capabilities
  
  public class LoggingUtils
{
  
  
  public static String LOG_FILE_DIR = "";
  public static String LOG_FILE_NAME = "event_log_file";
  public static String LOG_FILE_SIZE = "event_log_size";
  //Retains previous log history content in the output window
  public static String LOG_FILE_HISTORY = "event_log_history";
  public static String LOG_SEVERITY_LEVEL = "event_log_severity_level";
  //Determines whether the log entries are written in buffered mode.
  public static String LOG_IS_BUFFERED = "event_log_is_buffered";
  public static String LOG_BUFFER_SIZE = "event_log_buffer_size";
  
  public static LogEvent newLogEvent = new LogEvent("LogEvent.newLogAny");
  public static LogEvent arcLogEvent = new LogEvent("LogEvent.archiveLog");
  
  
  public static final int INVALID_LEVEL = -1;
  public static final int SEVER = 0;
  public static final int WARN  = 1;
  public static final int INFO  = 2;
  public static final int DEBUG = 3;

  public static String[] SEVERITY_LEVEL =
    { "SEVERE ", "WARN   ", "INFO   ", "DEBUG  " };
  
  protected static LoggingUtils m_Singleton = null;
  

  /**
   * Default user name used when log message does not have an explicitly specified
   * user name.
   */
  private static String DEFAULT_USER_NAME = "SYSTEM";

  public static final int DEFAULT_MAX_NUMBER_OF_LOG_ENTRIES = 500;
  
  public static void setDefaultUserName(String strUser)
  {
    DEFAULT_USER_NAME = strUser;
  }
  
  protected static String timestampFmt = "MM/dd/yy HH:mm:ss";
  protected static String archiveExtension = "_yy_MM_dd_HH_mm_ss";
  protected static String m_logFileNameWoExt = null;
  protected static Properties m_prop = null;
  protected static JTextComponent textOutput = null;
  protected static boolean scrollTextOutput = true;
  protected static String m_userHome = System.getProperty("user.home", "");
  protected static String m_defaultLogFileNameWoExt = (m_userHome.length() == 0) ?
     "log" : m_userHome + System.getProperty("file.separator", "/") + "log";

  /**
   * When true, messages logged before start() are queued instead of being
   * printed to standard output.
   */

  protected static boolean s_bInitLater = false;
  public static void setInitLater(boolean bInitLater)
  {
    s_bInitLater = bInitLater;
  }
  
  

  protected static Vector header_strings = new  Vector();
  
  public static void addHeader(String header)
  {
    header_strings.add(header);
  }
  
  /**
   * Sets the shared Properties object where client to pass their own properties.
   * This must be called prior to start()
   */
  public static void setSharedProperties(Properties prop)
  {
    m_prop = prop;
  }

  /**
   * Sets log filename. This must be called prior to start()
   */
  public static void setLogFileName(String name)
  {
    m_logFileNameWoExt = canonizeFilePath(name);
  }
  
  /**
   * Convert String containing '/' or '\' into platform specific file separator
   */
  private static String canonizeFilePath(String s)
  {
    String fs = System.getProperty("file.separator", "/");
    s = replaceAll(s, "/", fs);
    return replaceAll(s, "\\", fs);
  }
  
  private static String replaceAll(String oldstr, String oldchars, String newchars)
  {
    StringBuffer mybuf = new StringBuffer();

    // Treats oldchars as a set of delimiter characters, and the delimiters are returned as tokens.
    // Only single-character oldchars are replaced, because equals() has to match a whole token.
    StringTokenizer st = new StringTokenizer(oldstr, oldchars, true);
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals(oldchars)) {
        mybuf.append(newchars);
      } else {
        mybuf.append(token);
      }
    }

    return mybuf.toString();
  }

  /**
   * Sets textOutput for displaying log on GUI.
   */
  public static void setTextOutput(JTextComponent area)
  {
    textOutput = area;
  }

  public static void setScrollTextOutput(boolean bScroll)
  {
    scrollTextOutput = bScroll;
  }
  // For formatting timestamp
  protected SimpleDateFormat tmFmt = new SimpleDateFormat(timestampFmt);
  
  protected int m_severityLevel = DEBUG;
  protected long m_maxFileSize = 4 * 1024 * 1024L;
  protected long m_currentBytes = 0;
  protected boolean m_isBuffered = false;
  protected int m_bufferSize = 4096;
  protected String m_previousLogContent = null;
  protected boolean m_dispPreviousLog = false;
  protected LinkedList m_logMessageQueue = new LinkedList();
  protected File m_logFile = null;
  protected PrintWriter m_writer = null;
  protected LineNumberReader m_reader = null;
  protected String m_logDir = "";
  
  protected boolean m_shutdown = false;
  protected boolean m_initialized = false;
  
  public boolean isInitialized()
  {
    return m_initialized;
  }

  protected LogRunner logRunner = null;
  private boolean m_inMemoryLogger = false;

  // Not intended for external use.
  
  protected LoggingUtils()
  {
  }


  /**
   * Initializes logger.
   */
  public void start()
  {
    if (m_initialized) {
      warn("Logger is already started!");
      return;
    }
    
    init();
  }

  /**
   * Initializes in-memory logger.
   */
  public void startInMemoryLogger()
  {
    startInMemoryLogger(DEFAULT_MAX_NUMBER_OF_LOG_ENTRIES);
  }

  public void startInMemoryLogger(int numberOfEntries)
  {
    if (m_initialized) {
      warn("Logger is already started!");
      return;
    }

    initInMemoryLogger(numberOfEntries);
  }
  
  /**
   * Stops logger.
   */
  public void stop()
  {
    // The flag is set and waiters are woken under the queue lock, so the runner cannot miss the
    // wakeup between its shutdown check and wait().
    synchronized(m_logMessageQueue) {
      m_shutdown = true;
      m_logMessageQueue.notifyAll();
    }
    
    if (logRunner != null) {
      try {
        // Waits at most two seconds for queued entries to drain; after that, m_initialized is
        // cleared even if the runner is still writing.
        logRunner.join(2000);
      } catch (InterruptedException e) { }
    }

    m_initialized = false;
  }

  protected void init()
  {
    init("CANOPY_NETWORK_UPDATER_HOME", "log");
  }

  protected void initInMemoryLogger(int numberOfEntries)
  {
    setInMemoryLogger(true);



      setLoggingProperties();

      m_isBuffered = true;
      m_writer = new CircularStringPrintWriter(this, numberOfEntries);
      synchronized(m_logMessageQueue) {
        m_shutdown = false;
      }
      logRunner = new LogRunner(this);
      logRunner.start();

      m_initialized = true;
  }


  private void setInMemoryLogger(boolean value)
  {
    m_inMemoryLogger = value;
  }

  private boolean isInMemoryLogger()
  {
    return m_inMemoryLogger;
  }

  public void setInMemoryRecords(int numRows)
  {
    ((CircularStringPrintWriter) m_writer).setMaxMessageListSize(numRows);
  }

  private void setLoggingProperties()
  {
    if (m_prop != null) {
      
      m_severityLevel = Integer.parseInt(m_prop.getProperty(LOG_SEVERITY_LEVEL, Integer.toString(m_severityLevel)));
      // The size property is given in megabytes and defaults to 10, which replaces the 4 MB field
      // default whenever shared properties are set.
      int size = Integer.parseInt(m_prop.getProperty(LOG_FILE_SIZE, "10"));
      setMaxFileSize(size);
      if (m_prop.getProperty(LOG_IS_BUFFERED, "false").equals("true")) {
        m_isBuffered = true;
      }

      m_bufferSize = Integer.parseInt(m_prop.getProperty(LOG_BUFFER_SIZE, Integer.toString(m_bufferSize)));
      if (m_prop.getProperty(LOG_FILE_HISTORY, "false").equals("true")) {
        m_dispPreviousLog = true;
      }
    }
  }

  public String getInMemoryLogBuffer()
  {
    return ((CircularStringPrintWriter) m_writer).getBufferAsString();
  }

  public void clearLogBuffer()
  {
    m_writer.flush();
  }

  private void createLogFile()
  {
    if (m_logFileNameWoExt == null || m_logFileNameWoExt.length() == 0) {
      m_logFileNameWoExt = m_defaultLogFileNameWoExt;
      System.err.println("Log file not set. Using default name: " +
         m_defaultLogFileNameWoExt + "????????????.txt");
    }

    // Keep appending to the most recent existing log file instead of
    // creating a new one on each start; archiveLogFile() starts a new
    // file once the size limit is reached.
    String fs = System.getProperty("file.separator", "/");
    // Splits the configured path into folder and file-name prefix. For example, "/var/x/log" gives
    // folder "/var/x" and prefix "log".
    int fileNameOffset = m_logFileNameWoExt.lastIndexOf(fs);
    final String filePrefix = fileNameOffset != -1 ? m_logFileNameWoExt.substring(fileNameOffset + fs.length()) : m_logFileNameWoExt;
    File logFolder = fileNameOffset != -1 ? new File(m_logFileNameWoExt.substring(0, fileNameOffset)) : new File(".");

    String[] logFileNames = logFolder.list(new FilenameFilter() {
                                              public boolean accept(File dir, String name) {return name.startsWith(filePrefix) && name.endsWith(".txt");   }});
    if (logFileNames != null && logFileNames.length > 0) {
      // If there are logs, use the one with the greatest name (latest timestamp suffix).
      int latestIndex = 0;
      String latestFile = logFileNames[0];
      for (int i=1; i<logFileNames.length; i++) {
        // Picks the latest file by plain string order. This matches time order only while every
        // name has the same prefix and the fixed-width timestamp suffix.
        if (logFileNames[i].compareTo(latestFile) > 0){
          latestFile = logFileNames[i];
          latestIndex = i;
        }
      }
      // Reuses the existing file and appends to it. m_currentBytes is later set from its length in
      // readLog(), so the size limit counts the older content too.
      m_logFile = new File(logFolder.getAbsolutePath() + "/" + logFileNames[latestIndex]);
    } else {
      // No logs exist, use m_logFileNameWoExt.
      m_logFile = new File(m_logFileNameWoExt +  (new SimpleDateFormat(archiveExtension)).format(new Date()) + ".txt");
    }
  }

  /**
   * Initializes logger with specified filename (besides extension).
   * This takes precedence over any shared properties specified in the setSharedProperties.
   * @param logFileNameWoExt filename without extension
   */
  protected void init(String logFileNameWoExt)
  {
      m_logFileNameWoExt = logFileNameWoExt;
      createLogFile();


      // Logger's log file properties
      setLoggingProperties();

    try {
      if (m_isBuffered) {
        m_writer = new PrintWriter(new BufferedWriter(new FileWriter(m_logFile, true), m_bufferSize));
      } else {
        m_writer = new PrintWriter(new BufferedWriter(new FileWriter(m_logFile, true)));
      }
    } catch (IOException e) {
      // Falls back to stderr with auto-flush so logging keeps working; the error itself is queued
      // like any other entry.
      m_writer = new PrintWriter(System.err, true);
      severe("Fail to open log file:" + m_logFile + "," + e.toString());
    }

    // read in content
    readLog();

    synchronized(m_logMessageQueue) {
      m_shutdown = false;
    }
    logRunner = new LogRunner(this);
    logRunner.start();

    m_initialized = true;
  }


  /**
   * Initializes logger with default filename.
   */
  protected void init(String applicationHome, String defaultLogFileNameWoExt)
  {
    String  canopy_home = System.getProperty(applicationHome);
    String fs = System.getProperty("file.separator", "/");
    if (canopy_home == null) {
      canopy_home = System.getProperty("user.home", "");
      m_logDir = canopy_home;
    } else {
      m_logDir =  canopy_home + fs + "logs";
    }
    
    // An explicit setLogFileName() takes priority over LOG_FILE_NAME, which is only joined with
    // m_logDir when no explicit name is set.
    if (m_prop != null) {
      if (m_logFileNameWoExt == null) {
        String fname = canonizeFilePath(m_prop.getProperty(LOG_FILE_NAME, defaultLogFileNameWoExt));
        if (m_logDir != null && m_logDir.length() > 0) {
          init(m_logDir + fs + fname);
        } else {
          init(fname);
        }
      } else {
        init(m_logFileNameWoExt);
      }
    } else {
      // With no properties, the name may still be null here, and createLogFile() then replaces it
      // with the home-directory default.
      init(m_logFileNameWoExt);
    }
  }

  /**
   * Prints previous log history in the output window
   */
  public boolean addLogHistory()
  {
    // Guarded by the flag so the history is inserted at the top at most once; calling this again
    // while it is shown returns false.
    if (m_dispPreviousLog) {
      return false;
    }
    m_dispPreviousLog = true;
    if (textOutput == null) {
      return false;
    }
    Document doc = textOutput.getDocument();
    if (doc == null) {
      return false;
    }
    if (m_previousLogContent == null || m_previousLogContent.length() == 0) {
      return true;
    }
    try {
      doc.insertString(0, m_previousLogContent, null);
      return true;
    } catch (Exception e) {}
    return false;
  }

  /**
   * Removes previous log history in the output window
   */
  public boolean removeLogHistory()
  {
    if (!m_dispPreviousLog) {
      return false;
    }
    m_dispPreviousLog = false;
    if (textOutput == null) {
      return false;
    }
    Document doc = textOutput.getDocument();
    if (doc == null) {
      return false;
    }
    // If the document is shorter than the history, the history is assumed to be gone already, and
    // only the flag is reset.
    if (m_previousLogContent == null || m_previousLogContent.length() == 0 ||
       doc.getLength() < m_previousLogContent.length()) {
      return true;
    }
    try {
      // Assumes the history is still the first text in the document, as inserted by
      // addLogHistory().
      doc.remove(0, m_previousLogContent.length());
      return true;
    } catch (Exception e) {}
    return false;
  }
  

  /**
   * Returns contents of specified file.
   * @param fileObject to be read, must exist.
   * @throws FileNotFoundException if unable to find fileObject.
   * @throws IOException if unable to read fileObject.
   */
  private String getContents(File fileObject) throws FileNotFoundException, IOException {
    String result = "";
    // Read the LoggerLog
    LineNumberReader reader  = new LineNumberReader(new FileReader(fileObject));
    long fileSize = fileObject.length();
    // Sizes the buffer from the file length in bytes. A single read() call may return fewer
    // characters, in which case the unread tail stays as zero characters.
    char[] buff = new char[(int)fileObject.length()];
    reader.read(buff, 0, buff.length);
    reader.close();
    result = new String(buff);
    return result;
  }

  /**
   * Returns contents of specified file within the directory of the current log file.
   * @param filename
   * @return contents of specified file.
   * @throws IOException if unable to find filename or filename is an invalid log file.
   */
  public String getLogFile(String filename) throws IOException {
    String result = "";
    String fs = System.getProperty("file.separator", "/");

    try {
      File logDir = new File(String.valueOf(m_logFile.getParent()));
      File fileObject = new File(m_logFile.getParent() + fs + filename);
      String basePath = logDir.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      // Resolves ".." and links before the prefix test, so a name like "../x" that points outside
      // the log directory is refused. The trailing separator stops "logs2" from matching "logs".
      if (!fileObject.getCanonicalPath().startsWith(basePath)) {
        throw new IOException("File " + filename + " is not in the log directory.");
      }
      if (!fileObject.exists()) {
        throw new IOException("File " + filename + " does not exist.");
      }

      // Reading the active file under the queue lock keeps the runner from writing to it during
      // the read.
      if (filename.compareTo(m_logFile.getName()) == 0) {
        // Currently active log.
        // Lock access to queue.
        synchronized(m_logMessageQueue) {
          result = getContents(fileObject);
        }
      } else {
        result = getContents(fileObject);
      }

    } catch (Exception e) {
      // Every failure, including the checks above, is reported with this single generic message,
      // and the original cause is dropped.
      throw new IOException("Unable to read log file " + filename + ".");
    }

    return result;
  }

  /**
   * Returns a file object of the current log file.
   * @return a file object of the current log file.
   */
  public File getLogFileObject() {
    return m_logFile;
  }

  /**
   * Returns the name of the current log file
   * @return the name of the current log file
   */
  public String getActiveLogFilename() {
    return m_logFile.getName();
  }

  /**
   * Returns a filenames of all log files.
   * @return a String array of the names of all log files.
   */
  public String[] getLogFilenames() {
    File logDirectory = m_logFile.getParentFile();
    String fs = System.getProperty("file.separator", "/");
    int fileNameOffset = m_logFileNameWoExt.lastIndexOf(fs);
    final String filePrefix = fileNameOffset != -1 ? m_logFileNameWoExt.substring(fileNameOffset + fs.length()) : m_logFileNameWoExt;
    String[] filenames =
      logDirectory.list(new FilenameFilter()
        {
          public boolean accept(File dir, String name)
          {
            if (name.startsWith(filePrefix)) {
              return true;
            }
            return false;
          }
        });


    return filenames;
  }

  protected void readLog()
  {
    try {
      m_reader = new LineNumberReader(new FileReader(m_logFile));
      if (m_logFile.exists()) {
        m_currentBytes = m_logFile.length();
        // read log content
        char[] buff = new char[(int)m_logFile.length()];
        m_reader.read(buff, 0, buff.length);
        m_previousLogContent = new String(buff);
        // display log content in GUI
        if (m_dispPreviousLog) {
          // Clears the flag first, because addLogHistory() does nothing while the flag is already
          // set.
          m_dispPreviousLog = false;
          addLogHistory();
        }
      }
    } catch (IOException re) {
      warn("Fail to read log file:" + m_logFile + "," + re.toString());
    }
  }

  public static LoggingUtils getLogger()
  {
    // Lazy creation without synchronization; two threads calling this for the first time could
    // each create an instance.
    if (m_Singleton == null)
    {
      m_Singleton = new LoggingUtils();
    }

    return m_Singleton;
  }

  public static int getLogSeverityLevelInt(String sLevel)
  {
    int severityLevel = INVALID_LEVEL;

    if (sLevel == null || sLevel.trim().length() == 0)
    {
      severityLevel = LoggingUtils.SEVER;
    } else {

      // Iterate through all, comparing the input string and seeing if
      // there is a match
      boolean matched = false;
      // Strips the user's whitespace so that "W A R N" still matches, while the padded table
      // entries keep their trailing spaces.
      sLevel = sLevel.replaceAll("\\s+", "");
      int j = 0;
      for ( j = 0; j < SEVERITY_LEVEL.length; j++)
      {
        String l = SEVERITY_LEVEL[j];
        // Prefix match against the padded level names. For example, "WA" or "WARN" gives 1, while
        // unknown or blank input falls back to SEVER rather than INVALID_LEVEL.
        if (l.startsWith(sLevel))
        {
          severityLevel = j;
          matched = true;
        }
      }

      if (!matched)
      {
        severityLevel = LoggingUtils.SEVER;
      }
    }

    return severityLevel;
  }
  
  public void setSeverityLevel(int level)
  {

    int iPreviousLevel = m_severityLevel;

    if (level < 0) {
      m_severityLevel = SEVER;
    } else if (level >= SEVERITY_LEVEL.length) {
      m_severityLevel = DEBUG;
    } else {
      m_severityLevel = level;
    }

    if (m_severityLevel != iPreviousLevel)
    {
      // Forced, so the change is recorded even when the new level would filter out INFO messages.
      log(INFO, "Log Level Changed to : " + SEVERITY_LEVEL[m_severityLevel], true);
    }
  }

  public int getSeverityLevel() {
    return m_severityLevel;
  }

  public void setMaxFileSize(int size)
  {
    int _size = size;
    if (_size <= 0) {
      return;
    }
    // Caps the size at 32 MB and ignores values of zero or less. For example, 10 gives 10 * 1024 *
    // 1024 = 10485760.
    if (_size > 32) {
      _size = 32;
    }
    m_maxFileSize = _size * 1024L * 1024L;
  }

  public String getPreviousLogContent()
  {
    return m_previousLogContent;
  }

  /**
   * Logs specified message at given level.
   * @param severity level of the message
   * @param msg message
   */
  public void log(int severity, String msg)
  {
    log(severity, msg, DEFAULT_USER_NAME);
  }
  
  public void log(int severity, String msg, boolean bForceLogging)
  {
    log(severity, msg, DEFAULT_USER_NAME, bForceLogging);
  }
  
  public void log(int severity, String msg, String user)
  {
    log(severity, msg, user, false);
  }


  
  public void log(int severity, String msg, String user, boolean bForceLogging)
  {
    // messages with severity > m_severityLevel are ignored
    if (!bForceLogging && severity > m_severityLevel) {
      return;
    }
    LogEntry entry = new LogEntry(severity, msg, user);

    // Output log entry to text area
    if (textOutput != null) {
      Document doc = textOutput.getDocument();
      if (doc != null) {
        try {
          doc.insertString(doc.getLength(), entry.format() + "\n", null);

          // Remember, JTextArea starts counting with 0,
          // so a length provides the correct "end of length" position in the JTextArea
          if (scrollTextOutput)
          {
            textOutput.setCaretPosition(doc.getLength());
          }
        } catch (Exception e) {}
      }
    }

    // Before start(), entries go to stdout unless setInitLater(true) was called; in that case they
    // are queued and written once the runner starts.
    if (!m_initialized && !s_bInitLater) {

      System.out.println(entry.toString());

      return;
    }

    // queue message for logging thread to write
    synchronized (m_logMessageQueue) {
      m_logMessageQueue.add(entry);
      // A single notify is enough, because only the runner waits on this queue.
      m_logMessageQueue.notify();
    }
  }


  /**
   * Logs specified message at WARN level.
   * @param msg message
   */
  public void warn(String msg)
  {
    log(WARN, msg);
  }

  /**
   * Logs specified message at SEVERE level.
   * @param msg message
   */
  public void severe(String msg)
  {
    log(SEVER, msg);
  }
  
  /**
   * Logs specified message at INFO level.
   * @param msg message
   */
  public void info(String msg)
  {
    log(INFO, msg);
  }

  /**
   * Logs specified message at DEBUG level.
   * @param msg message
   */
  public void debug(String msg)
  {
    log(DEBUG, msg);
  }
  
  public void warn(String msg, String user)
  {
    log(WARN, msg, user);
  }

  public void severe(String msg, String user)
  {
    log(SEVER, msg, user);
  }
  
  public void info(String msg, String user)
  {
    log(INFO, msg, user);
  }
  
  public void log(Throwable e)
  {
  	severe(getThrowableString("", e));
  }



  public static String getThrowableString(String header,
     Throwable e)
  {

    StringBuffer retVal = new StringBuffer();
    // A null header throws here. Only a non-empty header is added, followed by a newline.
    if (header.length() > 0)
    {
      retVal.append(header);
      retVal.append("\n");
    }
    retVal.append("EXCEPTION: ");
    retVal.append(e.toString());


    try
    {

      StackTraceElement st [] = e.getStackTrace();
      for (int iLoop = 0; iLoop < st.length; iLoop++)
      {
        retVal.append("\n");
        retVal.append(st[iLoop].toString());
      }
    }
    catch (Exception ex)
    {
      // stack trace not available
    }

     return retVal.toString();
  }


  public static String getStackString(String header,
                                           int iMaxDepth)
  {

    StringBuffer retVal = new StringBuffer();
    if (header.length() > 0)
    {
      retVal.append(header);
    }

    try
    {
      Throwable stackItems = new Throwable();
      stackItems.fillInStackTrace();
      StackTraceElement st [] = stackItems.getStackTrace();
      int iMaxLoop = st.length;
      if (iMaxDepth > 0)
      {
        // skip 1 for this item
        iMaxLoop = Math.min(st.length, iMaxDepth + 1);
      }

      for (int iLoop = 1; iLoop < iMaxLoop; iLoop++)
      {
        retVal.append("\n");
        retVal.append(st[iLoop].toString());
      }
    }
    catch (Exception ex)
    {
      // stack trace not available
    }

    return retVal.toString();
  }




  
  protected void archiveLogFile()
  {
    // close the current writer before starting a new log file
    if (m_writer != null) {
      m_writer.close();
    }
    // start a new log file
    m_logFile = new File(m_logFileNameWoExt +  (new SimpleDateFormat(archiveExtension)).format(new Date()) + ".txt");
    // create new buffered writer
    try {
      if (m_isBuffered) {
        m_writer = new PrintWriter(new BufferedWriter(new FileWriter(m_logFile, true), m_bufferSize));
      } else {
        m_writer = new PrintWriter(
           new BufferedWriter(new FileWriter(m_logFile, true)));
      }
    } catch (IOException e) {
      m_writer = new PrintWriter(System.err, true);
      severe("Fail to open log file:" + m_logFile.getPath() + e.toString());
    }
    m_currentBytes = 0;
    }
    
    /**
     * This subclass of PrintWriter is used to write/buffer/flush messages to a LinkedList.
     */
    static class CircularStringPrintWriter extends PrintWriter {

        private int maxMessageListSize = 1;
        LinkedList messageList;
        private final LoggingUtils loggingUtils;
        
        public CircularStringPrintWriter(LoggingUtils loggingUtils, int maxMessageListSize) {
            // The stream below discards every byte; entries are kept only in messageList through
            // the overridden println().
            super(new OutputStream() {
                public void write(int b) throws IOException {
                }
            });
            this.loggingUtils = loggingUtils;
            this.maxMessageListSize = maxMessageListSize;
            this.messageList = new LinkedList();
        }
        
        public void println(String x) {
            // Keeps at most maxMessageListSize entries by dropping the oldest. For example, with a
            // size of 500, the 501st entry evicts the first one.
            synchronized (messageList) {
                // trim the message list to stay size constrained
                int currentSize = messageList.size();
                if (currentSize < maxMessageListSize) {
                    messageList.add(x);
                } else {
                    messageList.remove(0);
                    messageList.add(x);
                }
            }
        }
        
        /**
         * Flushing here discards the buffered entries instead of writing them out, which is why
         * clearLogBuffer() calls flush().
         */
        public void flush() {
            synchronized (messageList) {
                messageList.clear();
            }
        }
        
        public int getMaxMessageListSize() {
            return this.maxMessageListSize;
        }
        
        /**
         * Shrinking the size trims the oldest entries right away. Only valid when the in-memory
         * logger is active; otherwise m_writer is not this class and the cast fails.
         */
        public void setMaxMessageListSize(int size) {
            synchronized (messageList) {
                while (messageList.size() > size) {
                    messageList.remove(0);
                }
                this.maxMessageListSize = size;
            }
        }
        
        public String getBufferAsString() {
            final StringBuffer temp = new StringBuffer();
            synchronized (messageList) {
                for (ListIterator iter = messageList.listIterator(); iter.hasNext();) {
                    // separate entries with a newline, none before the first
                    if (temp.length() > 0) {
                        temp.append("\n");
                    }
                    temp.append(iter.next().toString());
                }
            }
            return temp.toString();
        }
    }

    /*
     * LogEntry contains detailed log information including timestamp, log message itself
     * and severity level.
     */
    class LogEntry
    {
      /**
       * Default level is "DEBUG".
       */
      int level = DEBUG;
      
      /**
       * Log message is empty by default.
       */
      String message = "";
      
      /**
       * Timestamp is current local time when LogEntry is constructed, not the time when entry is queued or written.
       */
      String timestamp = null;

      /**
       * User name associated with log message.
       */
      String username = null;

      /**
       * Initializes timestamp, level and log message.
       * @param l level
       * @param msg log message
       */
      public LogEntry(int l, String msg, String user)
      {
        // The timestamp is taken on the calling thread. SimpleDateFormat is shared per logger and
        // is guarded by its own lock here.
        synchronized (tmFmt) {
          timestamp = tmFmt.format(new Date());
        }
        initializeLogEntry(l, msg);
        username = user;
      }
      
      public void initializeLogEntry(int l, String msg)
      {
        level = l;
        // Out-of-range levels are clamped, so SEVERITY_LEVEL[level] in format() stays in bounds.
        if (level < 0) {
          level = SEVER;
        }
        if (level >= SEVERITY_LEVEL.length) {
          level = DEBUG;
        }

        message = msg;
      }

      /**
       * Returns formatted log entry.
       * @return formatted log entry
       */
      public String format()
      {
        if (username == null || username.length() == 0)
        {
          return timestamp + " " + SEVERITY_LEVEL[level] + "\t" + message;
        } else {
          return timestamp + " " + SEVERITY_LEVEL[level] + "\t" + username + "\t"+ message;
        }
      }
      
      /**
       * Returns formatted log entry.
       * @return formatted log entry
       */
      public String toString()
      {
        return format();
      }
    }
    
    /**
     * This is the thread that flushes ouput from log queue to file.
     */
    static class LogRunner extends Thread
    {
      private final LoggingUtils loggingUtils;

      LogRunner(LoggingUtils loggingUtils) {
        this.loggingUtils = loggingUtils;
      }
      
      public void run()
      {
        while (true) {
          synchronized(loggingUtils.m_logMessageQueue) {
            while (!loggingUtils.m_logMessageQueue.isEmpty()) {
              // Runs with the queue lock held for the whole drain, so log() callers block while
              // entries are written and getLogFile() can read the active file without racing a
              // write.
              LogEntry msg = (LogEntry)loggingUtils.m_logMessageQueue.removeFirst();
              String fmtMsg = msg.format();
              // write message
              loggingUtils.m_writer.println(fmtMsg);
              if (!loggingUtils.m_isBuffered) {  // flush immediately
                loggingUtils.m_writer.flush();
              }
              // Counts characters of the formatted text, not bytes, and excludes the line
              // separator, so the file can grow somewhat past m_maxFileSize before rolling over.
              loggingUtils.m_currentBytes += fmtMsg.length();
              // Once the count reaches the limit, later entries go to a new timestamped file; the
              // in-memory logger never rolls over because its buffer is bounded by entry count.
              if (loggingUtils.m_currentBytes >= loggingUtils.m_maxFileSize) {
                if (!loggingUtils.isInMemoryLogger()) {
                  loggingUtils.archiveLogFile();
                  LoggingUtils.fireEvent(LoggingUtils.arcLogEvent);
                  // Each new file starts with every header registered through addHeader(), so each
                  // archived file can be read on its own.
                  for (int line = 0; line < header_strings.size(); line++)
                  {
                    LogEntry entry = loggingUtils.new LogEntry(INFO, (String) header_strings.elementAt(line), LoggingUtils.DEFAULT_USER_NAME);
                    loggingUtils.m_writer.println(entry.format());
                  }
                }
              }
              LoggingUtils.fireEvent(LoggingUtils.newLogEvent);
            }
            // Checked only after the queue is empty, so entries queued before stop() are still
            // written, provided this finishes within the two seconds stop() waits.
            if (loggingUtils.m_shutdown) {
              break;
            }
            try {
              loggingUtils.m_logMessageQueue.wait();
            } catch (InterruptedException e) { }
          }
        }
        // close writer
        try {
          // Runs only after the loop breaks on shutdown; the writer is then set to null, so a
          // later log() call queues entries that nothing writes until a new start().
          loggingUtils.m_writer.flush();
          loggingUtils.m_writer.close();
          loggingUtils.m_writer = null;
        } catch (Exception ee) { }
      }
    }

    private static List m_eventListeners = new ArrayList();

    public synchronized static void addEventListener(LogEventListener l)
    {
        m_eventListeners.add(l);
    }

    public synchronized static void removeEventListener(LogEventListener l)
    {
        m_eventListeners.remove(l);
    }

    /**
     * Listeners run on the log thread while it holds the queue lock, so a listener that logs or
     * blocks delays every caller of log().
     */
    protected synchronized static void fireEvent(LogEvent event)
    {
        Iterator listeners = m_eventListeners.iterator();
        while (listeners.hasNext()) {
            LogEventListener listener = (LogEventListener) listeners.next();
            listener.handleEvent(event);
        }
    }


}
