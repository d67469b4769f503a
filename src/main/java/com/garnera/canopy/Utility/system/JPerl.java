package com.garnera.canopy.Utility.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/*
 * Runs a perl interpreter as a child process. Scripts queued with writePerl are fed to
 * the interpreter line by line on a background thread, and every line perl prints is
 * collected so that readPerl / executePerl can return it.
 */

public class JPerl extends Thread
{
	public Process			m_Process;
	
	List 					m_CommandList = Collections.synchronizedList(new LinkedList());
	List					m_ResultsList = Collections.synchronizedList(new LinkedList());
    /**
     * True while unread output lines are queued.
     */
    boolean					hasResults() { if(m_ResultsList.size() > 0) return true; return false; }
    
    // for perl support debugging information
    boolean					m_bDebug = false;
	public void 			setDebug(boolean bDebug) { m_bDebug = bDebug; }

	// timeout in milliseconds for a waiting readPerl
	int						m_iTimeout = 60000;
	public void             setTimeout(int Value) { m_iTimeout = Value; }

    // unbuffers STDOUT, then evaluates each line read from stdin and prints a newline after it
    static String[] s_cmdLineLinux =
    {
    		"perl",
    		"-e",
    		"eval '$cfh = select (STDOUT); $| =1; select ($cfh); $| =1;';",
    		"-e",
    		"eval 'while(1) {eval <stdin>; print \"\\n\"; }' "
    };

    // same loop for Windows, which also exits when stdin is closed
    static String[] s_cmdLineWin32 =
    {
    		"perl",
			"-e",
      		"eval '$cfh = select (STDOUT); $| =1; select ($cfh); $| =1;';",
      		
    		"-e",
    		"while(1) { $i=<stdin>; if(!defined($i)){exit;} eval $i; print \\\"\\n\\\"; }"
    };
    

	// launches the perl interpreter and starts the thread that talks to it
	public JPerl()
	{
		Runtime theRuntime = Runtime.getRuntime();
	
		
		// now for the perl level support
		String  strOsName = System.getProperty("os.name").toUpperCase();
		String  cmdLine[];

		// Only names starting with WIN select the Windows loop; all others use the Linux one.
		if (strOsName.indexOf("WIN") == 0)
		{
			cmdLine = s_cmdLineWin32;
		}
		else
		{
			cmdLine = s_cmdLineLinux;
		}
		
		try 
		{
			m_Process = theRuntime.exec(cmdLine);
		}
		catch (Exception e)
		{
			// Reported regardless of debug, because the constructor runs before setDebug can be
			// called.
			System.err.println("Error Perl Launch: " + e.toString());
		}

		try
		{
			start();	
		}
		catch(Exception e)
		{
			if(m_bDebug != false)
			{
				System.out.println("Error: " + e.toString());
			}
		}
	}

	// this call is the threading call
	public void run()
	{
		// Nothing to talk to if exec threw, since m_Process is then null.
		if (m_Process == null)
		{
			return;
		}
		BufferedReader	m_InputStream = new BufferedReader(new InputStreamReader(m_Process.getInputStream()));
		BufferedReader	m_ErrorStream = new BufferedReader(new InputStreamReader(m_Process.getErrorStream()));
		PrintStream		m_OutputStream = new PrintStream(m_Process.getOutputStream());
				
		for (;;)
		{
			// SEND: send all the process messages by pulling from the buffer
			synchronized(m_CommandList)
			{
				while(!m_CommandList.isEmpty())
				{
					if(m_bDebug != false)
					{
						System.err.println("Perl Send: " + m_CommandList.get(0));
					}
					m_OutputStream.println(m_CommandList.remove(0));
					m_OutputStream.flush();
				}
			}

			// RECV: receive all the process messages by writing into the buffer
			try 
			{
				// ready() keeps the thread from blocking on readLine, so queued commands still get
				// sent while perl is quiet.
				while(m_InputStream.ready())
				{
					synchronized(m_ResultsList)
					{
						m_ResultsList.add(m_InputStream.readLine());
						if(m_bDebug != false)
						{
							System.err.println( "Perl Recvd: " + m_ResultsList.get(m_ResultsList.size() - 1) );
						}
					}
				}
			}
			catch(Exception e)
				{
				if(m_bDebug != false)
				{
					System.err.println("Input Stream Error: " + e.toString());
				}
			}

			// forward perl's error output
			try 
			{
				while(m_ErrorStream.ready())
				{
					System.err.println("Perl Error: " + m_ErrorStream.readLine());
				}
			}
			catch(Exception e)
			{
				if(m_bDebug != false)
				{
					System.err.println("Error Stream Error: " + e.toString());
				}
			}
			
			// PROCESS: testing if the process has died.
			try
			{
				// exitValue throws while perl is still running; returning normally means it exited
				// and the thread stops.
				m_Process.exitValue();
				break;
			}
			catch(Exception e)
			{
				// still running: wait before polling again
				try
				{
					sleep(100);	
				}
				catch(Exception e1) {}
			}
		}
	}

