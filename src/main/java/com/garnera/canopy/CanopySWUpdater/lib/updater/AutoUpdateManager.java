package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.lang.UInt16;

/**
 * A class to handle automatic update process for a device. 
 * Auto Update uses firmware of the device to do the update. 
 */
public abstract class AutoUpdateManager
{

	protected IUpdateLog  m_iUpdateLog = null;
	protected PackageManager m_iPackageMgr = null;
	protected UpdateCounter m_UpdateCounter = null;
	
	/**
	 * Seed for request IDs; the first ID handed out is 10000 and each call adds one.
	 */
	protected static int m_reqID = 10000;
	protected static UInt16 m_requestID = new UInt16(m_reqID);
	
	/**
	 * Starts at MIN_SOCK_TIMEOUT (1000 ms); setSockTimeout does not enforce that minimum.
	 */
	protected static int m_sockTimeout = AutoUpdateManager.MIN_SOCK_TIMEOUT ; //milliseconds
	public static final int MIN_SOCK_TIMEOUT = 1000;		//milliseconds
	
	protected static int getNextRequestID()
	{
		// The lock object is the shared UInt16, so every subclass draws IDs from one sequence
		// across threads.
		synchronized(m_requestID)
		{
			// Post-increment: the current seed is stored and returned, the seed then moves on,
			// e.g. 10000 then 10001.
			m_requestID.setValue(m_reqID++ );
			return m_requestID.getValue();
		}
	}
	
	
	/**
	 * gets the update log
	 * @return		Update log
	 */
	public IUpdateLog getUpdateLog()
	{
		return m_iUpdateLog;
	}
	
	/**
	 * sets the update log
	 * @param p_iUpdateLog	Update log 
	 */
	public void setUpdateLog(IUpdateLog p_iUpdateLog)
	{
		m_iUpdateLog = p_iUpdateLog;
	}
	
	/**
	 * gets the package manager
	 * @return		Package Manager
	 */
	public PackageManager getPackageManager()
	{
		return m_iPackageMgr;
	}
	
	/**
	 * sets the package manager
	 * @param mgr		Package manager to be set
	 */
	public void setPackageManager(PackageManager mgr)
	{
		m_iPackageMgr = mgr;
	}
	
	/**
	 * gets the update counter
	 * @return		Update counter of device count under update
	 */
	public UpdateCounter getUpdateCounter()
	{
		return m_UpdateCounter;
	}
	
	/**
	 * sets the update counter
	 * @param prog		device count under update counter to be set
	 */
	public void setUpdateCounter(UpdateCounter prog)
	{
		m_UpdateCounter = prog;
	}
	
	
	public static void setSockTimeout(int timeout_millis)
	{
		m_sockTimeout = timeout_millis ;
	}

	public static int getSockTimeout()
	{
		return m_sockTimeout ;
	}

	
	/**
	 * Called once per device sharing this manager, possibly from several update threads at once.
	 */
	public abstract void handleDevice(DeviceProperties device);
	
}
