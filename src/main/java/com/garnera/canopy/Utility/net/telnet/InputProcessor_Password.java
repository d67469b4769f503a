/*
 * Answers a password prompt by writing the stored password, or the one an attached Authenticator
 * supplies, followed by the command separator, and records that a password was asked for.
 */
package com.garnera.canopy.Utility.net.telnet;

import java.util.regex.Pattern;

public class InputProcessor_Password extends RegExInputProcessor {
	public static final String REGEX_PWD = "P|password[: ]*";
	boolean m_bPasswordRequired = false;
	
	public boolean getPasswordRequired() {
		return m_bPasswordRequired;
	}
	
	private String m_password = "";
	public void setPassword(String pwd) {
		m_password = pwd;
	}

	public interface Authenticator {
		public String getPassword();
	}
	Authenticator m_Authenticator = null;
	public void setAuthenticator(Authenticator auth) {
		m_Authenticator = auth;
	}

	public InputProcessor_Password(String password) {
		super(REGEX_PWD, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		m_password = password;
	}

	/**
	 * When an Authenticator is set, it is asked at every match, and its answer replaces the stored
	 * password for later matches too. Returning 2 keeps processInput reading.
	 */
	@Override
	public int handleFound(CanopyTelnetClient telnetClient) {
		m_bPasswordRequired = true;
		if (m_Authenticator != null)
			m_password = m_Authenticator.getPassword();
		telnetClient.writeCommand(m_password, true);
		return 2;
	}
	@Override
	public void reset() {
		super.setEnabled(true);
		m_bPasswordRequired = false;
	}
}
