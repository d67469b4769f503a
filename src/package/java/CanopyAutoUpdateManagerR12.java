import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.AutoUpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.AutoUpdateStatusScanner;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.LinkedList;

/**
 * Device Update Manager .
 */
public class CanopyAutoUpdateManagerR12 extends AutoUpdateManager implements Runnable
{
	/**
	 * Twenty minutes in milliseconds (1000*60*20 = 1,200,000); a multi-image device must sit idle
	 * longer than this before its package is switched.
	 */
	public final static long MIN_SWITCH_INTERVAL = 1000*60*20;
	/**
	 * Ten seconds in milliseconds; a scanner is polled again only after more than this has passed
	 * since its last scan.
	 */
	public final static long SCAN_INTERVAL = 10*1000;
    /** List of devices whose auto update status is scanned */
    protected final LinkedList<AutoUpdateStatusScanner> m_autoupdateDeviceList = new LinkedList<AutoUpdateStatusScanner>();
    
    /** Indicator that manager thread should be shutdown */
    protected boolean m_shutdown = false; // true = thread should shutdown
    
    /** Updates thread handler */
    protected Thread m_autoUpdateThread = null;
    
    protected boolean m_debugOn = false;
    
    /**
     * Severity level 3 turns scanner debug on; any other level turns it off, so each call re-reads
     * the current logger setting.
     */
    protected void checkDebugSetting() {
    	if ( LoggingUtils.getLogger().getSeverityLevel() == 3 ) {
    		m_debugOn = true;
    	}
    	else {
    		m_debugOn = false;
    	}
    }
    
    /**
     * Handle the device that was queued for update.
     * 
     * @param p_Device The device that needs to be updated.
     */
    public void handleDevice(DeviceProperties p_Device)
    {
    	checkDebugSetting();
    	
        // Start up update thread
    	if (m_autoUpdateThread == null)
    	{
    		// The worker thread is created lazily by the first handled device, and only while the
    		// field is still null.
    		m_autoUpdateThread = new Thread(this);
    		m_autoUpdateThread.start();
        }
        
    	// Every exit path below, including the early returns, must reach the finally block so the
    	// current update counter is decremented exactly once per call.
    	try {
    		// a device that is no longer an auto update device is logged and ignored
    		if ( p_Device.isAutoUpdatableDevice() == false ) {
    			UpdateStatus.logStatus(p_Device, -1, "Device not support auto update," + p_Device.getProperty("DeviceType"), 2, m_iUpdateLog);
    			return;
    		}
    		
    		// Pending auto-update actions are dropped before the device is prepared again.
    		p_Device.clearAutoUpdateActionQueue();
    		
            AutoUpdateProperties auProp = null;
            auProp = p_Device.getBaseAutoUpdateProperties();
            
            if ( auProp == null) {
            	UpdateStatus.logStatus(p_Device, -1, "Missing Auto Update Properties.", 2, m_iUpdateLog);
            	return;
            }
            
            //prepare a search object
            AutoUpdateStatusScanner searchObj = new AutoUpdateStatusScanner(p_Device);
            searchObj.setDebug(m_debugOn);
                        
            // With auto-update disabled, the package is still prepared (a disabling updater can be
            // chosen), then the device is taken off the scan list.
            if ( auProp.isAutoUpdateEnabled() == false ) {  // all updates need to be disabled
            	synchronized (m_autoupdateDeviceList) {
            		enableAutoUpdate(p_Device);
            		// drop the device from the autoupdate scanner list ...
        			m_autoupdateDeviceList.remove(searchObj);
        			return;
            	}
            	
            }
            
            if ( enableAutoUpdate(p_Device) == false ) {
            	return;
            }

        	// A device already in the list is moved to the front so the worker looks at it next;
        	// notify wakes the worker early from its two-second wait.
        	synchronized (m_autoupdateDeviceList) {
        		
        		if ( m_autoupdateDeviceList.contains(searchObj)) {
        			UpdateStatus.logStatus(p_Device, 3, "Device Already in Auto Update Mode.", 1, m_iUpdateLog);
        			m_autoupdateDeviceList.remove(searchObj);
        		}
        		
        		m_autoupdateDeviceList.addFirst(searchObj);
        		m_autoupdateDeviceList.notify();
        	}  
        	
    	}finally {
    		// clear the current counter
    		getUpdateCounter().decrementCurrentCounter();
    	}
		
	}
    
    	
    /**
     * Returns false when no package or updater matches the device, when preparation fails, or when
     * anything is thrown; failures are logged, never rethrown.
     */
    boolean enableAutoUpdate(DeviceProperties p_Device) {
    	boolean ret = true;
    	try {
            //need to find the proper package ....
            PackageFile pFile = m_iPackageMgr.findPackageForDevice(p_Device);
            if ( pFile == null )
            {
                UpdateStatus.logStatus(p_Device, -1, "No SM AutoUpdate Packages available for: " + p_Device.getProperty("DeviceType") +
                        "-" + p_Device.getProperty("EncryptionType"), 1, m_iUpdateLog);
                return false;
            }

            IAutoUpdater autoupdater = null;
            UpdateStatus.logStatus(p_Device, 5, "Using Package " + pFile.getFilePath(), 2, m_iUpdateLog);
            autoupdater = pFile.getAutoUpdaterForDevice(p_Device);

            
            if (autoupdater != null) {
            	ret =  autoupdater.prepareForUpgrade(p_Device, pFile, m_iUpdateLog);
            }
            else {
                UpdateStatus.logStatus(p_Device, -1, "No SM AutoUpdate Packages available for: " + p_Device.getProperty("DeviceType") +
                        "-" + p_Device.getProperty("EncryptionType"), 1, m_iUpdateLog);
            	ret = false;
            }
		} catch (Throwable ex) {
			 UpdateStatus.logStatus(p_Device, -1, "Exception while updating device(r12): " + p_Device.getProperty("DeviceType")+ "-" +  p_Device.getProperty("EncryptionType") + ": " + ex.toString(), 
	                	0, m_iUpdateLog);
			 ret = false;
		} 
		
        return ret;
    }
    
