package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Class to handle upgrading multiple devices. 
 * Implements threads for upgrading any number of devices supplied to it 
 * with no more than a max number of threads upgrading devices at the same time.
 * Each device is upgraded using the upgrade tool that is appropriate to the device.  
 * Any number of devices can be queued for upgrade and progress status for each package can be logged.
 * 
 */
public class UpdateManager
{
	/**
	 * Per-thread join limit, so stopUpdater can wait up to this long for each thread.
	 */
	public static final int    MAX_THREAD_JOIN_TIME = 10000; //milliseconds to wait for threads to complete execution
	
	private Vector	   	 	   m_UpdateThreads  = new Vector();
	private Thread            	   m_autoUpdateThread  = null;
	
	private LinkedList  	   m_DeviceQueue    = new LinkedList();
	
	private PackageManager     m_packageManager = null;
	private IUpdateLog         m_UpdateLog      = null;
	/**
	 * Upper bound on concurrent update threads; values below 1 are replaced by 4.
	 */
	private int                m_iMaxProgramThreads = 4;
	/**
	 * Not read by this class; the live count is kept in m_UpdateCounter.
	 */
	private int                m_iCurrentUpdateCount = 0;
	
	private boolean            m_Active         = false; //true if active
	
	/**
	 * One AutoUpdateManager instance per class name, shared by all devices naming that class.
	 */
	private HashMap			   m_Autoupdaters = new HashMap(); //hash of auto updaters, keyed by updater CLASS name
	
	/**
	 * Counts devices queued or in progress; each queued device must be decremented exactly once
	 * when done.
	 */
	private UpdateCounter     m_UpdateCounter = new UpdateCounter();


	public PackageManager getPackageMgr()
	{
		return m_packageManager;
	}
	
	public void setPackageMgr(PackageManager mgr)
	{
		m_packageManager = mgr;
	}
	
	public IUpdateLog getLog()
	{
		return m_UpdateLog;
	}
	
	public void setLog(IUpdateLog log)
	{
		m_UpdateLog = log;
	}
	
	
	public UpdateManager()
	{
		m_packageManager = new PackageManager();
		m_UpdateLog = new DefaultUpdateLog();
	}
	
	public UpdateManager(PackageManager pkgManager, IUpdateLog updateLog)
	{
		m_packageManager = pkgManager;
		m_UpdateLog = updateLog;
	}
	
	public void startUpdater(int p_MaxProgramThreads)
	{
		if (p_MaxProgramThreads < 1) 
			p_MaxProgramThreads = 4; //set to default value if not valid

		// Already running: only the thread limit changes. Existing threads are not stopped if the
		// limit drops.
		if (m_Active) //tool is already running, so allow adjustment of the number of MaxProgramThreads parameter
		{
			synchronized (m_DeviceQueue) //ensure that no device will be removed until the change is complete
			{
				if (m_iMaxProgramThreads != p_MaxProgramThreads)
				{
					m_iMaxProgramThreads = p_MaxProgramThreads;
				}
			}
			return; //thread is already started
		}
		
		m_iMaxProgramThreads = p_MaxProgramThreads;

		// Clearing also resets the exit flag, which lets new threads loop again.
		m_UpdateLog.clear();
		
		 
		m_Active = true; //allow instantiation of update threads as devices are enqueued.
	}
	
	public boolean stopUpdater()
	{
		if (!m_Active)
			return true; //already stopped
		
	    boolean bReturn = true;
	    int     iLoop = 0;
	    
	    // Set before waking waiters so a woken thread sees the flag and returns.
	    m_UpdateLog.setExitRequested(true);
	    
	    synchronized (m_DeviceQueue)
	    {
			// Dropped devices are decremented here, so the counter can reach zero after a
			// stop.
			for (int i = m_DeviceQueue.size(); i > 0; i--)
				decrementCurrentCounter();
			m_DeviceQueue.clear();			//clear the queue
	        m_DeviceQueue.notifyAll();
	    }
	    
	    // Threads that outlast the join time are dropped from the list but keep running.
	    for (iLoop = 0; iLoop < m_UpdateThreads.size(); iLoop++) //wait until all threads terminate
	    {
  		   try
  		    {
  		    	((Thread)m_UpdateThreads.get(iLoop)).join(MAX_THREAD_JOIN_TIME);
  		    }
  		    catch (Exception e)
  		    {
  		    }
  			
	    }

	    // Emptied so later queueDevice calls can start fresh threads up to the limit.
	    m_UpdateThreads.clear(); //no need to process threads any more

	    m_Active = false;
	    return bReturn;
	}
	
	
	public boolean autoUpdateInProgress()
	{
		synchronized (m_Autoupdaters)
		{
			return !m_Autoupdaters.isEmpty(); 
		}
	}
	
