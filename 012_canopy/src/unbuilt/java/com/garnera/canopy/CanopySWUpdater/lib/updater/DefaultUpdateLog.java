package com.garnera.canopy.CanopySWUpdater.lib.updater;

import java.util.ArrayList;

/**
 * Class implementing the default logging facility for CanopySWUpdater to record 
 * the progress and results of each device.
 * By default CanopySWUpdater simply creates an instance of this class to be used for logging. 
 * 
 */

public class DefaultUpdateLog implements IUpdateLog
{
	/**
	 * Read and written through synchronized methods, except clear(), which resets it without the
	 * object lock.
	 */
	protected boolean m_ExitRequested = false;	//requests for exit from managing thread
    /**
     * FIFO of pending statuses; guarded by locking the list itself, not this object.
     */
    ArrayList  		  m_ProgressLog = new ArrayList();
	
    /**
     *  adds a new object to the update status list
     * @param p_Status		Update status to be logged
     */
	public void addStatus(UpdateStatus p_Status)
	{
		synchronized (m_ProgressLog)
		{
			m_ProgressLog.add(p_Status);
		}
	}
	
	/**
	 * retrieves the next object in the update status list, or null if none is available
	 */
	public UpdateStatus getNextStatus()
	{
		synchronized (m_ProgressLog)
		{
			if (m_ProgressLog.isEmpty())
				return null;
			// Removes from the head so statuses come out in the order they were added.
			return (UpdateStatus)m_ProgressLog.remove(0);
		}
	}	
	
	/**
	 * sets whether the application requests to exit.
	 * @param p_newValue		exit requested (true) or not (false)
	 */
	synchronized public void setExitRequested(boolean p_newValue)
	{
		m_ExitRequested = p_newValue;
	}
	
	/**
	 * checks whether or not exit was requested while this is being processed.
	 */
	synchronized public boolean isExitRequested()
	{
		return m_ExitRequested;
	}
	
	/**
	 * clears the log of updates
	 */
	public void clear()
	{
		// Resetting the exit flag here lets a restarted updater run its threads again after a
		// stop.
		m_ExitRequested = false;
		
		synchronized (m_ProgressLog)
		{
			m_ProgressLog.clear();
		}
	}

}
