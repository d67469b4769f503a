/*
 * Base for processors that scan the text buffered by CanopyTelnetClient.processInput with a
 * regular expression and react only when it matches.
 */
package com.garnera.canopy.Utility.net.telnet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegExInputProcessor extends InputProcessor {
	Pattern m_regEx;

	public void setPattern(Pattern regEx) {
		m_regEx = regEx;
	}

	public Pattern getPattern() {
		return m_regEx;
	}

	public RegExInputProcessor(String strPattern) {
		m_regEx = Pattern.compile(strPattern);
	}
	public RegExInputProcessor(String strPattern, int flags) {
		m_regEx = Pattern.compile(strPattern, flags);
	}
	
	/**
	 * Uses find, so a match anywhere in the buffer counts. Returns 0 when nothing matches, so the
	 * next processor is tried. Otherwise it returns the subclass's code: 1 to stop reading or 2 to
	 * keep reading.
	 */
	@Override
	public int processInput(String strCurrentInput, CanopyTelnetClient telnetClient) {
			Matcher m = m_regEx.matcher(strCurrentInput);
			if (!m.find())
				return 0;
			return handleFound(telnetClient);
	}

	public abstract int handleFound(CanopyTelnetClient telnetClient); //must implement in subclass
}
