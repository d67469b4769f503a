/*
 * Runs device software updates on a pool of worker threads fed from one shared FIFO queue of
 * devices. queueDevice adds a device, raises the shared UpdateCounter and may start a worker. Each
 * worker removes devices one at a time, checks them through DeviceInfo, then sends them either to
 * an updater taken from a matching package or to an AutoUpdateManager that is cached per class
 * name. The counter covers devices that are queued or in progress; failure and direct-update paths
 * lower it here, and a successful auto-update hand-off leaves that to the AutoUpdateManager. The
 * queue is also the monitor that guards the thread cap and wakes waiting workers, and stopUpdater
 * does work only after startUpdater has set the active flag.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class UpdateManager
{
    //Collection of threads responsible for pushing upgrades to devices
    private Vector m_UpdateThreads = new Vector();

    //List of queued devices waiting to be updated
    private LinkedList m_DeviceQueue = new LinkedList();

    //Stores reference to the package manager - provides device updater fast access to
    //check for device packages at runtime.
    private PackageManager m_packageManager = null;

    //Update Log Interface - Used for logging status
    private IUpdateLog m_UpdateLog = null;

    //Collection of autoupdaters
    private HashMap m_Autoupdaters = new HashMap();

    //Stores total number of devices queue or currently actively upgrading
    private UpdateCounter m_UpdateCounter = new UpdateCounter();

    /**
     * @return the packageManager
     */
    public PackageManager getPackageMgr()
    {
        return m_packageManager;
    }

    /**
     * @param p_PackageMgr
     *            the packageManager to set
     */
    public void setPackageMgr(PackageManager p_PackageMgr)
    {
        m_packageManager = p_PackageMgr;
    }

    public IUpdateLog getLog()
    {
        return m_UpdateLog;
    }

    public void setLog(IUpdateLog p_Log)
    {
        m_UpdateLog = p_Log;
    }

    /**
     * Builds its own PackageManager and DefaultUpdateLog, so nothing has to be injected before
     * queueing devices.
     */
    public UpdateManager()
    {
        m_packageManager = new PackageManager();
        m_UpdateLog = new DefaultUpdateLog();

    }

    public UpdateManager(PackageManager p_PackageManager, IUpdateLog p_UpdateLog)
    {
        m_packageManager = p_PackageManager;
        m_UpdateLog = p_UpdateLog;
    }

    /**
     * Upper bound used by createUpdateThread; it can be changed while running through
     * startUpdater.
     */
    private int m_iMaxProgramThreads = 4;
    
    /**
     * Set by startUpdater and cleared by stopUpdater; it is read and written without a lock.
     */
    private boolean m_Active = false;
    
    /**
     * Values below 1 fall back to 4, so startUpdater(0) gives a cap of 4. If the updater is
     * already active, only the cap changes, under the queue lock, and the log is not cleared.
     */
    public void startUpdater(final int p_MaxProgramThreads)
    {
        int MaxProgramThreads = p_MaxProgramThreads;
        if (MaxProgramThreads < 1)
        {
            MaxProgramThreads = 4;
        }

        if (m_Active)
        {

            //Currently active... simply change the max number of thread processors in queue
            synchronized (m_DeviceQueue)
            {
                if (m_iMaxProgramThreads != MaxProgramThreads)
                {
                    m_iMaxProgramThreads = MaxProgramThreads;
                }
            }
            return;
        }

        m_iMaxProgramThreads = MaxProgramThreads;
        
        // The log is cleared only on a fresh start, so status from a running session survives a
        // cap change.
        m_UpdateLog.clear();

        m_Active = true;
    }

    /**
     * The caller's vector is emptied and then receives the pending devices. Only waiting devices
     * are removed, so the counter drops once per removed device and devices already being updated
     * stay counted; with 3 queued, the count falls by 3.
     */
    public void clearWaitingDevices(Vector p_DeviceList)
    {
        p_DeviceList.clear();
        synchronized (m_DeviceQueue)
        {
            p_DeviceList.addAll(m_DeviceQueue);
            for (int i = m_DeviceQueue.size(); i > 0; i--) decrementCurrentCounter();
            m_DeviceQueue.clear();
        }
    }

    /**
     * In milliseconds, it is used both as the per-thread join wait in stopUpdater and as the
     * longest idle wait of a worker on an empty queue.
     */
    public final static int MAX_THREAD_JOIN_TIME = 10000;
    
    /**
     * Stops in a set order: raise the exit flag, drop queued devices from the count, empty the
     * queue, wake the workers, then join each worker for up to 10 s in turn. A worker still busy
     * after its join is dropped from the list anyway.
     */
    public boolean stopUpdater()
    {
        if (!m_Active)
        {
            return true;
        }

        boolean bReturn = true;
        // Workers poll this flag on the log, so it has to be set before they are woken, or they
        // would just wait again.
        m_UpdateLog.setExitRequested(true);

        synchronized (m_DeviceQueue)
        {
            for (int iLoop = 0; iLoop < m_DeviceQueue.size(); iLoop++)
            {
                decrementCurrentCounter();
            }
            m_DeviceQueue.clear();
            //Wake up all threads
            m_DeviceQueue.notifyAll(); 
        }

        for(int iLoop = 0; iLoop < m_UpdateThreads.size(); iLoop++)
        {
            try
            {
                Thread tTemp = (Thread)m_UpdateThreads.get(iLoop);
                tTemp.join(MAX_THREAD_JOIN_TIME);
            }
            catch(Exception e)
            {

            }
        }

        m_UpdateThreads.clear();
        
        m_Active = false;
        return bReturn;
    }

    /**
     * Entries are only ever added to the map here, so once any auto-update device has been handled
     * this stays true for the life of this manager.
     */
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

    /**
     * Uses <= 0, so a count that has gone below zero still reads as finished.
     */
    public boolean isCompleted()
    {
        return (m_UpdateCounter.getCounter() <= 0);
    }

    /**
     * Polls once a second with no time limit and returns only when the shared count reaches zero,
     * including counts lowered by AutoUpdateManagers.
     */
    public void waitCompleted()
    {
        while(!isCompleted())
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(Exception e)
            {
                
            }
        }
    }

    public UpdateStatus getProgressInfo()
    {
        return m_UpdateLog.getNextStatus();
    }

    /**
     * This is a static call on CanopyFileTransfer, so the setting is not tied to this manager
     * instance.
     */
    public void setPassiveFTP(boolean p_passiveFTP)
    {
        CanopyFileTransfer.setPassiveFTPMode(p_passiveFTP);
    }

    /**
     * All steps run under the queue lock. The count is raised before createUpdateThread because
     * that method compares it with the thread count: with the first device, a count of 1 against 0
     * threads starts a worker.
     */
    public void queueDevice(DeviceProperties p_device)
    {
        synchronized (m_DeviceQueue)
        {
            m_DeviceQueue.add(p_device);

            incrementCurrentCount();

            createUpdateThread();

            m_DeviceQueue.notifyAll();
        }
    }

    protected void createUpdateThread()
    {
        // A new worker is started only when more devices are outstanding than workers exist and
        // the worker list has not passed the cap.
        if (m_UpdateCounter.getCounter() > m_UpdateThreads.size() && m_UpdateThreads.size() <= m_iMaxProgramThreads)
        {
            Thread updateThread = new Thread() {
                public void run()
                {
                    updateThreadProc();
                }
            };

            m_UpdateThreads.add(updateThread);

            updateThread.start();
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

    /**
     * Body of each worker thread, which loops until the exit flag on the log is set. The device is
     * taken under the queue lock and processed outside it, so workers update devices in parallel.
     */
    public void updateThreadProc()
    {
        DeviceProperties Device = null;
        // One DeviceInfo is created per worker and reused for every device that worker handles.
        DeviceInfo devInfo = new DeviceInfo();

        while (!m_UpdateLog.isExitRequested())
        {
            synchronized (m_DeviceQueue)
            {
                if (m_DeviceQueue.isEmpty())
                {
                    try
                    {
                        // The wait is bounded, so the exit flag is rechecked at least every 10 s
                        // even if no notify arrives.
                        m_DeviceQueue.wait(UpdateManager.MAX_THREAD_JOIN_TIME);
                    }
                    catch (InterruptedException iE)
                    {
                    }
                }

                if (m_UpdateLog.isExitRequested())
                {
                    break;
                }

                // A timed-out wait, or another worker taking the device first, leaves the queue
                // empty; the loop goes round again to recheck the exit flag.
                if (m_DeviceQueue.isEmpty())
                {
                    continue; //possible exit condition set..
                }

                // Removal happens under the lock, so each device goes to exactly one worker.
                Device = (DeviceProperties) m_DeviceQueue.removeFirst();
            }

            UpdateStatus.logStatus(Device, 1, "Checking Network Element Status", 2, m_UpdateLog);

            boolean bGetDevInfo = false;

            bGetDevInfo = devInfo.getDeviceInfo(Device);

            // A device that cannot be reached is logged and leaves the count here, and the worker
            // moves on to the next one.
            if (!bGetDevInfo)
            {
                UpdateStatus.logStatus(Device, -1, "Unable to communicate with Network Element (Possibly Connect/Login Failure), status/version unknown", 0, m_UpdateLog);
                decrementCurrentCounter();

                continue;
            }

            UpdateStatus.logStatus(Device, 
                    5, "Current = " + Device.getProperty("SWVersion") + ", " +
                    Device.getProperty("BootVersion") + ", " +
                    Device.getProperty("FPGAVersion"), 2, m_UpdateLog);

            // When exit is requested at this point, the dequeued device leaves the count.
            if (m_UpdateLog.isExitRequested())
            {
                decrementCurrentCounter();
                break;
            }

            //Check device update mode - and take appropriate action
            if (Device.getUpdateMode() == 0) //Direct Update Mode
            {
                updateDeviceDirect(Device);
            }
            else if (Device.getUpdateMode() == 1) //Auto Update mode
            {
                updateDeviceAutoUpdate(Device);
            }
        }
    }

    /**
     * Finds a package for the device, gets an updater from that package and runs it. Any exception
     * from either step is logged with its message. The count is lowered once whether the update
     * succeeded, failed or found no package.
     */
    public void updateDeviceDirect(DeviceProperties p_devProperties)
    {
        //Use package manager to find a package suited for this device
        PackageFile pFile = m_packageManager.findPackageForDevice(p_devProperties);

        if(pFile == null)
        {
            UpdateStatus.logStatus(p_devProperties,
                                   100,
                                   "No Update Packages available for: " + 
                                   p_devProperties.getProperty("DeviceType") + "-" +
                                           p_devProperties.getProperty("EncryptionType"), 
                                           2, m_UpdateLog);

            decrementCurrentCounter();
            return;
        }

        IUpdater updater = null;

        UpdateStatus.logStatus(p_devProperties, 5,
                               "Using Package " + pFile.getFilePath(),
                               2, m_UpdateLog);

        try
        {
            // This call is inside the try, so an exception from choosing the updater is logged the
            // same way as one from updating.
            updater = pFile.getUpdaterForDevice(p_devProperties);
            updater.updateDevice(p_devProperties, pFile, m_UpdateLog);
        }
        catch(Exception ex)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                    "Error occured while updating device: " + p_devProperties.getProperty("DeviceType") + "-" +
                                                              p_devProperties.getProperty("EncryptionType") + ": " + ex.getMessage(),
                    0, m_UpdateLog);
        }
        
        // Placed after the try/catch so the count falls on both success and a caught exception.
        decrementCurrentCounter();

        return;
    }

    /**
     * Finds a package, reads the class name stored under the manifest entry "AutoUpdateManager"
     * for this device, and reuses or creates the cached instance of that class. The device is then
     * handed to it. Every failure before the hand-off is logged and lowers the count here.
     */
    public void updateDeviceAutoUpdate(DeviceProperties p_devProperties)
    {
        //Use package manager to find a package suited for this device
        PackageFile pFile = m_packageManager.findPackageForDevice(p_devProperties);

        if(pFile == null)
        {
            UpdateStatus.logStatus(p_devProperties,
                                   -1,
                                   "No SM Auto Update Packages available for: " + p_devProperties.getProperty("DeviceType") + "-" +
                                   p_devProperties.getProperty("EncryptionType"), 
                                   1, m_UpdateLog);

            decrementCurrentCounter();
            return;
        }

        String updateMgrClass = pFile.getManifest().getDeviceEntry(p_devProperties, "AutoUpdateManager");
        // A missing or empty class name counts as no auto-update manager for this device.
        if(updateMgrClass == null || updateMgrClass.length() == 0)
        {
            
            UpdateStatus.logStatus(p_devProperties,
                                   -1,
                                   "No SM AutoUpdate Manager: " + updateMgrClass + " available for: " + 
                                   p_devProperties.getProperty("DeviceType") + "-" +
                                   p_devProperties.getProperty("EncryptionType"), 
                                   2, m_UpdateLog);
            
            decrementCurrentCounter();
            return;
        }
        
        AutoUpdateManager updateManager = null;
        
        // Lookup and creation happen under one lock, so two workers needing the same class cannot
        // both create it.
        synchronized(m_Autoupdaters)
        {
            updateManager = (AutoUpdateManager)m_Autoupdaters.get(updateMgrClass);
            
            if(updateManager == null)
            {
                try
                {
                    // The cast is inside the try, so a loaded object that is not an
                    // AutoUpdateManager takes the same logged failure path.
                    updateManager = (AutoUpdateManager)pFile.getClassObject(updateMgrClass);
                }
                catch(Exception e)
                {
                    UpdateStatus.logStatus(p_devProperties,
                                           -1,
                                           "Failed to load Auto Update class: " +  updateMgrClass + ". Error: " + e.toString(), 
                                           2, m_UpdateLog);
                    
                    decrementCurrentCounter();
                    return;
                }
                
                // The shared package manager, counter and log are wired in before put and inside
                // the lock, so no worker can get an instance from the map before it is set up.
                updateManager.setPackageManager(m_packageManager);
                updateManager.setUpdateCounter(m_UpdateCounter);
                updateManager.setUpdateLog(m_UpdateLog);
                m_Autoupdaters.put(updateMgrClass, updateManager);
            }
        }
           
        //Update manager will handle all logging and decrementing of update counter for this device..
        updateManager.handleDevice(p_devProperties);
        
        return;
    }

    /**
     * Reads the flag without a lock.
     */
    public boolean isActive()
    {
        return m_Active;
    }
}