    /**
     * Sets the flag under the list lock so the worker sees it after its wait, then waits at most
     * two seconds for the thread to end.
     */
    public void shutdown() {
    	synchronized (m_autoupdateDeviceList)
		{
    		m_shutdown = true;
    		m_autoupdateDeviceList.notify();
		}
        try {
			// Throws if shutdown is called before any device was handled, since the thread is only
			// created then; the catch absorbs that.
			m_autoUpdateThread.join(2000);
		} catch (Exception e) {
		}
    }

	@Override
	public void run() {
        while (true)
        {
        	synchronized (m_autoupdateDeviceList)
        	{
        		/* Wait for 2 seconds before picking next device */
        		try 
        		{
        			// Wakes after two seconds or on notify, so timing checks below run at least
        			// that often even with no new devices.
        			m_autoupdateDeviceList.wait(2000);
        		}
        		catch (Exception ex) 
        		{
        			/* Not much you can do */
        		}
        		
        		if ( m_shutdown ) {
					break;				
				}

        		if ( m_autoupdateDeviceList.isEmpty() )	{
        			continue;
        		}
        		
        		long tmInterval = MIN_SWITCH_INTERVAL;
        		AutoUpdateStatusScanner scanner = m_autoupdateDeviceList.getFirst();
        		// Only the head of the list is examined per pass, so each device is handled in
        		// turn as scanned devices rotate to the tail.
        		if ( scanner.hasMutiImages() && scanner.getIdleTimeInterval() > tmInterval ) {
    					UpdateStatus.logStatus(scanner.getDeviceProperties(), 5, "Switch Auto-Update file(s) ...", 2, m_iUpdateLog);
    					if ( enableAutoUpdate(scanner.getDeviceProperties()) ) {
    						scanner.resetTimeIntervals();       			
    					}
    					else {
    						// the device could not be switched, so remove it from the list
    						m_autoupdateDeviceList.removeFirst();
    					}
        		}
        		else {
        			//we need to check whether the scanner need to start scanning...
        			tmInterval = SCAN_INTERVAL;
        			if ( scanner.getScanTimeInterval() > tmInterval ) {
        				//move the list ...
        				scanner = m_autoupdateDeviceList.removeFirst();
        				try {
        					// A scan that throws leaves the device removed from the list; it
        					// returns only when handleDevice is called again.
        					scanner.scanAutoupdateSatus(this.m_iUpdateLog);
        					m_autoupdateDeviceList.addLast(scanner);
        				}
        				catch (Exception ex) {
        					// just log the failure, the device stays off the list ...
        					UpdateStatus.logStatus(scanner.getDeviceProperties(), -1, "Failed to scanner SM autoupdate status, " + ex.toString(),
        	                        1, m_iUpdateLog);
        				}
        			}
        		}
        	}
        }
		
	}
}
