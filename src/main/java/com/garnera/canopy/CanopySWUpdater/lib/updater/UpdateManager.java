package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Download Manager that automatically handles all discovered devices and updates them as necessary.
 */
public class UpdateManager
{
	public static final String IP_ADDR_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

    /**
     * List of all current update threads.
     */
    private Vector < Thread > m_UpdateThreads        = new Vector < Thread > ();

    /**
     * List of all devices that are waiting to be updated.
     */
    private final LinkedList < DeviceProperties > m_DeviceQueue = new LinkedList < DeviceProperties > ();

    /**
     * Entity that contains all software packages to possibly update to.
     */
    private PackageManager                        m_packageManager = null;

    /**
     * Update Log that is used to Log the progress of the updater.
     */
    private IUpdateLog                            m_UpdateLog      = null;

    /**
     * Max number of concurrent update threads.
     */
    private int                                   m_iMaxProgramThreads = 4;

    /**
     * Determines if the Update Manager is currently running any updates
     */
    private boolean                               m_Active         = false;

    /**
     * Cached Auto-Updaters. Cached to allow for multiple instances to be running at a time. Starting/Stopping the AutoUpdateManager would require
     * recreation.
     */
    private final HashMap< String, AutoUpdateManager > m_Autoupdaters   = new HashMap< String, AutoUpdateManager > ();

    /**
     * Updater Counter that is either incremented or Decremented depending on if a device got updated/added/etc.
     */
    private UpdateCounter                         m_UpdateCounter  = new UpdateCounter();

    public static final int                       MAX_THREAD_JOIN_TIME = 10000;
    
    /**
     * Certificate Package to upload to the devices.
     */
    private CertificatePackage 					  m_certPkg        = null;
    
    public static final String APP_NAME_CNUT = "CNUT";
    public static final String APP_NAME_WM = "WM";
    public static final String APP_NAME_CLI = "CLI";
    
    /**
     * Static, so every UpdateManager in the process shares one application name, defaulting to WM.
     */
    private static String appName = UpdateManager.APP_NAME_WM;
    
    public static String getAppName()
    {
    	return UpdateManager.appName;
    }
    public static void setAppName (String aName)
    {
    	UpdateManager.appName = aName;
    }
    
    /**
     * Default Constructor allows for empty UpdateManager.
     */
    public UpdateManager()
    {
        // The default package manager and log make the updater usable without arguments; the
        // certificate package stays null, so mode 2 devices only report that no certificate is
        // available.
        m_packageManager = new PackageManager();
        m_UpdateLog = new DefaultUpdateLog();
    }

    /**
     * Constructor that accepts initial entities to allow updater to become active.
     * 
     * @param pkgManager
     *            Package Manager that contains all software packages to possibly update to.
     * @param updateLog
     *            Update Log that is used to Log the progress of the updater.
     */
    public UpdateManager( final PackageManager pkgManager, final IUpdateLog updateLog )
    {
        m_packageManager = pkgManager;
        m_UpdateLog = updateLog;
    }

    /**
     * Constructor that accepts initial entities to allow updater to become active.
     * 
     * @param pkgManager
     *            Package Manager that contains all software packages to possibly update to.
     * @param updateLog
     *            Update Log that is used to Log the progress of the updater.
     * @param maxProgramThreads
     *            Default Number of simultaneous installs.
     */
    public UpdateManager( final PackageManager pkgManager,
                          final IUpdateLog updateLog,
                          final int maxProgramThreads )
    {
        m_packageManager = pkgManager;
        m_UpdateLog = updateLog;

        // A zero or negative limit keeps the default of four.
        if ( maxProgramThreads > 0 )
        {
            m_iMaxProgramThreads = maxProgramThreads;
        }
    }
    
    /**
     * This constructor parameters are certificate specific
     * */
    public UpdateManager( final CertificatePackage certPkg,
            final IUpdateLog updateLog,
            final int maxProgramThreads )
	{
		m_certPkg = certPkg;
		m_UpdateLog = updateLog;
		
		// A zero or negative limit keeps the default of four. This constructor leaves the package
		// manager unset, so only certificate uploads (mode 2) can run without a
		// NullPointerException.
		if ( maxProgramThreads > 0 )
		{
			m_iMaxProgramThreads = maxProgramThreads;
		}
	}

    /**
     * @return The associated Package Manager for the Updater.
     */
    public PackageManager getPackageMgr()
    {
        return m_packageManager;
    }

    /**
     * Allows the Package Manager of the Updater to be changed.
     * 
     * @param mgr
     *            New Package Manager for the updater to use.
     */
    public void setPackageMgr( final PackageManager mgr )
    {
        m_packageManager = mgr;
    }

