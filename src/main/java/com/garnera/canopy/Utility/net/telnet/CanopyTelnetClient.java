package com.garnera.canopy.Utility.net.telnet;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

////////////////////////
//A class for telnet calls. Capable of debug telnet session to System.out
///////////////////////

public class CanopyTelnetClient {
	/** The size of the read buffer. */
	public static final int READ_BYTES = 1024;
	/**
	 * Floor for the retry timeout; setRetryTimeoutInMilliSeconds raises any smaller value,
	 * including zero or negative, to this.
	 */
	public static final int MIN_RETRY_TIMEOUT = 5000;
	protected int m_RetryTimeout_InMilliseconds = MIN_RETRY_TIMEOUT;
	public static final int DEF_RETRY_TIMEOUT = 30000;
	/** The telnet client of this client uses. */
	protected TelnetClient m_TelnetClient = null;
	protected String m_SessionLog = "";
	protected String m_exitCommand = "";
	/**
	 * Filled only by processInput, which appends every line it reads; cleared on each
	 * connectServer.
	 */
	protected ArrayList m_SessionLines = new ArrayList(); //session log as a list of lines
    public String LINE_SEPARATOR = "\n";
	public String CMD_SEPARATOR = LINE_SEPARATOR;
	public String m_hostAddress = null;
	public String m_cmd = null;
	/**
	 * Static, so setConnectionTimeout changes the first-prompt timeout for every instance; it is
	 * used only while connectServer reads the first prompt.
	 */
	protected static int m_connectionTimeout = MIN_RETRY_TIMEOUT;
	protected InputProcessor_Prompt m_PromptProcessor = new InputProcessor_Prompt();
	protected InputProcessor_Login m_LoginProcessor = new InputProcessor_Login("root");
	protected InputProcessor_Password m_PasswordProcessor = new InputProcessor_Password("");
	protected ArrayList m_InputProcessors = new ArrayList();

	protected InputStream m_InputStream = null;
	protected OutputStream m_OutputStream = null;
    protected UserLoginAccount m_currentUser = null;

	 /**
	  * Processors are tried in the order added, so the prompt processor is checked before login
	  * and password on every chunk of input.
	  */
	 public CanopyTelnetClient(){
        addInputProcessor(m_PromptProcessor);
        addInputProcessor(m_LoginProcessor);
        addInputProcessor(m_PasswordProcessor);
     	m_exitCommand = "exit";
	 }

	 /**
	 * Returns the session log as a list of lines
	 * @return
	 */
   
	 public ArrayList getSessionLines() {
		 return m_SessionLines;
	 }

	 /**
	 * The SessionLog of telnet communication
	 * @return
	 */
	 public String getSessionLog(){
		 return m_SessionLog;
     }

	public boolean isConnected() {
		return m_TelnetClient != null;
	}

	/**
	 * The telnet of this telnet client.
	 */
	//if returns null then not connected
	public TelnetClient getTelnet(){
		return m_TelnetClient;
	 }


	public void addInputProcessor(InputProcessor ip) {
		synchronized(m_InputProcessors) {
			m_InputProcessors.add(ip);
		}
	}

	public void removeInputProcessor(InputProcessor ip) {
		synchronized(m_InputProcessors) {
			m_InputProcessors.remove(ip);
		}
	}

	public InputProcessor_Prompt getPromptProcessor() {
		return m_PromptProcessor;
	}

	public InputProcessor_Login getLoginProcessor() {
		return m_LoginProcessor;
	}

	public InputProcessor_Password getPasswordProcessor() {
		return m_PasswordProcessor;
	}

	/**
	 * Destructor. Disconnect the telnet session, if any.
	 */
	@Override
	protected void finalize() throws Throwable {
		disconnectServer();
		super.finalize();
	}
	
	
	
	public void disconnectServer(){
		disconnectServer(true);
		}


   
	
