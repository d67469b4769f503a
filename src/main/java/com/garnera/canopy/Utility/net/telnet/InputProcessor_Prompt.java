/*
 * Detects the shell prompt and flags the session as ready for the next command. writeCommand
 * clears the flag through reset before each send.
 */
package com.garnera.canopy.Utility.net.telnet;

import java.util.regex.Pattern;

public class InputProcessor_Prompt extends RegExInputProcessor {
	public static final String REGEX_PROMPT = "Telnet\\+*\\s*>|SysAdmin\\$";
	boolean m_bPromptReady = false;
	
	public boolean getPromptReady() {
		return m_bPromptReady;
	}
	public void setPromptReady(boolean bReady) {
		m_bPromptReady = bReady;
	}
		
	public InputProcessor_Prompt() {
		super(REGEX_PROMPT, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	}
	public InputProcessor_Prompt(String strPrompt, int flags) {
		super(strPrompt, flags);
	}
	
	/**
	 * Returning 1 stops processInput's read loop, so a command's reply ends at the prompt.
	 */
	@Override
	public int handleFound(CanopyTelnetClient telnetClient) {
		m_bPromptReady = true;
		return 1;
	}
	@Override
	public void reset() {
		super.setEnabled(true);
		m_bPromptReady = false;
	}
}