    /**
     * @return Update Log that is used to Log the progress of the updater.
     */
    public IUpdateLog getLog()
    {
        return m_UpdateLog;
    }

    /**
     * Allows for the Update Log that is used to Log the progress of the updater to be changed.
     * 
     * @param log
     *            New Update Log for the updater to use.
     */
    public void setLog( final IUpdateLog log )
    {
        m_UpdateLog = log;
    }

    /**
     * @param p_MaxProgramThreads
     *            Default Number of simultaneous installs.
     */
    public void startUpdater( int p_MaxProgramThreads )
    {
        if ( p_MaxProgramThreads < 1 )
        {
            // Any value below one falls back to four threads, matching the field default.
            p_MaxProgramThreads = 4;
        }

        // A running updater only adopts the new thread limit; the log is not cleared and nothing
        // else restarts.
        if ( m_Active == true )
        {
            synchronized ( m_DeviceQueue )
            {
                // Changed under the queue lock so it cannot shift between the count check and
                // thread start in createUpdateThread.
                if ( m_iMaxProgramThreads != p_MaxProgramThreads )
                {
                    m_iMaxProgramThreads = p_MaxProgramThreads;
                }
            }

            return;
        }

        m_iMaxProgramThreads = p_MaxProgramThreads;

        // The log is cleared before the active flag is set so a fresh run starts with no statuses
        // from an earlier one.
        m_UpdateLog.clear();
        m_Active = true;
    }

    /**
     * @param left
     *            Vector that receives all of the devices still waiting in the queue, which is then cleared.
     */
    public void clearWaitingDevices( final Vector < DeviceProperties > left )
    {
        left.clear();

        synchronized ( m_DeviceQueue )
        {
            left.addAll ( m_DeviceQueue );
            for ( int iLoop = 0; iLoop < m_DeviceQueue.size(); iLoop++ )
            {
                decrementCurrentCounter();
            }
            m_DeviceQueue.clear();
        }
    }