	/**
	 * Exit is sent only when a prompt was seen, so an unfinished command is not interrupted;
	 * afterwards the client is null even if disconnect threw.
	 */
	public void disconnectServer(boolean bSendExit) {
		if (null == m_TelnetClient)
			return;

		try {
			if (bSendExit && m_PromptProcessor.getPromptReady())
				writeCommand(m_exitCommand,true);

			m_TelnetClient.disconnect();
		}
		catch (Exception e) {
		}

		m_TelnetClient = null;
	}
    
	public void setExitCommand(String exitCommand) {
		m_exitCommand = exitCommand;
	}    
	
	public String getExitCommand() {
		return m_exitCommand;
	}
	
  public UserLoginAccount getCurrentUser() {
    return m_currentUser;
  }

	public boolean connectServer(String strHostAddress, UserLoginAccount account) {
    	return connectServer(strHostAddress, account, null);
    }
    
    public boolean connectServer(String strHostAddress, UserLoginAccount account, OutputStream spyStream) {
    	m_currentUser = account;
    	boolean bReturn = true;
    	// The caller's retry timeout is saved and put back at the end so only the first read uses
    	// the connection timeout.
    	int currentRetryTimeout = m_RetryTimeout_InMilliseconds;
    	m_RetryTimeout_InMilliseconds = m_connectionTimeout;
    	m_TelnetClient = new TelnetClient();
    	if (spyStream != null)
    		m_TelnetClient.registerSpyStream(spyStream);
    	// Processors are reset, which re-enables them, so login and password prompts from the
    	// server are answered during the first read.
    	m_PromptProcessor.reset();
		m_LoginProcessor.reset();
		m_PasswordProcessor.reset();
        //setup basic options
		try {
			
			TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100",true,true,false,true);
			  EchoOptionHandler echoopt = new EchoOptionHandler(true,true,true,true);
			  SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true,true,true,true);

			  m_TelnetClient.addOptionHandler(ttopt);
			  m_TelnetClient.addOptionHandler(echoopt);
			  m_TelnetClient.addOptionHandler(gaopt);
		}
		catch (Exception e) {
		}
    	
		m_SessionLog = "";
		m_SessionLines.clear();
		
    	//Set user preferences
    	
		m_LoginProcessor.setUserName(account.getLoginID());
		m_PasswordProcessor.setPassword(account.getPassword());
		
    	// Success means the first prompt was matched; on any failure the socket is closed, but
    	// m_TelnetClient stays non-null, so isConnected still reports true.
    	try {
    		try {
    			m_TelnetClient.connect(strHostAddress);
        		m_InputStream = m_TelnetClient.getInputStream();
        		m_OutputStream = m_TelnetClient.getOutputStream();
        		//////////////////////////////
        		processInput(); //read first prompt
        		////////////////////////////////
        		bReturn = m_PromptProcessor.getPromptReady();
            }
        	catch (Exception e) {
        		bReturn = false;
    		}
    	} finally {
    		try {
    			if (!bReturn)
    				m_TelnetClient.disconnect();
    		}
    		catch (Exception e) { //ignore errors
    		}
        }

    	// Login and password handling are turned off after the first prompt so later output
    	// containing those words is not answered with credentials.
    	m_LoginProcessor.setEnabled(false);
    	m_PasswordProcessor.setEnabled(false);
		m_RetryTimeout_InMilliseconds = currentRetryTimeout;
		
