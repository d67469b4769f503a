/*
 * Wraps log4j loggers and sets up the root logger once with a single Log4jAppender. Each initLog4j
 * overload attaches that appender under m_appenderName, passes it the current user name and sets
 * m_initialized so later calls return at once. createAdapter runs the no-argument setup when no
 * appender exists yet, then wraps a named logger whose instance methods forward to log4j.
 * m_userName is shared state: setUserName and the app-name overloads overwrite it, and getAdapter
 * uses it as the logger name.
 */
package com.garnera.canopy.Utility.net.snmp.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jAdapter
{

    /**
     * Guards every initLog4j overload, so the first call's level and appender settings win and
     * later calls change nothing.
     */
    private static boolean m_initialized = false;
    static String m_appenderName = "PrizmAppender";
    static String m_userName = "SYSTEM";
    static Log4jAppender m_appender = null;
    private Logger m_logger;

    private Log4jAdapter(Logger logger)
    {
        m_logger = null;
        m_logger = logger;
    }

    public void debug(Object obj)
    {
        m_logger.debug(obj);
    }

    public void error(Object obj)
    {
        m_logger.error(obj);
    }

    public void error(Object obj, Throwable throwable)
    {
        m_logger.error(obj, throwable);
    }

    public void info(Object obj)
    {
        m_logger.info(obj);
    }

    public boolean isDebugEnabled()
    {
        return m_logger.isDebugEnabled();
    }

    public boolean isInfoEnabled()
    {
        return m_logger.isInfoEnabled();
    }

    /**
     * Log4j's Logger offers no isWarnEnabled, so the check goes through isEnabledFor with the WARN
     * level.
     */
    public boolean isWarnEnabled()
    {
        return m_logger.isEnabledFor(Level.WARN);
    }

    public void warn(Object obj)
    {
        m_logger.warn(obj);
    }

    /**
     * The appender receives the name only inside initLog4j, so a call made after setup changes
     * only the getAdapter logger name.
     */
    public static void setUserName(String loginname)
    {
        m_userName = loginname;
    }

    public static void initLog4j(String appName, int cutoffSize, int logLevel, boolean isCyclic)
    {
        if(m_initialized) return;
        // For example, a logLevel of 2 gives INFO, and 0 or 7 fall through to ERROR.
        Level level = convertSeverityLevel(logLevel);
        Logger logger = Logger.getRootLogger();
        logger.setLevel(level);
        m_appender = new Log4jAppender(cutoffSize, isCyclic);
        m_appender.setName(m_appenderName);
        m_userName = appName;
        m_appender.setUserName(m_userName);
        logger.addAppender(m_appender);
        m_initialized = true;
    }

    public static void initLog4j(String appName, int cutoffSize, String logLevelStr, boolean isCyclic)
    {
        if(m_initialized) return;
        // Log4j's Level.toLevel returns DEBUG for a null or unrecognized string.
        Level level = Level.toLevel(logLevelStr);
        Logger logger = Logger.getRootLogger();
        logger.setLevel(level);
        m_appender = new Log4jAppender(cutoffSize, isCyclic);
        m_appender.setName(m_appenderName);
        m_userName = appName;
        m_appender.setUserName(m_userName);
        logger.addAppender(m_appender);
        m_initialized = true;
    }

    public static void initLog4j()
    {
        // Leaves the root logger's level as it is, and uses m_userName, which stays "SYSTEM"
        // unless setUserName ran first.
        if(m_initialized) return;
        m_appender = new Log4jAppender();
        m_appender.setName(m_appenderName);
        m_appender.setUserName(m_userName);
        Logger logger = Logger.getRootLogger();
        logger.addAppender(m_appender);
        m_initialized = true;
    }

    public static void initLog4j4Debug()
    {
        initLog4j("Debugger", 1, "DEBUG", true);
    }

    // 3 = debug, 2 = info, 1 = warn, anything else = error
    public static Level convertSeverityLevel(int logLevel)
    {
        Level level = Level.ERROR;
        if(logLevel == 3)
            level = Level.DEBUG;
        else
        if(logLevel == 2)
            level = Level.INFO;
        else
        if(logLevel == 1)
            level = Level.WARN;
        return level;
    }

    public static Logger getLogger(String s)
    {
        Logger logger = null;
        logger = Logger.getLogger(s);
        return logger;
    }

    public static Logger getLogger(Class clazz)
    {
        Logger logger = null;
        logger = Logger.getLogger(clazz);
        return logger;
    }

    public static Log4jAdapter createAdapter(String appName)
    {
        // Tests m_appender rather than m_initialized, which works because every initLog4j overload
        // sets both together.
        if(m_appender == null) initLog4j();
        return new Log4jAdapter(Logger.getLogger(appName));
    }

    public static Log4jAdapter createAdapter(Class clazz)
    {
        if(m_appender == null) initLog4j();
        return new Log4jAdapter(Logger.getLogger(clazz));
    }

    public static Log4jAdapter getAdapter()
    {
        return createAdapter(m_userName);
    }
}
