package com.garnera.canopy.Utility.net.snmp.util;

import com.garnera.canopy.Utility.system.LoggingUtils;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This an appender is used by Apache Log4j to direct logging to PRIZM
 */
public class Log4jAppender extends AppenderSkeleton {

	public static final int FORMAT_SIMPLE = 0;
	public static final int FORMAT_DETAIL = 1;
	
	static final String DETAIL_FORMAT_PATTERN = "=%5p [%t] (%F:%L) - %m";
	static final String SIMPLE_FORMAT_PATTERN = "[%c{1}]-%m";

	Layout m_layout = null;
	boolean m_toConsole = false;
	String m_userName = "Prizm";
	
	static boolean m_initialized = false;
	static String m_appenderName = "PrizmAppender";


	Log4jAppender(int format, boolean toConsole) {	
		m_toConsole = toConsole;
		if (toConsole) {
			// Any format value other than FORMAT_SIMPLE falls through to the detail pattern.
			if (format == FORMAT_SIMPLE) 
				m_layout = new SimpleLayout();
			else {
				m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
			}
		} else {
			if (format == FORMAT_SIMPLE) {
				// Off the console the simple format keeps the short logger name instead of
				// SimpleLayout's level prefix, since the severity travels separately.
				m_layout = new PatternLayout(SIMPLE_FORMAT_PATTERN);
			} else {
				m_layout = new PatternLayout(DETAIL_FORMAT_PATTERN);
			}
		}
	}
	
	Log4jAppender() {	
	    this(FORMAT_SIMPLE, false);
	}
	

	public void setUserName(String userName) {
	    m_userName = userName;
	}
	

	/**
	 * This is the entry point from log4j to format and log an entry
	 */
	protected void append(LoggingEvent event) {
		// The appender's own layout is used, not the one log4j may set via setLayout, so a
		// configured layout has no effect here.
		String message = m_layout.format(event);
		if (m_toConsole) {
		    System.out.println(message);
		} else {
		    int prizmSeverity = convertSeverityLevel(event.getLevel());
		    LoggingUtils.getLogger().log(prizmSeverity, message);
		}
	}

	public void close() {
		// Only marks the appender closed; nothing is flushed or released.
		this.closed = true;
	}

	public boolean requiresLayout() {
		return true;
	}

	/**
	 * Maps a log4j level to the PRIZM logger severity:
	 * DEBUG -> 3, INFO -> 2, WARN/ERROR -> 1, anything else -> 0.
	 */
	public static int convertSeverityLevel(Level level) {
		// A null level throws NullPointerException; FATAL and TRACE map to 0.
		if (level.equals(Level.DEBUG))
			return 3;
		if (level.equals(Level.INFO))
			return 2;
		if (level.equals(Level.WARN))
		    return 1;
		return 0;
	}

	/**
	 * Simple layout that returns the message string only.
	 */
	class MyLayout extends Layout {

		public void activateOptions() {
		}

		public boolean ignoresThrowable() {
			return true;
		}

		public String format(LoggingEvent event) {
			// The throwable is not included because ignoresThrowable returns true.
			return event.getRenderedMessage();
		}
	}
}
