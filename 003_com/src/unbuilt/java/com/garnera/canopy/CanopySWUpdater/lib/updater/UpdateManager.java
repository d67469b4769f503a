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
 * UpdateManager is the main controller class for package updates. It runs a
 * pool of update threads that update the queued devices.
 */

public class UpdateManager {
	/**
	 * A list of threads that will do the updates.
	 */
	private Vector m_UpdateThreads = new Vector();
	/**
	 * Holds no reference in the methods here; m_Autoupdaters tracks the auto update managers
	 * instead.
	 */
	private Thread m_autoUpdateThread = null;
	/**
	 * A queue of devices which will soon be updated by threads.
	 */
	private LinkedList m_DeviceQueue = new LinkedList();
	/**
	 * The package manager for this class see setPackageMgr for details as to how this is used.
	 */
	private PackageManager m_packageManager = null;
	/**
	 * Shared with every update thread and every auto update manager, so replacing it while threads
	 * run splits their logging and exit checks.
	 */
	private DefaultUpdateLog m_UpdateLog = null;
	/**
	 * The max amount of threads allowed.
	 */
	private int m_iMaxProgramThreads = 4;
	/**
	 * The count of how many devices still need to be updated.
	 */
	private int m_iCurrentUpdateCount = 0;
	/**
	 * True while the updater is started.
	 */
	private boolean m_Active = false;
	/**
	 * Keyed by the manifest's AutoUpdateManager class name, so devices naming the same class share
	 * one manager; entries are never removed, so a non-empty map lasts for the life of this
	 * object.
	 */
	private HashMap m_Autoupdaters = new HashMap();
	 /**
	 * The object that counts the amount of devices that still need to be updated.
	 */
	private UpdateCounter m_UpdateCounter = new UpdateCounter();
	/** if the queue has been stopped. */
	private boolean m_stopUpdateThreads = false;
	/**
	 * Milliseconds; stopping waits up to this long per pool thread, so four threads can block for
	 * forty seconds.
	 */
	public static final int MAX_THREAD_JOIN_TIME = 10000;

/**
 * Gets the current packageManager. A PackageManager is used to manage
 * certain aspects of SW Updater Library.
 * @return PackageManager
 */
public PackageManager getPackageMgr()
{
	return m_packageManager;
}
/**
 * Sets the PackageManager. A package manager is required by an UpdateManager
 * as the UpdateManager needs the PackageManager for certain functions. The class
 * used depends upon the specific requirements. This can be set after invoking one of
 * the constructors. The passed in object will be used immmediately.
 * @param mgr PackagManager
 */
public void setPackageMgr(PackageManager mgr)
{
	m_packageManager = mgr;
}

	/**
	 * Returns the update log.
	 */
	public DefaultUpdateLog getLog() {
		return m_UpdateLog;
	}

	public void setLog(DefaultUpdateLog log)	{
		m_UpdateLog = log;
	}
		/**
		 * Constructor that does not take arguments. Sets up default
		 * classes for UpdateLog and PackageMgr.
		 */
		public UpdateManager()	  {
			m_packageManager = new PackageManager();
			m_UpdateLog = new DefaultUpdateLog();
		}
		/**
		 * Constructor for specifying External Classes for PackageManager and UpdateLog.
		 * May be used if the work done in any of these classes should be available to perform notifications
		 * or other functions that Updater does not provide.
		 */
		public UpdateManager(PackageManager pkgManager, DefaultUpdateLog updateLog)	{
			m_packageManager = pkgManager;
			m_UpdateLog = updateLog;
		}

	/**
	 * Starts the UpdateManager. This must be called to enable updates. This
	 * resets the log, this is to provide a blank log for the new run.
	 * iMaxProgramThreads is the maximum
	 * thread count for thread pool utilized when updating devices.
	 * @param p_MaxProgramThreads int
	 */
	public void startUpdater(int p_MaxProgramThreads) {
		if (m_Active)
			return;
		m_iMaxProgramThreads = p_MaxProgramThreads;
		// Cleared before m_Active is set so a new run never sees statuses left over from the last
		// one.
		m_UpdateLog.clear();
		m_Active = true;

	}

