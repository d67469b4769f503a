/*
 * Collects bytes written to a standard stream into lines and hands each finished line to the
 * shared LoggingUtils logger with a fixed label and severity. Until that logger reports it is
 * initialized, lines go to the original stream instead. redirectStandardStreams installs one
 * instance each for System.out and System.err, so it must run before output meant for the log is
 * written.
 */
package com.garnera.canopy.Utility.system;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class LoggingUtilsStream extends OutputStream {
	
	LoggingUtils m_utils = null;
	PrintStream m_DefaultOut = null;
	String m_strOutLabel = "";
	int m_LogSeverity = 2;
	
	public LoggingUtilsStream(LoggingUtils utils, PrintStream theStream, String outLabel, int iLogSeverity)
	{
		m_utils = utils;
		m_DefaultOut = theStream;
		m_strOutLabel = outLabel;
		m_LogSeverity = iLogSeverity;
	}
	
	StringBuffer m_CurrentString = new StringBuffer();
	public void write(int b)throws IOException
	{
		/**
		 * Buffer incoming bytes until we come across a newline
		 */
		if (b == '\n')
		{
			if (m_utils.isInitialized())
			{
				m_utils.log(m_LogSeverity, m_CurrentString.toString(), m_strOutLabel);
			}
			else
			{	
				m_DefaultOut.println(m_CurrentString.toString());
			}
			// Clearing the buffer after each newline keeps the next line from carrying the
			// previous text.
			m_CurrentString.setLength(0);
		}
		else
		{
			// Each byte becomes one char, so the buffer holds single-byte characters only.
			m_CurrentString.append((char)b);
		}
	}
	
	public static void redirectStandardStreams()
	{		
		// System.out is read as an argument before setOut replaces it, so unlogged lines still
		// reach the real console. STDOUT logs at severity 2 and STDERR at 0.
		System.setOut(new PrintStream( new LoggingUtilsStream(LoggingUtils.getLogger(), 
						           			System.out, "STDOUT", 
						           			2)));
		System.setErr(new PrintStream( new LoggingUtilsStream(LoggingUtils.getLogger(), 
					           				System.err, "STDERR", 
					           				0)));
	}
	
}
