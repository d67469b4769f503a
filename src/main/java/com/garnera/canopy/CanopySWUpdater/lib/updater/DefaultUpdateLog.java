package com.garnera.canopy.CanopySWUpdater.lib.updater;

import java.util.ArrayList;

/**
 * In-memory FIFO of status lines, shared by the updater threads and a reader that drains it.
 */
public class DefaultUpdateLog implements IUpdateLog {
	
	protected boolean m_ExitRequested=false;	
	protected final ArrayList m_ProgressLog=new ArrayList();
	
    /**
     * Add a new status line
     * 
     * @param p_Status The status line.
     */
    @Override
    public void addStatus(UpdateStatus p_Status)
    {
    	synchronized(m_ProgressLog)
    	{
        	m_ProgressLog.add(p_Status);    		
    	}
    }
    
    /**
     * Get the next available unlogged status
     * 
     * @return the next status line. If no available status, null returned.
     */
    @Override
    public UpdateStatus getNextStatus()
    {
    	synchronized(m_ProgressLog)
    	{
	    	if(m_ProgressLog.isEmpty())
	    	{
	    		return null;
	    	}
	    	
	    	// Removing from the head hands out statuses in the order they were added.
	    	return (UpdateStatus)m_ProgressLog.remove(0);
    	}
    }
    
    /**
     * set updating exit flag
     * 
     * @param p_newValue
     */
    @Override
    public synchronized void setExitRequested(boolean p_newValue)
    {
        m_ExitRequested=p_newValue;
        
    }

    /**
     * is updating exit flag raised
     * 
     * @return true if updating exit is requested
     */
    @Override
    public synchronized boolean isExitRequested()
    {
        return m_ExitRequested;        
    }
    
    /**
     * clear up the Log data
     */
    @Override
    public void clear()
    {
    	// Written outside the synchronized methods, so this write is not guarded by the lock those
    	// methods use.
    	m_ExitRequested=false;    	
    	synchronized(m_ProgressLog)
    	{
    		m_ProgressLog.clear();
    	}
    }    
}