        return bReturn;
    }
    
    
    public static void setConnectionTimeout(int milSeconds) {
    	m_connectionTimeout = milSeconds;
    }
    
    //timeout in seconds
    public void setRetryTimeoutInSeconds(int iTimeout) { //if less than 1 uses default value
    	setRetryTimeoutInMilliSeconds(iTimeout * 1000);
	}
    
    /**
     * Values below MIN_RETRY_TIMEOUT, such as -1, become 5000 ms; setRetryTimeoutInSeconds(-1)
     * gives -1000, which is also raised to 5000.
     */
    public void setRetryTimeoutInMilliSeconds(int iTimeout) { //if less than 1 uses default value
    	m_RetryTimeout_InMilliseconds = iTimeout;
    	if (m_RetryTimeout_InMilliseconds < MIN_RETRY_TIMEOUT)
    		m_RetryTimeout_InMilliseconds = MIN_RETRY_TIMEOUT;
	}
    
	// returns list of saved responses from last command sent
    public ArrayList processInput() {
    	 byte[] readBuffer = new byte[READ_BYTES];
    	 ArrayList retVal = new ArrayList();
    	 boolean readFail = false;
    	 String strProcessVal = "";
    	 // 0 = no match, 1 = finished, 2 = continue reading
    	 int iProcessor = 0; 
    	 
 		// Reads until a processor returns 1, or until no data arrives for longer than the retry
 		// timeout; the timer restarts on every chunk received.
 		try {
 			long startTime = System.currentTimeMillis();
 			while (true) {
         		if ( (m_InputStream.available() > 0) && 
         				((iProcessor = m_InputStream.read(readBuffer, 0, READ_BYTES)) >= 0) ) {
         			startTime = System.currentTimeMillis();
 					strProcessVal += new String(readBuffer,0,iProcessor);
 					strProcessVal = strProcessVal.replaceAll("\r", ""); //clean up all returns - just in case
     				// iProcessor is reused: first as the byte count, then as the processor result
     				// (0 no match, 1 done, 2 keep reading).
     				iProcessor = 0; //start clean
     				synchronized (m_InputProcessors) {
     					for (int iLoop=0; iLoop < m_InputProcessors.size(); iLoop++) {
     						InputProcessor ip = (InputProcessor)m_InputProcessors.get(iLoop);
     						if (ip.getEnabled()) {
     							iProcessor = ip.processInput(strProcessVal, this);
     							if (iProcessor != 0)
     								break; //logic answer or error found so done
     						}
     					}
     				}
   				
     				// With result 2 the buffered text is moved into the response list and the
     				// buffer emptied, so the same prompt is not matched again.
     				if (iProcessor == 2)
         				strProcessVal = processResponses(strProcessVal, retVal);
     				else if (iProcessor == 1) 
     					break; //logic complete
 				} else {
 					long currentTime = System.currentTimeMillis();
 					if ((currentTime - startTime) > m_RetryTimeout_InMilliseconds) {
     		    		readFail = true;
     					break;
 					}
 					try {
 		 			Thread.sleep(1000); //one second in milliseconds
 					}
 					catch (InterruptedException e) {
 					}
 				}
 			}
 		} catch(Exception e) {
    		}
 			
     		// Anything still buffered, including the text that ended the loop, is added to the
     		// responses and the session log.
     		strProcessVal = processResponses(strProcessVal, retVal);
			if (retVal.size() > 0)
				m_SessionLines.addAll(retVal);
        	// A timeout closes the session without exit and adds "Lost Telnet Session" as the last
        	// response.
        	if (readFail) {
        		disconnectServer(false);
        		retVal.add(new String("Lost Telnet Session"));
        	}
	
        	return retVal;
	}
	 
    
    public String getLogMessageForTelnetResults(ArrayList results) {
        String retVal = new String();
        for (int i=0; i< results.size(); i++) {
        	retVal += " " + (String)results.get(i);
        }

        return retVal;
    }
	
	protected String processResponses(String strResponses, ArrayList responseList)
    {
        // LINE_SEPARATOR is used as a regex; carriage returns were already removed in
        // processInput.
        String[] newLines = strResponses.split(LINE_SEPARATOR);
        for (int iLoop=0; iLoop < newLines.length; iLoop++)
        	responseList.add(newLines[iLoop]);
        
        m_SessionLog += strResponses;
        
        return "";
    }
	 
	 
	 //writes to telnet console, appending CMD_SEPARATOR when
	 //'addCmdSeparator' is set
	 public boolean writeCommand(String strCommand, boolean addCmdSeparator) {
	 	
	 	if (m_TelnetClient != null) {
	 		
			if(addCmdSeparator){
					strCommand+=CMD_SEPARATOR;
			}
		
			
			try {
				// Clearing prompt-ready before writing makes the next processInput wait for a new
				// prompt rather than the old one.
				m_PromptProcessor.reset(); //reset back to wait for prompt ready
                m_OutputStream.write(strCommand.getBytes());
                m_OutputStream.flush();
			}
			catch (Exception e) {
				return false;
			}
	    	
	    	return true;
	
		}
	 	return false;	
	}
	
	/**
	 * Sends a command and returns the responses read
	 * until the prompt is found or the retry timeout expires.
	 * @param strCommand
	 * @param addCmdSeparator
	 */
     public ArrayList sendCommand(String strCommand, boolean addCmdSeparator ) {
    	m_cmd = strCommand;
 		ArrayList retVal = new ArrayList(1);
         if (!writeCommand(strCommand, addCmdSeparator ))
        	 retVal.add(new String("Lost Telnet Session"));
         else
        	 retVal = processInput(); //if disconnected already will fail with readfail		 
         return retVal;
	}
	 
	 /**
	 * Sends a command, waits for the prompt and disconnects without sending exit.
	 * @param strCommand
	 * @param addCmdSeparator
	 * @return false if the command could not be written
	 */
    
    public boolean sendResettingCommand(String strCommand, boolean addCmdSeparator ) {
        if (!writeCommand(strCommand, addCmdSeparator))
        	return false;
        // DEF_RETRY_TIMEOUT/1000 gives 30 seconds of waiting.
        waitForPrompt(DEF_RETRY_TIMEOUT/1000); //wait for prompt so it finishes writing data
        disconnectServer(false);
       return true;
        }

    	public void dumpArrayList(ArrayList list, PrintStream os) {
		   	if (os == null)
		   		os = System.out;
		   	os.println("Start of ArrayList>");
		   	for (int iLoop = 0; iLoop <list.size(); iLoop ++ )
		   		os.println(list.get(iLoop));
		   	os.println( "<  End of Array List");
	    }
	    
	    public void setDebug(boolean bEnable, PrintStream outStream) {
    		if (bEnable)
    			m_TelnetClient.registerSpyStream(outStream);
    		else
    			m_TelnetClient.stopSpyStream();
	    }
	    
	    /**
	     * Each pass sends an empty line and reads with a 5-second timeout and adds 5 to the count,
	     * so a 30-second limit allows about six passes; the retry timeout is left at the 5000 ms
	     * floor afterwards.
	     */
	    public boolean waitForPrompt(int iTimeoutInSeconds) {
	    	int iCurrentTime = 0;
	    	setRetryTimeoutInSeconds(5); //so does continious retry every 5 seconds
	    	while (!getPromptProcessor().getPromptReady()) {
	    		if (iCurrentTime >= iTimeoutInSeconds)
	    			break;
	    		//send empty cr to finish writing
	    		sendCommand("", true);
	    		iCurrentTime += 5; 
	    	}
	    	setRetryTimeoutInSeconds(-1); //set back to default
	    	return getPromptProcessor().getPromptReady();
	    }
	    
	    /**
	     * Uses find, so the pattern may match anywhere in a line; lines are checked last to first.
	     */
	    public boolean checkMatch(ArrayList results, Pattern pat) {
	    	if (results == null)
	    		return false;

	    	//NOTE: execute loop from last to first because if error
	    	//there is not point in checking earlier lines
			for (int iLoop = results.size() - 1; iLoop >= 0; iLoop--){
				String strCurrent = (String)results.get(iLoop);
				Matcher m = pat.matcher(strCurrent);
				if (m.find()) {
					return true;
            	}
			}
			return false;
	    }

	    /**
	     * Unlike the Pattern overload, String.matches must match the whole line.
	     */
	    public boolean checkMatch(ArrayList results, String strRegEx) {
	    	boolean bOk = false;

	    	if (results == null)
	    		return bOk;

	    	//NOTE: execute loop from last to first because if error
	    	//there is not point in checking earlier lines
			for (int iLoop = results.size() - 1; iLoop >= 0; iLoop--){
				String strCurrent = (String)results.get(iLoop);
				if (strCurrent.matches(strRegEx)) {
					bOk = true;
					break;
            	}
			}
			return bOk;
	    }
}
