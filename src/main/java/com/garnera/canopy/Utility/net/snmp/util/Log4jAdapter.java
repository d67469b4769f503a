package com.garnera.canopy.Utility.net.snmp.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jAdapter {
	private static boolean m_initialized = false;
	static String m_appenderName = "PrizmAppender";
	static String m_userName = "SYSTEM"; // default
	static Log4jAppender m_appender = null;

	private Logger m_logger = null;
	
	/**
	 * Constructor, create the adapter for the given logger
	 * @param logger Log4j logger to encapsulate
	 */
	private Log4jAdapter(Logger logger) {
		m_logger = logger;
	}

	/**
	 * Log a debug level message
	 * @param msg text of message
	 */
	public void debug(Object msg) {
		m_logger.debug(msg);
	}

	/**
	 * Log an error message
	 * @param msg Text of message
	 */
	public void error(Object msg) {
		m_logger.error(msg);
	}

	/**
	 * Log an error message and throwable
	 * @param msg Text of message
	 * @param ex Exception to log
	 */
	public void error(Object msg, Throwable ex) {
		m_logger.error(msg, ex);
	}

	/**
	 * Log text message at info level
	 * @param msg text to log
	 */
	public void info(Object msg) {
		m_logger.info(msg);
	}
	
	/**
	 * Check to see is debug level is enabled.
	 * @return true if debug level is enabled
	 */
	public boolean isDebugEnabled() {
		return m_logger.isDebugEnabled();
	}

	/**
	 * Check to see is info level is enabled.
	 * @return true if info level is enabled
	 */
	public boolean isInfoEnabled() {
		return m_logger.isInfoEnabled();
	}

	/**
	 * Check to see is warn level is enabled.
	 * @return true if warn level is enabled
	 */
	public boolean isWarnEnabled() {
		return m_logger.isEnabledFor(Level.WARN);
	}

	/**
	 * Log a warn level message
	 * @param msg text of message
	 */
	public void warn(Object msg) {
		m_logger.warn(msg);
	}

	/**
	 * Set the user name used when logging.
	 * @param userName
	 */
	static public void setUserName(String userName) {
		// After initialisation this changes only the static name used by getAdapter; the appender
		// keeps the name it was given.
		m_userName = userName;
	}

	/**
	 * Initialize the ROOT logger
	 * @param userName name of the application to display in the log
	 * @param layout Log4jAppender.FORMAT_DETAIL or Log4jAppender.FORMAT_SIMPLE
	 * @param level internal severity level: 3 debug, 2 info, 1 warn, anything else error
	 * @param logToConsole true to log to console and false to log using LoggingUtils
	 */
	public static void initLog4j(String userName, int layout, int level, boolean logToConsole) {
		// Only the first initLog4j call in the process takes effect; later calls, whatever their
		// arguments, leave the root level, layout and user name unchanged.
		if (m_initialized) return;
		Level l = convertSeverityLevel(level);
		// The level is set on the root logger, so it applies to every logger that has no level of
		// its own.
		Logger.getRootLogger().setLevel(l);
		m_appender = new Log4jAppender(layout, logToConsole);
		m_appender.setName(m_appenderName);
		m_userName = userName;
		m_appender.setUserName(userName);
		// The appender is attached to the root logger, so output from every logger reaches it
		// through additivity.
		Logger.getRootLogger().addAppender(m_appender);
		m_initialized = true;
	}

	/**
	 * Initialize the ROOT logger
	 * @param userName name of the application to display in the log
	 * @param layout Log4jAppender.FORMAT_DETAIL or Log4jAppender.FORMAT_SIMPLE
	 * @param level DEBUG, INFO, WARN, ERROR, etc
	 * @param logToConsole true to log to console and false to log using LoggingUtils
	 */
	public static void initLog4j(String userName, int layout, String level, boolean logToConsole) {
		if (m_initialized) return;
		// Level.toLevel maps an unrecognised name to DEBUG, so a misspelt level turns on full
		// output.
		Level l = Level.toLevel(level);
		Logger.getRootLogger().setLevel(l);
		m_appender = new Log4jAppender(layout, logToConsole);
		m_appender.setName(m_appenderName);
		m_userName = userName;
		m_appender.setUserName(userName);
		Logger.getRootLogger().addAppender(m_appender);
		m_initialized = true;
	}

	/**
	 * Initialize the ROOT logger with defaults
	 */
	public static void initLog4j() {
		if (m_initialized) return;
		// The default appender gives SIMPLE format sent to LoggingUtils, and the root level is
		// left as log4j has it.
		m_appender = new Log4jAppender();
		m_appender.setName(m_appenderName);
		// This takes the current m_userName, so a setUserName call made before the first adapter
		// is created is applied to the appender.
		m_appender.setUserName(m_userName);
		Logger.getRootLogger().addAppender(m_appender);
		m_initialized = true;
	}
	
	/**
	 * Initialized the log4j for debugging
	 */
	public static void initLog4j4Debug() {
		initLog4j("Debugger", Log4jAppender.FORMAT_DETAIL, "DEBUG", true);
	}
	
	/**
	 * Convert internal severity level to log4j log level
	 * @param severityLevel internal severity level
	 * @return matching log4j level, ERROR if unknown
	 */
	public static Level convertSeverityLevel(int severityLevel) {
		// Any value other than 1, 2 or 3, including 0 and negatives, maps to ERROR.
		Level level = Level.ERROR;
		if (severityLevel == 3) {
			level = Level.DEBUG;
		} else if (severityLevel == 2) {
			level = Level.INFO;
		} else if (severityLevel == 1) {
			level = Level.WARN;
		} else {
			level = Level.ERROR;
		}
		return level;
	}
	
	/**
	 * Get a logger for the named class
	 * @param loggerName Name of class to associate with log
	 * @return Logger for the named class
	 */
	public static Logger getLogger(String loggerName) {
		return Logger.getLogger(loggerName);
	}
	
	/**
	 * Return a logger for the named class
	 * @param clazz Class to associate logger with
	 * @return Logger for the named class
	 */
	public static Logger getLogger(Class clazz) {
		return Logger.getLogger(clazz);
	}
	
	/**
	 * Return Log4jAdapter for the named logger
	 * @param loggerName Name of class to associate with log
	 * @return Log4jAdapter for the named class
	 */
	static public Log4jAdapter createAdapter(String loggerName) {
		// Creating an adapter sets up default logging on first use, so callers need not call
		// initLog4j first.
		if (m_appender == null) {
			initLog4j();
		}
		return new Log4jAdapter(Logger.getLogger(loggerName));
	}

	/**
	 * Return Log4jAdapter for the named class
	 * @param clazz Class to associate logger with
	 * @return Log4jAdapter for the named class
	 */
	static public Log4jAdapter createAdapter(Class clazz) {
		if (m_appender == null) {
			initLog4j();
		}
		return new Log4jAdapter(Logger.getLogger(clazz));
	}

	/**
	 * Return Log4jAdapter for the "logger name"
	 * @return Log4jAdapter for the "logger name"
	 */
	static public Log4jAdapter getAdapter() {
		// The logger is named after the current user name, for example "SYSTEM" when no name has
		// been set.
		return createAdapter(m_userName);
	}
}
