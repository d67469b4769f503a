/*
 * A Log4j appender that formats each logging event with a layout chosen at construction, then
 * either prints the text to standard output or passes it to the application logger with a numeric
 * severity. The constructor picks the layout from the format type and the destination. append then
 * uses that layout, and convertSeverityLevel turns the event level into the logger's severity.
 */
package com.garnera.canopy.Utility.net.snmp.util;

import com.garnera.canopy.Utility.system.LoggingUtils;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Allows Log4j messages to be routed to the application logger or the console.
 */
public class Log4jAppender extends AppenderSkeleton
{
    public static final int FORMAT_SIMPLE = 0;
    public static final int FORMAT_DETAIL = 1;

    static final String DETAIL_FORMAT_PATTERN = "=%5p [%t] (%F:%L) - %m"; // level, thread, filename, line#, message
    static final String SIMPLE_FORMAT_PATTERN = "[%c{1}]-%m"; // category(ultimate name)

    Layout m_layout = null;
    boolean m_toConsole = false;
    String m_userName = "Prizm";
    static boolean m_initialized = false;
    static String m_appenderName = "PrizmAppender";
    
    /**
     * Console output with FORMAT_SIMPLE uses SimpleLayout. Logger output with FORMAT_SIMPLE uses
     * the short category pattern. Any other formatType value uses the detail pattern for either
     * destination.
     */
    Log4jAppender(int formatType, boolean toConsole)
    {
        m_toConsole = toConsole;

        if (toConsole)
        {
            if (formatType == FORMAT_SIMPLE)
                m_layout = new SimpleLayout();
            else
                m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
        }
        else
        {
            if (formatType == FORMAT_SIMPLE)
                m_layout = new PatternLayout(SIMPLE_FORMAT_PATTERN);
            else
                m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
        }
    }

    Log4jAppender()
    {
        this(FORMAT_SIMPLE, false);
    }

    public void setUserName(String name)
    {
        m_userName = name;
    }

    protected void append(LoggingEvent loggingEvent)
    {
        String message = m_layout.format(loggingEvent);
        if (m_toConsole)
        {
            System.out.println(message);
        }
        else
        {
            // For example, a WARN event becomes severity 1 and is passed to the logger with the
            // formatted text.
            int severity = convertSeverityLevel(loggingEvent.getLevel());
            LoggingUtils.getLogger().log(severity, message);
        }
    }

    public void close()
    {
        // closed is inherited from AppenderSkeleton, and nothing else is released here.
        closed = true;
    }

    public boolean requiresLayout()
    {
        // Returning true tells Log4j that this appender needs a layout. The constructor always
        // sets m_layout.
        return true;
    }

    /**
     * Returns only the rendered message and reports that throwables are ignored.
     */
    class MyLayout extends Layout
    {
        public void activateOptions()
        {
        }

        public String format(LoggingEvent loggingEvent)
        {
            return loggingEvent.getRenderedMessage();
        }

        public boolean ignoresThrowable()
        {
            return true;
        }
    }

    /**
     * Mapping: DEBUG gives 3, INFO gives 2, WARN gives 1, ERROR gives 0. Any other level, such as
     * FATAL or TRACE, gives 0. A null level throws NullPointerException.
     */
    public static int convertSeverityLevel(Level level)
    {
        // The default of 0 covers ERROR and any level that is not matched below.
        int severity = 0;
        if (level.equals(Level.DEBUG))
            severity = 3;
        else if (level.equals(Level.INFO))
            severity = 2;
        else if (level.equals(Level.WARN))
            severity = 1;
        else if (level.equals(Level.ERROR))
            severity = 0;

        return severity;
    }

}