	// write the buffer and try to invoke the command
	public boolean writePerl(String script)
	{
		synchronized(m_CommandList)
		{
			m_CommandList.add(script);
		}
		return true;
	}

	public String readPerl(boolean bWait)
	{
		int	iTimeout = m_iTimeout;
		for(;;)
		{
			synchronized(m_ResultsList)
			{
				if(!m_ResultsList.isEmpty())
				{
					return (String)m_ResultsList.remove(0);
				}
			}
			if(!isAlive())
			{
				return "";
			}
			if(bWait)
			{
				try 
				{
					sleep(100);
					// The budget drops by 100 per 100 ms sleep, so the default 60000 allows about
					// 600 polls before giving up.
					if( (iTimeout -= 100) <= 0)
					{
						if(m_bDebug != false)
						{
							System.err.println("readPerl Error Timeout()" + m_iTimeout);
						}
						return "";
					}
				}
				catch(Exception e) {}
			}
			else
			{
				break;
			}
		}
		return "";
	}

	public String executePerl(String script)
	{
		// Stale output is discarded first so the line read back belongs to this script.
		synchronized(m_ResultsList)
		{
			while(!m_ResultsList.isEmpty())
			{
				m_ResultsList.remove(0);			
			}
		}
		writePerl(script);
		
		String retVal = readPerl(true);
		if(m_bDebug != false)
		{
			System.err.println("Exec Perl" + script + " => " + retVal);
		}
		return retVal;
	}

	public void exit()
	{
		// Lets perl end on its own; destroy follows after at most 5 seconds either way.
		writePerl("exit;");
		try 
		{
			join(5000);
		} 
		catch (Exception e) 
		{
			// can safely ignore
		}
		if (m_Process != null)
		{
			m_Process.destroy();
		}
	}
	
	// reads the environment variables through perl's %ENV
	public static HashMap getEnvironmentVariables()
	{
		JPerl		temp = new JPerl();
		HashMap		env = new HashMap();

		// Each executePerl waits for one output line; perl prints a newline after every evaluated
		// line, so each call gets that line back.
		String strTemp = temp.executePerl("@ENV_VARS = %ENV;");
		strTemp = temp.executePerl("$ENV_JOIN = join '<CR_LF>', @ENV_VARS;");
		strTemp = temp.executePerl("print $ENV_JOIN;");

		// %ENV flattens to alternating name and value, so the pieces pair up as key at even index,
		// value at the next.
		String variables[] = strTemp.split("<CR_LF>");
		// A trailing unpaired element is skipped by requiring iLoop + 1 to be in range.
		for(int iLoop = 0; iLoop + 1 < variables.length; iLoop = iLoop + 2)
		{
			env.put(variables[iLoop], variables[iLoop+1]);
		}
		temp.exit();	

		return env;
	}

	public static void main(String[] args)
	{
		System.out.println("Main");		
	    
		try
		{
			HashMap map = JPerl.getEnvironmentVariables();
			Set keys = map.keySet();
			for(Iterator it = keys.iterator(); it.hasNext(); )
			{
				String strNext = (String) it.next();
				System.out.println(strNext + "=" + map.get(strNext));
			}
		}
		catch(Exception e){}
		System.out.println("Done");
    }
}
