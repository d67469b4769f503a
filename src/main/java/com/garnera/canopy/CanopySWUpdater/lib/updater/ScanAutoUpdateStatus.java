/*
 * Runs one background thread per device that keeps rescanning the device's auto-update status for
 * as long as the device's host address stays in a shared static queue. The static methods add or
 * remove addresses from that queue, and the queue also serves as the lock and the wait monitor.
 * Each loop checks membership, runs AutoUpdateStatusScanner, waits up to 15 seconds on the queue,
 * and removes the host once slave monitoring is complete. The loop ends when the host is no longer
 * queued or the queue is empty. An exception is logged, and the loop retries after a 15-second
 * sleep.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.Model.NeProgramService;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * scan the AutoSW update status
 */
public class ScanAutoUpdateStatus extends Thread
{

    /**
     * Holds host address strings shared by every instance. All reads and changes synchronize on
     * this list.
     */
    private static LinkedList m_monitorRefreshQueue = new LinkedList();
    private DeviceProperties m_properties = null;
    
    /**
     * Static, so each constructor replaces the log used by every running instance.
     */
    private static IUpdateLog m_UpdateLog = null;
   
    public ScanAutoUpdateStatus(DeviceProperties props, IUpdateLog log)
    {
    	m_properties = props;
    	m_UpdateLog = log;
    }

    public static int getMonitorRefreshQueueSize()
    {
		synchronized (m_monitorRefreshQueue)
		{
			return m_monitorRefreshQueue.size();
		}
    }

    public static void updateInMonitorRefreshQueue(String hostAddress)
    {
		synchronized (m_monitorRefreshQueue)
		{
		    // The contains check keeps an address from being queued twice.
		    if (!m_monitorRefreshQueue.contains(hostAddress))
		    {
		    	m_monitorRefreshQueue.add(hostAddress);
		    }
		}
    }

    public static void removeFromMonitorRefreshQueue(String hostAddress)
    {
		synchronized (m_monitorRefreshQueue)
		{
		    if (m_monitorRefreshQueue.contains(hostAddress))
		    {
		    	m_monitorRefreshQueue.remove(hostAddress);
		    }
		}
    }

    @Override
    public void run()
    {
		while (true)
		{
		    try
		    {
		        // The scan runs before this block and the 15 s wait inside it, but wait releases the
		        // lock, so other threads can change the queue while this one sleeps.
		        synchronized (m_monitorRefreshQueue)
		        {
		            // Leaves at once if the host was removed or never queued, so a thread started
		            // for an unqueued host does no scan.
		            if (m_monitorRefreshQueue.isEmpty() || !m_monitorRefreshQueue.contains(m_properties.getHostAddress()))
		            {
		                break;
		            }
		        }
		        AutoUpdateStatusScanner updateMonitor = new AutoUpdateStatusScanner(m_properties);
		        updateMonitor.scanAutoupdateSatus(m_UpdateLog);
		        synchronized (m_monitorRefreshQueue)
		        {
		            if (!m_monitorRefreshQueue.isEmpty())
		            {
		                if (!m_monitorRefreshQueue.contains(m_properties.getHostAddress()))
		                {
		                    break;
		                }
		                else
		                {
		                    
		                    try
		                    {
		                    	// No notify on the queue appears here, so this wait normally runs
		                    	// the full 15 seconds.
		                    	m_monitorRefreshQueue.wait(15000L);
		                    }
		                    catch (Exception x)
		                    {
		                        /*do nothing*/
		                    }
		
		                    /*completed*/
		                    if (updateMonitor.checkDeviceSlaveMonitoringCompleted())
		                    {
		                    	// Nested synchronization on the same monitor is reentrant. After
		                    	// this removal, the check at the top of the next loop ends the
		                    	// thread.
		                    	removeFromMonitorRefreshQueue(m_properties.getHostAddress());
		                    }
		                }
		            }
		            else
		            {
		                break;
		            }
		        }
		
		    }
		    catch (Exception ex)
		    {
	            // Errors are logged under NeProgramService's logger name. After a 15-second sleep
	            // the loop retries, so a persistent error repeats every 15 seconds while the host
	            // stays queued.
	            Logger.getLogger(NeProgramService.class.getName()).log(Level.SEVERE, null, ex);
	            try
	            {
	            	Thread.sleep(15000L);
	            }
	            catch (InterruptedException x)
	            {
	                /*do nothing*/
	            }
		    }
		}
	}
}
