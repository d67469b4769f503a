package com.garnera.canopy.Utility.net.snmp.util;

import com.garnera.canopy.Utility.system.LoggingUtils;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 * The format of the output can be set to Simple or Detail
 *
 */
public class Log4jAppender extends AppenderSkeleton {
    
    // Setup the various formats available
    public static final int FORMAT_SIMPLE = 0;
    public static final int FORMAT_DETAIL = 1;

    /**
     * Neither pattern ends with %n, so each formatted message has no trailing line separator.
     */
    static final String DETAIL_FORMAT_PATTERN = "=%5p [%t] (%F:%L) - %m";
    static final String SIMPLE_FORMAT_PATTERN = "[%c{1}]-%m";
    
    Layout m_layout = null;
    boolean m_toConsole = false;
    String m_userName = "Prizm";

    static boolean m_initialized = false;

    static String m_appenderName = "PrizmAppender";

    /*
     * Package-private constructor. Chooses the layout from the requested
     * format and whether the output goes to the console.
     */
    Log4jAppender( int format, boolean toConsole ) {
        m_toConsole = toConsole;

        // Console output keeps log4j's SimpleLayout for the simple format, while logger output
        // uses a pattern that adds the short category name, e.g. "[Foo]-msg".
        if (m_toConsole) {
            if( format == FORMAT_SIMPLE ) {
                m_layout = new SimpleLayout();
            } else {
                // Any format value other than FORMAT_SIMPLE, not just FORMAT_DETAIL, selects the
                // detail pattern.
                m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
            }
        } else {
            if( format == FORMAT_SIMPLE ) {
                m_layout = new PatternLayout(SIMPLE_FORMAT_PATTERN);
            } else {
                m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
            }
        }
    }
    
    Log4jAppender() {
        this(FORMAT_SIMPLE, false);
    }
    
    public void setUserName( String s ) {
        m_userName = s;
    }
    
    protected void append(LoggingEvent event) {

        // The layout comes from the constructor and is never null here, so the appender always
        // formats with its own layout and does not need one set through log4j.
        String msg = m_layout.format(event);

        if( m_toConsole ) {
            System.out.println(msg);
        } else {
            // Send the message to the LoggingUtils logger
            int severity = convertSeverityLevel(event.getLevel());
            LoggingUtils.getLogger().log(severity, msg);
        }
    }
    
    public void close() {
        // Only marks the appender closed; nothing else is released.
        closed = true;
    }
    
    public boolean requiresLayout() {
        return true;
    }
    
    /************************************************************
     * Utility function to convert the Prizm Device Tool Severity 
     *         level from the Log4J level
     *          
     *          Severity <-> Level <-> int
     *                1    ERROR      1
     *                1    WARN       1
     *                2    INFO       2
     *                3    DEBUG      3
     *                0    other      0
     *          
     * @param level
     * @return int severity code
     *************************************************************/
    public static int convertSeverityLevel( Level level ) {
        // Levels are compared with equals, so only the exact DEBUG, INFO, WARN and ERROR levels
        // map to 3, 2, 1 and 1; FATAL, TRACE and custom levels fall through to 0.
        if( level.equals(Level.DEBUG) ) {
            return  3;
        } else if( level.equals(Level.INFO) ) {
            return 2;
        } else if( !level.equals(Level.WARN) ) {
            return 0;
        } else {
            return 1;
        }
    }

    /*******************************************************
     * Simple Layout class to pass the message exactly as
     * sent.
     *
     */
    class MyLayout extends Layout {

        public void activateOptions() {            
        }

        /**
         * Returns the rendered message only, with no level, thread or location, and drops any
         * throwable.
         */
        public String format( LoggingEvent event ) {
            return event.getRenderedMessage();
        }
        public boolean ignoresThrowable() {
            return true;
        }
    }
}
