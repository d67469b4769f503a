/*
 * Holds one event name and returns it unchanged from toString.
 */
package com.garnera.canopy.Utility.system;

public class LogEvent 
{
	private String m_EventName = "";
	
	public LogEvent(String EventName)
	{
		m_EventName = EventName;
	}

	public String toString()
	{
		return m_EventName;
	}
}