	public int getCurrentCount()
	{
		return m_UpdateCounter.getCounter();
	}
	
	
	public boolean isCompleted()
	{
		// Zero or below counts as done, tolerating a counter pushed below zero.
		return m_UpdateCounter.getCounter() <= 0; //completed if no packages in queue being updated.
	}
	
	public void waitCompleted()
	{
		while (!isCompleted())
		{
			try
			{
				// Polls once a second; returns only when every queued device has been decremented.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	
	public UpdateStatus getProgressInfo()
	{
		return m_UpdateLog.getNextStatus();
	}
	
	public void setPassiveFTP(boolean p_passiveFTP)
	{
		CanopyFileTransfer.setPassiveFTPMode(p_passiveFTP);
	}
	

	public void queueDevice(DeviceProperties p_device)
	{
	    synchronized (m_DeviceQueue)
	    {
	    	m_DeviceQueue.add(p_device);
	    	// Counting happens under the queue lock, before thread creation, so the new device is
	    	// seen as needing a thread.
	    	incrementCurrentCount();    	
	    	
	    	//launch another updater thread if we haven't hit upper limit and have tasks waiting for thread 	    		
	    	createUpdateThread();			
	    	// Wakes idle threads already waiting on the queue.
	    	m_DeviceQueue.notifyAll();	
	    }
	    


	}
	
	
	protected void createUpdateThread()
	{
        // Starts a thread only when outstanding devices exceed existing threads, e.g. 3 devices
        // with 2 threads adds a third, up to the limit.
        if (m_UpdateCounter.getCounter() > m_UpdateThreads.size())
        {
	    	if (m_UpdateThreads.size() < m_iMaxProgramThreads)
	    	{
		        // Threads are never removed as they go idle; they keep waiting for more devices
		        // until exit is requested.
		        Thread updateThread = new Thread()
		        {
		            public void run()
		            {
		            	updateThreadProc();
		            }
		        };
		        
		        m_UpdateThreads.add(updateThread);
		                
		        updateThread.start(); //start update thread once
	    	}
        }
	}
	
	public void incrementCurrentCount()
	{
		m_UpdateCounter.incrementCurrentCount();
	}
	
	public void decrementCurrentCounter()
	{
		m_UpdateCounter.decrementCurrentCounter();
	}
	
	
	public void updateThreadProc()
	{
		DeviceProperties Device = null;
		DeviceInfo       devInfo = new DeviceInfo();

		
		while (!m_UpdateLog.isExitRequested())
		{
		    synchronized (m_DeviceQueue)
		    {
		    	
		    	//get a device; wait if none available
		    	if (m_DeviceQueue.isEmpty())
				{
					try
					{
						// Bounded wait so the exit flag is checked at least every 10 seconds even
						// without a notify.
						m_DeviceQueue.wait(10000);
					}
					catch(InterruptedException ie)
					{
						
					}
				}					
				
		    	if (m_UpdateLog.isExitRequested())				//return if exit requested
		    	{
		    		return;
		    	}
		    		           		    	
		    	// Covers timeouts and wakeups where another thread took the device first.
		    	if (m_DeviceQueue.isEmpty()) //restart wait if false wake up
		    	{
	        		continue;
	        	}
		    	
		    	// From here the device belongs to this thread, which must decrement the counter on
		    	// every path.
		    	Device = (DeviceProperties)m_DeviceQueue.removeFirst(); 
		    }
		    
		    //first get device update information (version, assigned file handler, etc.)
		    UpdateStatus.logStatus(Device, UpdateStatus.PROGRESS_START, "Checking Network Element Status", 2, m_UpdateLog);
	    	if (!devInfo.getDeviceInfo(Device)) //could not find device
	    	{
	        	UpdateStatus.logStatus(Device, UpdateStatus.PROGRESS_COMPLETED_FAILURE, 
	        						        		 "Unable to communicate with Network Element (Possibly Connect/Login Failure), status/version unknown", 
	        						        		 0,
	        						        		 m_UpdateLog);
	    		decrementCurrentCounter();
	    		continue;
	    	}

			UpdateStatus.logStatus(Device, UpdateStatus.CANOPY_PROGRESS_INFO, "Current = " + Device.getProperty("SWVersion") +
																 ", " + Device.getProperty("BootVersion") + 
																 ", " + Device.getProperty("FPGAVersion"), 
												   2, m_UpdateLog);
			
			if (m_UpdateLog.isExitRequested()) //return if exit requested
	    	{
	    		// The dequeued device leaves the count before the thread stops.
	    		decrementCurrentCounter();
	    		break;
	    	}

			// A mode other than 0 or 1 is neither updated nor decremented.
			if (Device.getUpdateMode() == 0) //direct update
			{
				updateDeviceDirect(Device);
			}
			else if (Device.getUpdateMode() == 1) //SM auto update
			{
				updateDeviceAutoUpdate(Device);
			}
		
		}
	}
	

	public void updateDeviceDirect(DeviceProperties p_devProperties)
	{
		PackageFile   pFile = m_packageManager.findPackageForDevice(p_devProperties);
		if (pFile == null)
		{
        	UpdateStatus.logStatus(p_devProperties, UpdateStatus.PROGRESS_COMPLETED_NOOP, 
        											"No Update Packages available for: " + p_devProperties.getProperty("DeviceType") + "-" + p_devProperties.getProperty("EncryptionType"), 2, m_UpdateLog);
    		decrementCurrentCounter();
			return;
		}

    	IUpdater updater = null;
    	
    	UpdateStatus.logStatus(p_devProperties, UpdateStatus.CANOPY_PROGRESS_INFO, "Using Package " + pFile.getFilePath(), 
    			   2, m_UpdateLog);

			
		try 
    	{
    	     updater = pFile.getUpdaterForDevice(p_devProperties);
    	     // The result is ignored; success or failure is reported by the updater through the
    	     // log.
    	     updater.updateDevice(p_devProperties, pFile, m_UpdateLog);
    	}
    	catch (Exception ex) 
    	{
    		UpdateStatus.logStatus(p_devProperties, UpdateStatus.PROGRESS_COMPLETED_FAILURE, 
    														"Error occured while updating device: " + p_devProperties.getProperty("DeviceType") + "-" + p_devProperties.getProperty("EncryptionType") + 
    														": " + ex.getMessage(), 
    														0,
    														m_UpdateLog);
    	}
    		
    	// Reached after both success and a caught exception, so the device is counted off once.
    	decrementCurrentCounter();
	}
	
	
	
	public void updateDeviceAutoUpdate(DeviceProperties p_devProperties)
	{
		PackageFile   pFile = m_packageManager.findPackageForDevice(p_devProperties);
		if (pFile == null)
		{
        	UpdateStatus.logStatus(p_devProperties, UpdateStatus.PROGRESS_COMPLETED_FAILURE, 
        											"No SM Auto Update Packages available for: " + p_devProperties.getProperty("DeviceType") + "-" + p_devProperties.getProperty("EncryptionType"), 
        											1,
        											m_UpdateLog);
    		decrementCurrentCounter();
			return;
		}
		
		String		updateMgrClass = null;
		AutoUpdateManager	  updateManager = null;
		
		updateMgrClass = pFile.getManifest().getDeviceEntry(p_devProperties, "AutoUpdateManager");
		
		if ((updateMgrClass == null) || (updateMgrClass.length() == 0))
		{
        	UpdateStatus.logStatus(p_devProperties, UpdateStatus.PROGRESS_COMPLETED_FAILURE, 
					"No SM AutoUpdate Manager: " + updateMgrClass + " available for: " + p_devProperties.getProperty("DeviceType") + "-" + p_devProperties.getProperty("EncryptionType"), 
					2,
					m_UpdateLog);
			decrementCurrentCounter();
			return;		
		}
		
		
		// The check and insert happen under one lock so concurrent threads cannot make two
		// managers for one class.
		synchronized (m_Autoupdaters) //multi thread protection: only create one updater for each class of update.
		{
			updateManager = (AutoUpdateManager)m_Autoupdaters.get(updateMgrClass);
			
			if (updateManager == null)
			{
				try
				{
					updateManager = (AutoUpdateManager)pFile.getClassObject(updateMgrClass);
				}
				catch (Exception e)
				{
					
		        	UpdateStatus.logStatus(p_devProperties, UpdateStatus.PROGRESS_COMPLETED_FAILURE, 
								"Failed to load Auto Update class: " + updateMgrClass + ". Error: " + e.toString(), 
								2,
								m_UpdateLog);
					decrementCurrentCounter();
					return;	    				
				}
				
				// Wired before it is published in the map, so other threads never get an
				// unconfigured manager.
				updateManager.setPackageManager(m_packageManager);
				updateManager.setUpdateCounter(m_UpdateCounter);
				updateManager.setUpdateLog(m_UpdateLog);											
				
				m_Autoupdaters.put(updateMgrClass, updateManager);
			}		
		}
		
		// No decrement here; the auto update manager holds the shared counter and takes over that
		// duty.
		updateManager.handleDevice(p_devProperties);
	}
	
	public boolean isActive()
	{
		return m_Active;
	}
	
	
}