    /**
     * @return Used to inform if the remaining devices left in the queue where successfully stopped.
     */
    public boolean stopUpdater()
    {
        if ( m_Active == false )
        { // Auto returns success if nothing is active
            return true;
        }

        // Threads poll this flag, so setting it before waking them lets each one return instead of
        // taking new work.
        m_UpdateLog.setExitRequested(true);
        boolean bReturn = true;

        synchronized ( m_DeviceQueue )
        {
            // Each waiting device is released from the count as the queue is cleared.
            for ( int iLoop = 0; iLoop < m_DeviceQueue.size(); iLoop++ )
            {
                decrementCurrentCounter();
            }
            m_DeviceQueue.clear();
            m_DeviceQueue.notifyAll();
        } // end synchronized ( m_DeviceQueue )

        for ( int iLoop = 0; iLoop < m_UpdateThreads.size(); iLoop++ )
        {
            try
            {
                Thread trd = m_UpdateThreads.get( iLoop );

                // Each thread gets at most ten seconds; one that is still busy is dropped from the
                // list but keeps running, and the result is still true.
                trd.join( MAX_THREAD_JOIN_TIME );
            }
            catch ( final Exception e )
            {
            }
        } // end for

        m_UpdateThreads.clear();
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

	/**
	 * @return The current count of the Update Counter.
	 */
    public int getCurrentCount()
    {
        return m_UpdateCounter.getCounter();
    }

    public boolean isCompleted()
    {
        // A count at or below zero counts as finished, so an extra decrement does not block
        // completion.
        return ( m_UpdateCounter.getCounter() <= 0) ? true : false;
    }

    public void waitCompleted()
    {
        // Polls once a second with no timeout; it returns only when every counted device has been
        // released.
        while ( isCompleted() == false )
        {
            try
            {
                Thread.sleep( 1000 );
            }
            catch ( final Exception e )
            {
            }
        }
    }

    /**
     * @return The most recent Update Status from the Update Log.
     */
    public UpdateStatus getProgressInfo()
    {
        return m_UpdateLog.getNextStatus();
    }
    
    /**
     * Sets the Flag for FTP active and passive mode.
     * 
     * @param p_passiveFTP
     *            Enables Passive FTP mode.
     */
    public void setPassiveFTP( final boolean p_passiveFTP )
    {
        CanopyFileTransfer.setPassiveFTPMode( p_passiveFTP );
    }

	/**
	 * Queue device (i.e. thread safe manner) for update.
	 * @param p_device device to queue for update
	 * */
	public void queueDevice( final DeviceProperties p_device )
    {
        synchronized ( m_DeviceQueue )
        {
            m_DeviceQueue.add( p_device );
            // The count is raised before the thread check so the new device is counted in the
            // limit test; every path that finishes with a device must lower it again, or
            // isCompleted never becomes true.
            incrementCurrentCount();
            createUpdateThread();
            m_DeviceQueue.notifyAll();
        }
    }

    /**
     * Creates a new thread for the updater on the device queued.
     */
    protected void createUpdateThread()
    {

    	// A thread is started only while fewer threads than the thread limit exist; threads loop
    	// back to the queue until stop, so with a limit of 4 the fifth queued device adds no thread and
    	// waits for a running one to loop back to the queue. Because a thread is only created
    	// under the caller's lock on the queue, the count check and the add cannot interleave with
    	// another enqueue.
    	if ( m_UpdateThreads.size() < m_iMaxProgramThreads )
    	{
    		LoggingUtils.getLogger().debug("STEP Condition result- true");

    		Thread updateThread = new Thread()
    		{
    			@Override
    			public void run()
    			{
    				updateThreadProc();
    			}
    		};

    		m_UpdateThreads.add ( updateThread );
    		updateThread.start();
    	}
    }

    /**
     * Allows the UpdateCounter to be externally incremented.
     */
    public void incrementCurrentCount()
    {
        m_UpdateCounter.incrementCurrentCount();
    }

     /**
      * Allow the UpdateCounter to be externally decremented.
      */
    public void decrementCurrentCounter()
    {
        m_UpdateCounter.decrementCurrentCounter();
    }

    /**
     * Main updater thread used for each update thread.
     * Determines how to update the devices based on the devices update mode.
     */
    public void updateThreadProc()
    {
        DeviceProperties  device = null;
        DeviceInfo        devInfo = new DeviceInfo();

        while ( !m_UpdateLog.isExitRequested())
        {
            // Take the next queued device, waiting for one if the queue is empty
            synchronized ( m_DeviceQueue )
            {
                if ( m_DeviceQueue.isEmpty() )
                {
                    try                                            {
                          // The wait is bounded to ten seconds so a thread still rechecks the exit
                          // flag even if no notify arrives; a wake-up with an empty queue just
                          // loops.
                          m_DeviceQueue.wait(10*1000);
                      } catch ( final InterruptedException e ) {
                      }
                }

                // Checked while still holding the queue lock, so a stop request that cleared the
                // queue and called notifyAll ends this thread instead of it taking another device.
                if ( m_UpdateLog.isExitRequested())
                {
                    return;
                }

                if ( m_DeviceQueue.isEmpty() == true )
                {
                    continue;
                }

                // The device leaves the queue under the lock, so each queued device is handled by
                // exactly one thread.
                device = m_DeviceQueue.removeFirst();
            }

            UpdateStatus.logStatus( device, 
                    					UpdateStatus.PROGRESS_START, 
                    					"Checking Network Element Status", 
                    					2, 
                    					m_UpdateLog ); 

            /*	Refresh the device state and version information
    			BEFORE the update is started on it.  */
            boolean refreshDeviceInfo = true;
            
            /* In update mode 2 the refresh is skipped unless the host address is an IP address. */
            if ( device.getUpdateMode() == 2 )
            {
                String ipA = device.getProperty("HostAddress");
                if ( ipA == null || !ipA.matches( IP_ADDR_PATTERN ) )
                {
                    refreshDeviceInfo = false;
                }
            }
        
            // When the refresh is skipped, the device is still checked for an unknown type below
            // with whatever information it already carries.
            if ( refreshDeviceInfo == true && !devInfo.getDeviceInfo( device ) )
            {
                String error = "Unable to communicate with the Network Element.";
                if ( devInfo.getErrorMessage() != null &&
                		devInfo.getErrorMessage().length() > 0 )
                {
                	error += " Error:" + devInfo.getErrorMessage();
                }
                else
                {
                	error += "Possibly Connect/Login Failure,status/version unknown";
                }
                
                UpdateStatus.logStatus( device, 
                        			-1, 
                        			error, 
                        			0, 
                        			m_UpdateLog );
                
                // Each early exit that drops a device lowers the count itself, because the device
                // never reaches an update method that would do it.
                decrementCurrentCounter();
                continue;
            }

            if ( device.isDeviceTypeUnknow() )
            {
            	UpdateStatus.logStatus( device, 
	                    				-1, 
	                    				"Cannot confirm the device type.", 
	                    				1, 
	                    				m_UpdateLog );
                
                decrementCurrentCounter();
                continue;
            }

	        UpdateStatus.logStatus( device, 
	        							5,
	                 					"Current = " + device.getProperty ( "SWVersion" ) 
	                                 + ", " + device.getProperty ( "BootVersion" ) 
	                                 +", " + device.getProperty ( "FPGAVersion" ), 
	                                2, 
	                                m_UpdateLog );
	        
            if ( m_UpdateLog.isExitRequested() )
            {
            	// Leaving here abandons a device that was already counted, so the count is lowered
            	// for it first.
            	decrementCurrentCounter();
            	break;
            }
                
	    	// Modes other than 0, 1 and 2 are silently skipped and the count is not lowered for
	    	// them.
	    	if ( device.getUpdateMode() == 0 )
			{
				// Update process
				updateDeviceDirect( device );
			}
			else if ( device.getUpdateMode() == 1 )
			{
				// Update Process
				updateDeviceAutoUpdate( device );
			}			
			else if ( device.getUpdateMode() == 2 )
			{
				/* Certificate upload process */
				uploadCertificate( device );	
			}
        }
    }

    /**
     * Direct Update process for Downloading packages directly onto a device.
     * 
     * @param p_devProperties Device Information.
     */
    public void updateDeviceDirect( DeviceProperties p_devProperties )
    {
        IUpdater updater = null;

        final PackageFile pFile = m_packageManager.findPackageForDevice( p_devProperties );

        if ( pFile == null )
        {
        	UpdateStatus.logStatus( p_devProperties, 
            								UpdateStatus.PROGRESS_COMPLETED_NOOP, 
            								"No Update Packages available for: " 
            								+ p_devProperties.getProperty( "DeviceType") 
            								+ "-" 
            								+ p_devProperties.getProperty( "EncryptionType"), 
        									2, 
        									m_UpdateLog);
            decrementCurrentCounter();
            return;
        }

        UpdateStatus.logStatus( p_devProperties, 
        							UpdateStatus.CANOPY_PROGRESS_INFO,
        							"Using Package " 
        								+ pFile.getFilePath(), 
									2,
									m_UpdateLog );

        try
        {
            updater = pFile.getUpdaterForDevice( p_devProperties );

            if ( updater.updateDevice( p_devProperties, pFile, m_UpdateLog ) == false )
            {
                // On a failed update every mapping entry for this host address is removed from the
                // shared static map while walking its entry set; removing through the map rather
                // than the iterator relies on the map type tolerating that.
                final Set set =   PackageManager.devicePkgMapping.entrySet();
                String hostAddr;

                Iterator iter = set.iterator();
                while(iter.hasNext())
                {
                    Map.Entry me = (Map.Entry)iter.next();

                    hostAddr = (String) me.getKey();

                    if((hostAddr.equals(p_devProperties.getHostAddress())))
                    {
                        PackageManager.devicePkgMapping.remove(hostAddr);
                    }

                }

            }

        }
        catch ( final Exception ex )
        {
        	UpdateStatus.logStatus( p_devProperties,
            								-1,
            								"Error occurred while updating device: " 
            										+ p_devProperties.getProperty( "DeviceType") 
            										+ "-" 
            										+ p_devProperties.getProperty( "EncryptionType") 
	   										        + ": " 
            										+ ex.getMessage(),
    										0, 
    										m_UpdateLog );
        }

        // Reached both after success and after an exception, so the count drops exactly once per
        // direct update.
        decrementCurrentCounter();
        return;
    }

    /**
     * Auto Update process for Downloading packages to help control update processes.
     * 
     * @param p_devProperties Device Information.
     */
    public void updateDeviceAutoUpdate( DeviceProperties p_devProperties )
    {
        AutoUpdateManager updateManager = null;
        final PackageFile pFile = m_packageManager.findPackageForDevice( p_devProperties );

        if ( pFile == null )
        {
        	UpdateStatus.logStatus( p_devProperties,
                    								-1,
                    								"No SM Auto Update Packages available for: "
                    									+ p_devProperties.getProperty( "DeviceType")
                    									+ "-" 
                    									+ p_devProperties.getProperty( "EncryptionType" ), 
                                					1, 
                                					m_UpdateLog );
            decrementCurrentCounter();
            return;
        }

        // Check Package to see if a Auto-Updater update is known for this networkelement
        final String updateMgrClass = pFile.getManifest().getDeviceEntry( p_devProperties, 2 );

        if ( updateMgrClass == null || updateMgrClass.length() == 0 )
        {
        	UpdateStatus.logStatus(p_devProperties, 
        								-1,
        								"No SM AutoUpdate Manager: " 
        									+ updateMgrClass 
        									+ " available for: "
        									+ p_devProperties.getProperty( "DeviceType") 
        									+ "-" 
        									+ p_devProperties.getProperty( "EncryptionType"),
        								2,
        								m_UpdateLog ); // No Auto Update Manager Found, early exit
        	
        	decrementCurrentCounter();
            return;
        }
        // Auto Update entry found

        synchronized ( m_Autoupdaters )
        {
            // See if the Autoupdater is active on another thread
            updateManager =  m_Autoupdaters.get ( updateMgrClass );
            if ( updateManager == null )
            {
                try
                {
                    updateManager = ( AutoUpdateManager ) pFile.getClassObject( updateMgrClass );
                }
                catch ( final Exception e )
                {
                	UpdateStatus.logStatus( p_devProperties,
                            							-1,
                            							"Failed to load Auto Update class: " 
                            							+ updateMgrClass 
                            							+ ". Error: " 
                            							+ e.toString(),
                        						2,
                        						m_UpdateLog );
                	
                	decrementCurrentCounter();
                    return;
                }

                // The shared counter and log are handed over because the auto updater, not this
                // method, becomes responsible for lowering the count for the device, which is why
                // no decrement follows handleDevice.
                updateManager.setPackageManager  ( m_packageManager );
                updateManager.setUpdateCounter( m_UpdateCounter );
                updateManager.setUpdateLog       ( m_UpdateLog );

                m_Autoupdaters.put ( updateMgrClass,  updateManager );
            }

        } // end synchronized ( m_Autoupdaters )

        /* Legacy canopy devices with Auto-Update enabled need their
         * file server settings adjusted before they are handled. */
        this.checkLegacyCompatibility ( p_devProperties, pFile, updateMgrClass );

        // Called outside the cache lock so a slow device does not block other threads from looking
        // up their updater.
        updateManager.handleDevice ( p_devProperties );
        return;
    }
    
    /**
     * Certificate Upload process 
     * 
     * @param p_devProperties Device Information.
     */
    public void uploadCertificate( DeviceProperties p_devProperties )
    {
    	if ( null == m_certPkg )
    	{
    		UpdateStatus.logStatus( p_devProperties,
    					100,
    					"No certificate to upload for: " 
    							+ p_devProperties.getProperty( "DeviceType") 
    							+ "-" 
    							+ p_devProperties.getProperty( "EncryptionType"),
    					2, 
    					m_UpdateLog );
    		
    		decrementCurrentCounter();
    		return;	
    	}
    	
    	try
		{
    		CertificateUpdater updater = new CertificateUpdater ();
    		updater.updateDevice( p_devProperties, m_certPkg, m_UpdateLog );
		}
		catch ( final Exception ex )
		{
			UpdateStatus.logStatus( p_devProperties,
									-1,
									"Error occurred while uploading certificate to device: " 
									 	+ p_devProperties.getProperty( "DeviceType") 
									 	+ "-" 
									 	+ p_devProperties.getProperty( "EncryptionType") 
									 	+ ": " 
									 	+ ex.getMessage(),
									0, 
									m_UpdateLog );
		}

		decrementCurrentCounter();
		return;
    }

    /**
     * @return Returns if the Update Manager is currently running.
     */
    public boolean isActive()
    {
        return m_Active;
    }
    
    /**
     * Adjusts the Auto-Update file server settings of legacy Canopy devices.
     * 
     * @param p_devProperties Device Information.
     * @param pFile Package used for the device.
     * @param className Name of the Auto Update Manager class.
     */
    private void checkLegacyCompatibility( 
    		DeviceProperties p_devProperties, PackageFile pFile, String className )
    {
        final AutoUpdateProperties auProp = p_devProperties.getBaseAutoUpdateProperties();
        // A device without base Auto-Update properties, or with Auto-Update off, is left
        // unchanged.
        if ( auProp == null || auProp.isAutoUpdateEnabled() == false )
        {
        	return;
        }
        
        if ( className.equals( "CanopyAutoUpdateManager" ) )
        {
        	UpdateStatus.logStatus( p_devProperties,
            		5, 
            		"Opt to legacy Auto-Update procedure.", 
            		2, 
            		m_UpdateLog );
        	
            if ( p_devProperties.usingHTTPServer() == false )
            {
                return;
            }
            
            // Only legacy Canopy devices with Auto-Update enabled and an HTTP server reach here;
            // their TFTP server is blanked and the file server type set to "AP".
            auProp.setProperty( "TFTPServer", "" );
            auProp.setProperty( "file_server_type", "AP" );
        }
    }
}
