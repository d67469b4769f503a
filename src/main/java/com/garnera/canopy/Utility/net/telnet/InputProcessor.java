package com.garnera.canopy.Utility.net.telnet;

/**
 * A single step in the client's input pipeline. Processors are tested in the order they were
 * registered, and each one gets all text buffered since the last restart.
 */
public abstract class InputProcessor 
{
	public static final int HANDLER_CONTINUE = 0;
	public static final int HANDLER_BREAK = 1;
	public static final int HANDLER_RESTART = 2;

	// indicates whether an inputprocessor is active
	boolean m_bEnabled = true;
	// Process input
	// implementations return one of the HANDLER_ codes; anything other than
	// HANDLER_CONTINUE halts the input processors process queue
	public abstract int processInput( final String sInput, CanopyTelnetClient client );
	public boolean getEnabled() 
	{
		return m_bEnabled;
	}
	public void setEnabled(boolean enabled) 
	{
		m_bEnabled = enabled;
	}

	public void reset()
	{
	}
}
