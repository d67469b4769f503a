/*
 * Answers a login or username prompt from the remote host by writing the configured user name plus
 * the client's command separator, and records that a login was asked for.
 */
package com.garnera.canopy.Utility.net.telnet;

import java.util.regex.Pattern;

public class InputProcessor_Login extends RegExInputProcessor {
	public static final String REGEX_LOGIN = "login[: ]*|username[: ]*";
	boolean m_bLoginRequired = false;
	
	public boolean getLoginRequired() {
		return m_bLoginRequired;
	}

	private String m_userName = "root";
	public void setUserName(String userName) {
		m_userName = userName;
	}

	public InputProcessor_Login(String userName) {
		super(REGEX_LOGIN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		m_userName = userName;
	}

	/**
	 * Returns 2 so processInput files the buffered text and keeps reading for the password or
	 * shell prompt.
	 */
	@Override
	public int handleFound(CanopyTelnetClient telnetClient) {
		m_bLoginRequired = true;
		telnetClient.writeCommand(m_userName, true);
		return 2;
	}
	@Override
	public void reset() {
		super.setEnabled(true);
		m_bLoginRequired = false;
	}
}
