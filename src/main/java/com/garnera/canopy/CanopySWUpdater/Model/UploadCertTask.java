/*
 * Uploads a certificate package to a set of network elements through an UpdateManager and reflects
 * each device's progress on the tree nodes and a Swing ProgressMonitor. The constructor keys the
 * nodes by HashSearchNode and starts the updater. run() queues the devices, then loops: it waits
 * on the map, stops on shutdown, on an empty map or ten seconds after a cancel, and drains status
 * records from the update log. Final statuses remove their node from the map, which is what lets
 * the loop end.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.CertificatePackage;
import com.garnera.canopy.CanopySWUpdater.lib.updater.DefaultUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ProgressMonitor;

public class UploadCertTask
implements Runnable
{

    // Hash map <HashSearchNode, CanopyNetworkElementNode>
    protected final HashMap<HashSearchNode, CanopyNetworkElementNode> m_updateQueue = new HashMap<HashSearchNode, CanopyNetworkElementNode>();
    private boolean m_shutdown=false;

    private DefaultUpdateLog m_updateLogger=new DefaultUpdateLog();
    private UpdateManager m_updateMgr=null;

    private ProgressMonitor m_progressMonitor = null;
    /**
     * Next value to give the monitor. It starts at 1 and rises by one per finished device while it
     * is below the monitor's maximum.
     */
    private int m_currentProgress = 1;
    /**
     * Number of devices left after init's filtering; it is used only in the failure summary.
     */
    private int m_totalCount = 0;
    private int m_failedCount = 0;

    private String m_message = "";

    public UploadCertTask(LinkedList<CanopyNetworkElementNode> updateList, CertificatePackage pkg, ProgressMonitor progress) {
        m_progressMonitor = progress;
        m_updateMgr=new UpdateManager( pkg, m_updateLogger, pkg.m_maxConcurrentThreads);
        m_updateMgr.startUpdater(pkg.m_maxConcurrentThreads);

        // convert list to hash map
        for(int i=0; i<updateList.size(); i++) {
            // Nodes that can't produce DeviceProperties are left out of the map.
            DeviceProperties device = (updateList.get(i)).createDeviceProperties();
            if(device!=null) {
                m_updateQueue.put(new HashSearchNode(updateList.get(i)), updateList.get(i));
            }
        }

        m_progressMonitor.setProgress(m_currentProgress);
    }

    public void shutdown() {
        // Holding the map's lock and notifying wakes run() from its timed wait, so it sees the
        // flag at once.
        synchronized(m_updateQueue) {
            m_shutdown = true;
            m_updateQueue.notify();
            m_updateMgr.stopUpdater();
        }
    }

    private boolean init() {
        Iterator<CanopyNetworkElementNode> iter = m_updateQueue.values().iterator();
        while(iter.hasNext()) {
            CanopyNetworkElementNode neNode = iter.next();
            DeviceProperties device = neNode.createDeviceProperties();
            if(device!=null)
                m_updateMgr.queueDevice(device);
            else {
                // Nodes whose properties can no longer be built were never queued, so they are
                // removed to keep the loop from waiting on them.
                iter.remove();
            }
        }

        if(m_updateQueue.isEmpty()) {
            // process nothing
            LoggingUtils.getLogger().info("No device to process.");
            m_message = "No valid devices to process.";
            m_updateMgr.stopUpdater();
            m_progressMonitor.setProgress(m_progressMonitor.getMaximum());
            return false;
        }
        m_totalCount = m_updateQueue.size();

        m_progressMonitor.setNote("Starting Uploading Task");
        m_progressMonitor.setProgress(m_currentProgress++);
        
        return true;
    }

    public void run()
    {
        boolean isCanceled = false;
        long startCancelTime = System.currentTimeMillis();
        // After the user cancels, statuses are still collected for up to 10 seconds before the
        // updater is stopped.
        long waitCancelTime = 10000L;
        if(init()) {
            for(;;) {
                synchronized(m_updateQueue) {
                    if(m_shutdown || m_updateQueue.isEmpty()) {
                        m_updateMgr.stopUpdater();
                        break;
                    }
                    if(!isCanceled) {
                        if(m_progressMonitor.isCanceled()) {
                            isCanceled = true;
                            startCancelTime = System.currentTimeMillis();
                            LoggingUtils.getLogger().info("Canceling task ...");
                        }
                    } else {
                        if(System.currentTimeMillis()-startCancelTime > waitCancelTime) {
                            m_updateMgr.stopUpdater();
                            break;
                        }
                    }
                    try{
                        // wait releases the map's lock, letting shutdown() and the status handling
                        // below take it. The one-second timeout keeps the cancel and status checks
                        // running even without a notify.
                        m_updateQueue.wait(1000L);
                    } catch(Exception e) {}
                }
                
                // process update status
                UpdateStatus status = m_updateLogger.getNextStatus();
                while(status!=null) {
                    DeviceProperties device = status.getDevice();
                    String macAddress = device.getProperty("ESN");
                    String hostAddress = device.getProperty("HostAddress");
                    HashSearchNode searchNode = new HashSearchNode(device);
                    CanopyNetworkElementNode updateNode = null;
                    synchronized(m_updateQueue) {
                        updateNode = m_updateQueue.get(searchNode);
                    }
                    if(updateNode==null) {
                        LoggingUtils.getLogger().warn("Failed to find Element in update queue:" + macAddress + "@" + hostAddress + "," + status.getMessage());
                    } else {
                        String msg = "Host: " + hostAddress + ";ESN: " + macAddress + ";" + "Message: " + status.getMessage();
                        LoggingUtils.getLogger().log(status.getSeverity(), msg);
                        // Statuses with progress 5 are logged but leave the node unchanged.
                        if(status.getProgress()!=5) {
                            updateNode.updateState(status.getProgress(), status.getMessage());
                            // 0, -1 and 100 have the values of STATE_SUCCESS, STATE_FAILURE and
                            // STATE_NORMAL in CanopyNetworkElementState. Any of them ends the
                            // device's entry, and -1 also counts as a failure.
                            if(status.getProgress()==0 || status.getProgress()==-1 || status.getProgress()==100) {
                                updateNode.setLastOperationStatus(status.getProgress());
                                synchronized(m_updateQueue) {
                                    m_updateQueue.remove(searchNode);
                                }
                                if(status.getProgress()==-1)
                                    m_failedCount++;
                                LoggingUtils.getLogger().info("Node: " + hostAddress + "@" + macAddress + " Uploading Completed.");
                                // Keeps the monitor from being pushed past its maximum when more
                                // devices finish than it has steps.
                                if(m_progressMonitor.getMaximum() > m_currentProgress)
                                    m_progressMonitor.setProgress(m_currentProgress++);
                                m_progressMonitor.setNote(hostAddress + "@" + macAddress + " Uploading Completed.");
                            } else if(status.getProgress()==1) {
                                m_progressMonitor.setNote(hostAddress + "@" + macAddress + " Uploading Started.");
                            }
                        }
                    }
                    status = m_updateLogger.getNextStatus();
                }
            }
        }

        // Reached after the loop or when init found nothing, so stopUpdater may run a second time
        // here.
        m_updateMgr.stopUpdater();
        m_updateQueue.clear();
        m_progressMonitor.setProgress(m_progressMonitor.getMaximum());
        m_message = "Upload certificate task completed.";
        if(isCanceled)
            m_message = "Upload certificate task canceled.";
        if(m_failedCount>0) {
            // For example, 2 failures among 5 queued devices append "Failed upload 2 of 5
            // device(s)." on a new line.
            m_message = m_message + "\nFailed upload " + m_failedCount + " of " + m_totalCount + " device(s).";
            LoggingUtils.getLogger().info("Failed upload " + m_failedCount + " of " + m_totalCount + " device(s).");
        }
        if ( isCanceled )
            LoggingUtils.getLogger().info("Upload certificate task canceled.");
        else
        LoggingUtils.getLogger().info("Upload certificate task completed.");
    }

    // to be called after the task is done
    public String getMessage() {
        return m_message;
    }
}
