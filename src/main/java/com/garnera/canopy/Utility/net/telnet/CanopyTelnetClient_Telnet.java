package com.garnera.canopy.Utility.net.telnet;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CanopyTelnetClient_Telnet  {

    protected UserLoginAccount m_currentUser = null;
	 CanopyTelnetClient m_Client;
		
	 @Override
	 protected void finalize() throws Throwable {
		super.finalize();
		disconnect();
	}
	
	public void disconnectNoExit() {
		m_Client = null;
	}
	 public void disconnect() {
		 if (m_Client != null) {
	    	m_Client.sendCommand("exit", true);
		 }
		m_Client = null;
	}
		
		
    protected final Pattern CONNECT_FAIL = Pattern.compile(".*close.*", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE);
   	protected final Pattern CONNECT_ERROR = Pattern.compile(".*error.*", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE);
    
   	static final int TELNET_CONNECT_TIMEOUT_MILLISECONDS = 600000; //ten minutes
    /**
     * Character 29 is the telnet escape character, which returns a telnet client to its own
     * prompt.
     */
    public static final char CHAR_ESCAPE = (char)29;

	private boolean ping(String host) {
        ArrayList results = m_Client.sendCommand("ping " + host, true);
		// Uses the String overload, so the whole line must match ".*is alive*".
		return m_Client.checkMatch(results, ".*is alive*");
	}
    public UserLoginAccount getCurrentUser() {
      return m_currentUser;
    }

    /**
     * Login and password processors are re-enabled because connectServer turns them off after its
     * first prompt.
     */
    public boolean connect(CanopyTelnetClient client, String strHost, UserLoginAccount authAcct) { //also runs login sequence
      m_currentUser = authAcct;
      m_Client = client;
      m_Client.getLoginProcessor().reset();
      m_Client.getLoginProcessor().setEnabled(true);
      m_Client.getLoginProcessor().setUserName(authAcct.getLoginID());
      m_Client.getPasswordProcessor().reset();
      m_Client.getPasswordProcessor().setEnabled(true);
      m_Client.getPasswordProcessor().setPassword(authAcct.getPassword());
         //first try pinging three times to see if its there
      if (!ping(strHost)) {
      	if (!ping(strHost)) {
      		if (!ping(strHost)) {
            	return false;
      		}
      	}
      }
      // Up to ten minutes of silence are allowed for the remote login to finish, then the floor
      // timeout is restored.
      m_Client.setRetryTimeoutInMilliSeconds(TELNET_CONNECT_TIMEOUT_MILLISECONDS);
		ArrayList results = m_Client.sendCommand("telnet " + strHost, true);
		m_Client.setRetryTimeoutInMilliSeconds(-1); //put back so is default
		//login sequence done, disable the login and password processors
		m_Client.getLoginProcessor().setEnabled(false);
		m_Client.getPasswordProcessor().setEnabled(false);

		//fail if a login was requested and the connection was closed, or if an error was reported
		if ((m_Client.getLoginProcessor().getLoginRequired() || m_Client.getPasswordProcessor().getPasswordRequired()) &&
				(m_Client.checkMatch(results, CONNECT_FAIL))) {
			m_Client = null;
			return false;
        } else if (m_Client.checkMatch(results, CONNECT_ERROR)) {
     	  	m_Client = null;
			return false;
    		}
 	 return true;
	}
    
    /**
     * If no prompt comes within 20 seconds, the session is escaped and closed, then up to 180 more
     * seconds are spent waiting.
     */
    public boolean sendResettingCommand(String strCommand, boolean addCmdSeparator ) {
        m_Client.writeCommand(strCommand, addCmdSeparator);
        boolean bReturn = m_Client.waitForPrompt(20); //20 seconds
        if (!bReturn) {
        	//send telnet escape sequence then 'close'
        	sendEscapeCode();
        	m_Client.writeCommand("close", true);
        }
		//wait for the prompt to come back
        bReturn = m_Client.waitForPrompt(180); //3 minutes total
        if (bReturn) {	
       		disconnectNoExit(); //cannot send exit or equivlant because not waiting for prompt
       	}
       return bReturn;
    }
    
    //allows telnet menu to go to an idle telnet prompt
    public void sendEscapeCode() {
       	m_Client.sendCommand(CHAR_ESCAPE + "", false); //send escape to show you want to escape back to idle telnet
    }
    public static void main(String[] args) {
		CanopyTelnetClient telnet = new CanopyTelnetClient();
		telnet.disconnectServer();	
	}


}