	/**
	 * Stops the UpdateManager by clearing the queue and asking the UpdateThreads
	 * to stop. The function will block for at most ten seconds for each thread
	 * started. Under most instances, this will work just fine.
	 * @return boolean Success of exit
	 */
	public boolean stopUpdater() {
		if (!m_Active) {
			return true;
		}
		// Set before the queue is notified so woken threads see the request and return instead of
		// waiting again.
		m_UpdateLog.setExitRequested(true);

		boolean bReturn = true;
		// Clear out the device queue and notify all UpdateThreads on it.
		// They will exit after their run_methods see the log has exit_requested.
		synchronized (m_DeviceQueue) {
			for (int i = m_DeviceQueue.size(); i > 0; i--) decrementCurrentCounter();
			m_DeviceQueue.clear();
			m_DeviceQueue.notifyAll();
		}
		// A join that times out does not count as failure; only an exception from join makes the
		// result false.
		for (int iLoop = 0; iLoop < m_UpdateThreads.size(); iLoop++) {
			try {
				((Thread) m_UpdateThreads.get(iLoop)).join(MAX_THREAD_JOIN_TIME);
			} catch (Exception e) {
				bReturn = false;
			}
		}
		// Threads still running after the join timeout are dropped from the list and keep running
		// on their own.
		m_UpdateThreads.clear();
		m_Active = false;
		return bReturn;
	}
	/**
	 * Stops only the update threads, leaving the updater active.
	 */
	public void stopUpdateThreads() {
		synchronized (m_DeviceQueue) {
			// Set under the queue lock so a thread cannot check the flag and then wait after the
			// notifyAll has already been sent.
			this.m_stopUpdateThreads = true;
			for (int i = m_DeviceQueue.size(); i > 0; i--) decrementCurrentCounter();
			m_DeviceQueue.clear();
			m_DeviceQueue.notifyAll();
		}
		for (int iLoop = 0; iLoop < m_UpdateThreads.size(); iLoop++) {
			try {
				((Thread) m_UpdateThreads.get(iLoop)).join(MAX_THREAD_JOIN_TIME);
			} catch (Exception e) {
				// ignored
			}
		}

		// The flag is reset once the old threads are gone, so threads created later take devices again.
		synchronized (m_DeviceQueue) {
			m_UpdateThreads.clear();
			this.m_stopUpdateThreads = false;
		}
		return;
	}
	/**
	 * returns true if there are unique autoupdate types.
	 */
	public boolean autoUpdateInProgress() {
		return (!m_Autoupdaters.isEmpty());
	}

	/**
	 * Returs a discrete count of the remaining devices to be updated
	 */
	public int getCurrentCount() {
		return m_UpdateCounter.getCounter();
	}
	/**
	 * @return boolean true when no devices remain to be updated.
	 */
	public boolean isCompleted()	{
		if (m_UpdateCounter.getCounter() == 0)
			return true;
		return false;
	}
	/**
	 * Waits until all threads have completed their updates.
	 */
	public void waitCompleted()
	{
		while (!this.isCompleted())
		{
			// Polls once a second with no timeout; the counter must reach zero for this to return,
			// so every handled device must be decremented exactly once.
			try { Thread.sleep(1000);} catch (Exception e) {};
		}
	}
	/**
	 * Gets the next UpdateStatus from the update log.
	 */
	public UpdateStatus getProgressInfo() {
		return m_UpdateLog.getNextStatus();
	}
	/**
	 * Sets the passive mode of the FTP file transfer mechanism
	 */
	public void setPassiveFTP(boolean p_passiveFTP) {
		CanopyFileTransfer.setPassiveFTPMode(p_passiveFTP);
	}
	/**
	 * Queues a device for update. This is a nonblocking call and will queue and device
	 * to the internal decive queue. This then signals the update thread to do work.
	 * @param p_device Device to be queued for update.
	 */

	public void queueDevice(DeviceProperties p_device) {
		synchronized (m_DeviceQueue) {
			// Add, count and thread creation happen under one lock so a new thread sees the count
			// including this device.
			m_DeviceQueue.add(p_device);
			incrementCurrentCount();
			createUpdateThread();
			m_DeviceQueue.notifyAll();
		}
	}

	/**
	 * Creates one additional thread pool thread. This is used to automatically
	 * increase the size of the thread pool up until the m_iMaxProgramThreads parameter.
	 */
	protected void createUpdateThread() {
		// Grows the pool only while queued work exceeds threads; with the default of 4 the size
		// check allows a fifth thread because it uses less-or-equal.
		if (m_UpdateCounter.getCounter() > m_UpdateThreads.size()
				&& m_UpdateThreads.size() <= m_iMaxProgramThreads) {
			Thread updateThread = new Thread(new Runnable() {
				public void run() {
					updateThreadProc();
				}
			});
			m_UpdateThreads.add(updateThread);
			updateThread.start();
		}
	}

	/**
	 * Increments the count of devices still left to be updated.
	 * UpdateThreads need to be notified when they complete updates in order
	 * to determine the amount of devices that remain in the network list.
	 */
	public void incrementCurrentCount() {
		m_UpdateCounter.incrementCurrentCount();
	}

	/**
	 * Decrements the current counter to indicate that the amount of devices that
	 * still need to be updated has decreased by one.
	 */
	public void decrementCurrentCounter() {
		m_UpdateCounter.decrementCurrentCounter();
	}

