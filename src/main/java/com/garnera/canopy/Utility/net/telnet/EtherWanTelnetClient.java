package com.garnera.canopy.Utility.net.telnet;

import java.util.ArrayList;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

public class EtherWanTelnetClient extends CanopyTelnetClient implements TelnetNotificationHandler 
{
	private final Object syncObj = new Object();
	
	public void enablePasswordProcessor( boolean bEnable ) 
	{
		m_PasswordProcessor.setEnabled(bEnable);
	}
	
	protected void setTelnetOptions()
	{
		try
		{
			// Unlike the base class, this does not accept a remote terminal-type request and does
			// not ask to suppress go-ahead locally.
			TerminalTypeOptionHandler tto = new TerminalTypeOptionHandler( "VT100", true, true, false, false );
			EchoOptionHandler eoh = new EchoOptionHandler( true, true, true, true );
			SuppressGAOptionHandler sgaoh = new SuppressGAOptionHandler( true, false, true, true );
			m_TelnetClient.addOptionHandler( tto );
			m_TelnetClient.addOptionHandler( eoh );
			m_TelnetClient.addOptionHandler( sgaoh );
		}
		catch( Exception e )
		{
		}
	}
	
	public ArrayList processInput()
	{
		byte[] buff = new byte[READ_BYTES];
		ArrayList telnetSessionResults = new ArrayList();
		boolean bTimedOut = false;
		String sResponses = "";
		int ret_read = 0;
		
        try
        {
	    	// check for time out without a response
	    	long timeOut = System.currentTimeMillis();
			while( true )
			{
		    	/* 
		    	 	EtherWan
		    	 	bug: b/c avail. method is not implemented it will always return zero, 
		    	 	may be not be supported by the data provider.
		    	 	
		    	 	setting the read return value to >0 allows bypassing this braindead api call
		    	*/
            	if( (ret_read = m_InputStream.read(buff, 0, READ_BYTES)) > 0 )
				{
	            	// log the time so far
	            	timeOut = System.currentTimeMillis();
					sResponses += new String(buff, 0, ret_read );
					// purge the carriage returns
					sResponses = sResponses.replaceAll( "\r", "" );
					int result = InputProcessor.HANDLER_CONTINUE;
					synchronized( m_InputProcessors )
					{
						// pump input processors one by one so long as they do not tell us to move on
						for( int i=0; i<m_InputProcessors.size(); i++ )
						{
							InputProcessor ip = (InputProcessor)m_InputProcessors.get(i);
							// Skip the disabled processors
							if( !ip.getEnabled() )
								continue;
							result = ip.processInput(sResponses, this);
							// Exit immediately to the calling party
							if( result != InputProcessor.HANDLER_CONTINUE )
								break;
						}
					}
					// Exit the loop
					if( result ==  InputProcessor.HANDLER_BREAK )
						break;
					else if ( result == InputProcessor.HANDLER_RESTART )
						// flush the responses received so far
						sResponses = processResponses(sResponses, telnetSessionResults);
				}
				else
				{
					// A return of -1 means end of stream, so the idle timer keeps running. A
					// return of 0 restarts it, so a stream that keeps returning 0 never times out.
					if( ret_read < 0 )
					{
						// b/c the read() call is blocking we should not get here
						if( System.currentTimeMillis() - timeOut > m_RetryTimeout_InMilliseconds )
						{
							bTimedOut = true; // the channel is dead
							break;
						}
					}
					else
					{
						timeOut = System.currentTimeMillis();
		            }
	            	/* 
	             		bug: (EtherWan) with the XML response the socket is quite fast and the read()
	                 		routine goes into a spin if not checked.
					*/
					synchronized( syncObj )
					{
						try
						{
							// Waits up to one second on a private lock that nothing notifies; this
							// slows the loop so a zero-byte read does not spin.
							syncObj.wait( 1000 );
						}
						catch( InterruptedException e )
						{ }
					}
				}
			}
        }
        catch( Exception ioe2 )
        {
		}
        // process anything that may be left since we broke out of the loop
		processResponses(sResponses, telnetSessionResults);
		if( telnetSessionResults.size() > 0 )
			m_SessionLines.addAll( telnetSessionResults );
		if( bTimedOut )
		{
			disconnectServer( false );
			telnetSessionResults.add( "Lost Telnet Session" );
		}
		return( telnetSessionResults );
	}

	// -------------------------------------------------------------------------
	// EtherWan API support
	// -------------------------------------------------------------------------
	public void receivedNegotiation(int negotiation_code, int option_code)
	{
		String command = null;
		if(negotiation_code == TelnetNotificationHandler.RECEIVED_DO) 
		{
			command = "DO";
		}
		else if(negotiation_code == TelnetNotificationHandler.RECEIVED_DONT) 
		{
			command = "DONT";
		}
		else if(negotiation_code == TelnetNotificationHandler.RECEIVED_WILL) 
		{
			command = "WILL";
		}
		else if(negotiation_code == TelnetNotificationHandler.RECEIVED_WONT) 
		{
			command = "WONT";
		}
		System.out.println("Received " + command + " for option code " + option_code);
	}
}
