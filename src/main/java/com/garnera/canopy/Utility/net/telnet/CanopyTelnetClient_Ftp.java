/*
 * Drives an ftp client session through a CanopyTelnetClient whose shell is already connected.
 * connect adds login, password and ftp> prompt processors to the client's list. While sendCommand
 * reads the reply, those processors answer the user and password prompts and stop the reading at
 * ftp>. Each operation then judges success by scanning the returned lines for an FTP reply code.
 */
package com.garnera.canopy.Utility.net.telnet;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CanopyTelnetClient_Ftp {
	CanopyTelnetClient m_Client;
	    
	public static final String REGEX_PROMPT =  "ftp>";
	public static final String REGEX_LOGIN = "User[.: ]*";
	public static final String REGEX_PWD = "Password[: ]*";
	
	public CanopyTelnetClient_Ftp(CanopyTelnetClient client) {
		m_Client = client;
	}
	
	/**
	 * Fires on text like "User:" and answers with the login ID of m_currentUser, or with an empty
	 * line when none is set. m_currentUser is read when the match happens, so connect must set it
	 * before sending the ftp command. Returning 2 makes the client file the text read so far and
	 * keep reading.
	 */
	RegExInputProcessor m_loginProcessor = new RegExInputProcessor(REGEX_LOGIN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE) {
		@Override
		public int handleFound(CanopyTelnetClient client) { //pushes username and hits return
			if ((m_currentUser != null) && (m_currentUser.getLoginID() != null))
				client.writeCommand(m_currentUser.getLoginID(), true);
			else
				client.writeCommand("", true);
			return 2;
		}
	};
	/**
	 * Returning 1 on "ftp>" ends the client's read loop, so each sendCommand here returns once the
	 * ftp prompt shows.
	 */
	RegExInputProcessor m_promptProcessor = new InputProcessor_Prompt(REGEX_PROMPT, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	InputProcessor_Password m_passwordProcessor = new InputProcessor_Password("");
	
  protected UserLoginAccount m_currentUser = null;
	
	
    @Override
    protected void finalize() throws Throwable {
			super.finalize();
			disconnect();
		}
		
		/**
		 * Sends "bye" and then detaches the three processors, so later output is handled by the
		 * client's own processors alone. Because m_Client is cleared, a second call sends nothing.
		 */
		public void disconnect() {
			if (m_Client != null) {
				m_Client.sendCommand("bye", true);
				m_Client.removeInputProcessor(m_loginProcessor);
				m_Client.removeInputProcessor(m_promptProcessor);
				m_Client.removeInputProcessor(m_passwordProcessor);
			}
			m_Client = null;
		}
		
		
		/**
		 * Checked with String.matches, so the whole line must begin with the code: "230 Login
		 * successful" passes, but " 230 ok" does not.
		 */
		private String REGEX_FTP_LOGINOK = "230.*";
		private String  REGEX_FTP_TRANSFEROK = "226.*";
		
		boolean isSuccessResponse(ArrayList results, String strRegEx){
			return m_Client.checkMatch(results, strRegEx);
		}
		
		static final int FTP_MAX_TIMEOUT_MILLISECONDS = 600000;
    
		
   public UserLoginAccount getCurrentUser() {
     return m_currentUser;
    }

    /**
     * The processors are appended after the client's own ones and reset to enabled before the ftp
     * command. For each read, the first enabled processor in list order that returns a non-zero
     * answer decides. Success needs some returned line to begin with 230.
     */
    public boolean connect(String strHost, UserLoginAccount authAcct) { //also runs login sequence
		m_currentUser = authAcct;
		m_passwordProcessor.setPassword(authAcct.getPassword());
		m_Client.addInputProcessor(m_loginProcessor);
		m_Client.addInputProcessor(m_promptProcessor);
		m_Client.addInputProcessor(m_passwordProcessor);
		m_loginProcessor.reset();
		m_promptProcessor.reset();
		m_passwordProcessor.reset();
	
		ArrayList results = m_Client.sendCommand("ftp " + strHost, true);
		if (!isSuccessResponse(results, REGEX_FTP_LOGINOK)){ //no 230 reply, login failed
			disconnect();
			return false;
		}
		return true;
	}
	
	
	public boolean putFile(String strFileName) { //returns true if successfully uploads the file
		// A transfer can leave the line quiet for a long time, so the read timeout is raised to
		// 600000 ms here. The -1 afterwards is clamped by the client up to its 5000 ms minimum.
		m_Client.setRetryTimeoutInMilliSeconds(FTP_MAX_TIMEOUT_MILLISECONDS); //ten minutes
		ArrayList results = m_Client.sendCommand("put " + strFileName, true);
		m_Client.setRetryTimeoutInMilliSeconds(-1);
		return (isSuccessResponse(results, REGEX_FTP_TRANSFEROK));
	}
	
	public void setModeBinary(boolean bBinaryMode) {
		if (bBinaryMode)
			m_Client.sendCommand("bin", true);
		else
			m_Client.sendCommand("ascii", true);
	}
	

}