	/**
	 * This is the function that is used by each of the pooled threads to do the work.	Each thread will continue to
	 * pull items off of the device queue until the exit_Requested boolean on the log is set to true or the update
	 * threads are stopped. The counter of remaining devices is decremented as devices are handled.
	 */
	public void updateThreadProc() {
		DeviceProperties Device = null;
		DeviceInfo devInfo = new DeviceInfo();
		while (!m_UpdateLog.isExitRequested()) {
			synchronized (m_DeviceQueue) {
				if (m_stopUpdateThreads)
					return;
				if (m_DeviceQueue.isEmpty()) {
					try {
						// After wait the queue is checked again, since notifyAll wakes every
						// thread but only one gets each device.
						m_DeviceQueue.wait();
					} catch (InterruptedException ignore) {
					}
					;
				}
				if (m_UpdateLog.isExitRequested() || m_stopUpdateThreads)
					return;
				if (m_DeviceQueue.isEmpty())
					continue;
				Device = (DeviceProperties) m_DeviceQueue.removeFirst();
			}
			// Runs outside the lock so a slow device check does not hold up other threads or
			// queueDevice.
			UpdateStatus.logStatus(Device, 1, "Checking Network Element Status",
				2, m_UpdateLog);
			if (!devInfo.getDeviceInfo(Device.getHostAddress(), Device.getSNMPCommunity(), Device.getPassword(), Device)) {

				UpdateStatus.logStatus(Device, -1,
						"Unable to communicate with Network Element (Possibly Connect/Login Failure), status/version unknown", 0, m_UpdateLog);
				// Every path out for a device must decrement the counter, or waitCompleted never
				// returns.
				decrementCurrentCounter();
				continue;
			}
			UpdateStatus.logStatus(Device, 5,
					"Current = " + Device.getProperty("SWVersion") +
					", " + Device.getProperty("BootVersion") + ", " +
					Device.getProperty("FPGAVersion"), 2, m_UpdateLog);

			// The device leaves the count as the thread stops on an exit request.
			if (m_UpdateLog.isExitRequested()) {
				decrementCurrentCounter();
				break;
			}

			// Modes other than 0 and 1 are neither updated nor decremented.
			if (Device.getUpdateMode() == 0)
			{
				updateDeviceDirect(Device);
			}
			else if (Device.getUpdateMode() == 1)
			{
				updateDeviceAutoUpdate(Device);
			}
		}
	}
	/**
	 * Updates a device by looking in our package list for what we need and then calling the matching IUpdater class
	 * in the package to do the actual work. This determines which class is needed by a modem.
	 */
	public void updateDeviceDirect(DeviceProperties p_devProperties)	{
		PackageFile pFile = m_packageManager.findPackageForDevice(p_devProperties);
		if (pFile == null) {

			UpdateStatus.logStatus(p_devProperties, 0, "No Update Packages available for: " +
					p_devProperties.getProperty("DeviceType") + "-" +
					p_devProperties.getProperty("EncryptionType"),
					2, m_UpdateLog);
			decrementCurrentCounter();
			return;
		}
		IUpdater updater = null;
		UpdateStatus.logStatus(p_devProperties, 5, "Using Package " + pFile.getFilePath(), 2, m_UpdateLog);
		try {
			updater = pFile.getUpdaterForDevice(p_devProperties);
			// Throwable is caught so a failing updater class cannot end the pool thread; the
			// counter is still decremented below.
			updater.updateDevice(p_devProperties, pFile, m_UpdateLog);
		} catch (Throwable ex)
		{
			UpdateStatus.logStatus(p_devProperties, -1, "Error occured while updating device: " +
					p_devProperties.getProperty("DeviceType") + "-" +
					p_devProperties.getProperty("EncryptionType") + ": " +
					ex.getMessage(),
					0, m_UpdateLog);
		}
		decrementCurrentCounter();
		return;
	}
	/**
	 * Updates a device by finding the helper class that will do the actual update.
	 */
	public void updateDeviceAutoUpdate(DeviceProperties p_devProperties)	{
		PackageFile pFile = m_packageManager.findPackageForDevice(p_devProperties);
		if (pFile == null) {

			UpdateStatus.logStatus(p_devProperties, -1, "No SM AutoUpdate Packages available for: " +
					p_devProperties.getProperty("DeviceType") + "-" +
					p_devProperties.getProperty("EncryptionType"),
					2, m_UpdateLog);
			decrementCurrentCounter();
			return;
		}
		String updateMgrClass = pFile.getManifest().getDeviceEntry(p_devProperties, "AutoUpdateManager");
		if ((updateMgrClass == null) || (updateMgrClass.length() == 0))
		{
			UpdateStatus.logStatus(p_devProperties, -1, "No SM AutoUpdate Manager: " +
					updateMgrClass + " available for: " +
					p_devProperties.getProperty("DeviceType") + "-" +
					p_devProperties.getProperty("EncryptionType"),
					2, m_UpdateLog);
			decrementCurrentCounter();
			return;
		}

		// The map is read and written from several pool threads, so it is used under its own lock.
		AutoUpdateManager updateManager;
		synchronized (m_Autoupdaters) {
			updateManager = (AutoUpdateManager) m_Autoupdaters.get(updateMgrClass);
			if (updateManager == null)
			{	// we need to fetch the autoupdate  manager class.
				updateManager = (AutoUpdateManager) pFile.getClassObject(updateMgrClass);
				updateManager.setPackageManager(m_packageManager);
				updateManager.setUpdateCounter(m_UpdateCounter);
				updateManager.setUpdateLog(m_UpdateLog);
				m_Autoupdaters.put(updateMgrClass, updateManager);
			}
		}
		// No decrement here; the manager has the shared counter and takes over counting for this
		// device.
		updateManager.handleDevice(p_devProperties);

		return;
	}
}
