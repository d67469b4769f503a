package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JDlgPackageManager.PackageInfo;
import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain.SWUpdateTask;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Provides service for network element programming
 * and Autoupdate monitoring
 */
public class NeProgramService {
	
	// operation queue for the service 
	LinkedList m_updateQueue = new LinkedList();
	
	/**
	 * Set by the update loop once all queued work has drained. doUpdate resets it before each
	 * pass.
	 */
	boolean m_completed = false;
	boolean m_shutdown = false;
	boolean m_debug = true;
	boolean m_closeAutoupdateMonitor = false; 
	
	DeviceInfo m_devInfo = null;
	
	private CanopyNetworkTreeModel m_treeModelRef = null;
	private UpdateManager m_updater = null;

	/**
	 * Maps device ESN to an AP node that has autoupdate on. It is read by the monitor thread, so
	 * every access locks the map.
	 */
	private HashMap m_autoupdateNodes = new HashMap();
	/**
	 * False while doUpdate drains the updater's status reports, which keeps the monitor thread
	 * from taking them.
	 */
	private boolean m_monitorAutoUpdate = true;
	
	private static int nextServiceID = 0;
	private int m_serviceID = 0;
	
	// all packages loaded for this service
	private LinkedList m_loadedPackages = new LinkedList();
	
	/**
	 * Constructor
	 * @param treeModel - NE tree model of NE terminator
	 */
	public NeProgramService(CanopyNetworkTreeModel treeModel) {
		// The ID appears only in the monitor's start and exit log lines.
		this.m_serviceID = ++NeProgramService.nextServiceID;
		m_treeModelRef = treeModel;
		m_devInfo = new DeviceInfo(); 
	}

	private void startUpdateThreads(SWUpdateTask task)
	{
		m_updater.startUpdater(task.getNumThreads());
	}
	
	private void stopUpdateThreads(SWUpdateTask task)
	{
		//notify that the updater is cleaning up
		task.setProgress(95, "Clean up resources ..", true);
	}
	
	/**
	 * Shutdown this service
	 */
	public synchronized void shutdown() {
		// Repeat calls do nothing.
		if(m_shutdown) return;
		m_shutdown = true;
		
		// all AU monitor to shutdown
		if(m_monitor != null) {
			m_monitor.shutdown();
			// Waits at most one second for the monitor thread to end.
			try { m_monitor.join(1000); } catch(Exception e) {}
		}
	
		// update Manager to shutdown
		synchronized (m_updateQueue) {
			if(m_updater != null) m_updater.stopUpdater();
			m_updateQueue.notifyAll();
			try {
				m_updateQueue.wait(2000);
			} catch(Exception e) {}
		}
	}
	
	/**
	 * for looping logic, check if service is shutdown. 
	 * @return true if the service has been shut down
	 */
	protected synchronized boolean isShutdown() {
		return m_shutdown;
	}
	
	
	/**
	 * Update loaded and selected packages to devices.
	 * @param task  associated update task
	 * @param updateList list of devices to update
	 * @param pkgList list of all loaded packages
	 * @return list of successfully updated devices, or null if no package was loaded or the task was canceled before starting
	 */
	public LinkedList doUpdate(SWUpdateTask task, LinkedList updateList, LinkedList pkgList)
	{
		Iterator iter;
		// Cleared here so the inner update loop runs again on a reused service.
		m_completed = false;
		
		// create the updater on first use
		if(m_updater == null) m_updater = new UpdateManager();
		
		task.setProgress(1, "Loading packages ..", true);
		if(!loadPackages(task, pkgList)) {
			return null;
		}
		if(task.isCanceled()) {
			return null;
		}
		
		task.setProgress(5, "Starting Update Process ..", true);
		task.logInfo("Starting Update Process ..");
		
		// set passive ftp mode
		if(task.getPassiveFTPMode()) {
			m_updater.setPassiveFTP(true);
			LoggingUtils.getLogger().info("Using Passive FTP for File Transfer");
		} else {
			m_updater.setPassiveFTP(false);
			LoggingUtils.getLogger().info("Using Active FTP for File Transfer");
		}
		
		startUpdateThreads(task);
		LinkedList successList = null;
		if(!task.isCanceled()) {
			// Status reports from the same updater would otherwise be consumed by the monitor
			// thread, and the update loop would never see its nodes finish.
			synchronized(m_updater) {
				m_monitorAutoUpdate = false;
			}
			successList = doUpdate(task, updateList);
			synchronized(m_updater) {
				m_monitorAutoUpdate = true;
			}
			
			// On shutdown, the nodes finished so far are still returned.
			if(this.isShutdown()) return successList;
			
			// now prepare autoupdate monitoring
			boolean showCloseMessage = false;
			if(successList != null && successList.size() > 0) {
				// refresh networkstatus for successful ops
				if(task.refresh()) {
					doRefresh(task, successList, true);
				}
				if(this.isShutdown()) return successList;
				
				// Status 1 starts monitoring directly. Status -1 with enableAPSM runs a second
				// update pass on APs only and then monitors.
				if (task.getAutoUpdateStatus() == 1) { 
				
					doAutoupdateMonitor(task, successList);
					// Enable monitoring ..
					
				} else if( (task.getAutoUpdateStatus() == -1) && task.enableAPSM() ) {
					// Update AP first, then enables monitoring
					
					// update AP's and APSM's
					task.setAutoUpdateStatus(1);	// set update mode for apsm updates
					
					// clean all non AP's from the refresh list
					iter = successList.iterator();
					// This removes entries from successList itself, so the returned list holds
					// only APs from this point on.
					while(iter.hasNext() ) {
						CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();
						if(node instanceof CanopyNetworkElementNode_AP) {
							continue;
						} else {
							iter.remove();
						}
					}
					
					if(this.isShutdown()) return successList;
					if(!task.isCanceled() && successList.size() > 0) {
						m_completed = false;
						synchronized(m_updater) {
							m_monitorAutoUpdate = false;
						}
						successList = doUpdate(task, successList);
						synchronized(m_updater) {
							m_monitorAutoUpdate = true;
						}
						if(!task.isCanceled() && successList != null && successList.size() > 0) {
							doAutoupdateMonitor(task, successList);
						} else {
							task.logInfo("Task canceled");
						}
					} else if (task.isCanceled()) {
						task.logInfo("Task canceled");
					}
					
					// restore "update AP first" mode
					task.setAutoUpdateStatus(-1);
				} else {
					showCloseMessage = true;
				}
				
	
			}
			
			// Cleanup progress is reported only when no autoupdate monitor is still running.
			if(! isAutoupdateMonitorOn()) {
				stopUpdateThreads(task);
				task.logInfo("Update process has completed");
			}
			
		} else {
			task.logInfo("Task canceled");
		}
		
		return successList;
	}		

	
	/**
	 * Refresh target NE list and notify task with refresh overall execution message.
	 * @param task	update task
	 * @param refreshList refresh list (LinkedList of NE nodes) 
	 * @return success list containing those NE's being successfully refreshed
	 */
	public LinkedList doRefresh(SWUpdateTask task, LinkedList refreshList)
	{
		return this.doRefresh(task, refreshList, false);
	}
	
	
	/**
	 * Refresh target NE list and notify task with refresh overall execution message.
	 * @param task	update task
	 * @param refreshList refresh list (LinkedList of NE nodes) 
	 * @param checkAutoupdate if true, NE's with autoupdate is on WILL NOT BE refreshed
	 * @return success list containing those NE's being successfully refreshed
	 */
	public LinkedList doRefresh(SWUpdateTask task, LinkedList refreshList, boolean checkAutoupdate) {
		
		task.setProgress(task.getCurrentProgress(), "Refreshing Network Elements ..");
		
		// sort in increasing level order
		Collections.sort(refreshList, new NodeLevelComparator());
		
		Iterator iter = refreshList.iterator();
		LinkedList successList = new LinkedList();
		while(iter.hasNext()) {
			if(task.isCanceled()) return successList;
			
			CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();
			// When requested, nodes with autoupdate on are skipped and left out of the result.
			if(checkAutoupdate && (node.autoupdateEnabled())) {
				continue;
			}
			
			// reset ignored entries
			if(node.getLastOperationStatus() == 100) { 
				node.setLastOperationStatus(0);
				continue;
			}
			
			if(node.refreshNetworkStatus(m_devInfo, task)) {
				successList.add(node);
			}
		}
		
		return successList;
	}
	
	
	/**
	 * Prepare update operation by loading all selected packages.
	 * 
	 * @param task
	 * @return load status
	 */
	private boolean loadPackages(SWUpdateTask task, LinkedList pkgList)
	{
		String retVal = "";
		// Unloading first means only packages selected in this call get applied. m_loadedPackages
		// is not cleared and keeps entries from earlier calls.
		m_updater.getPackageMgr().unLoadAllPackages();
		
		for(int i=0;i<pkgList.size();i++) {
			PackageInfo pkgInfo = (PackageInfo) pkgList.get(i);
			if(pkgInfo.getSelected()) {
				try {
					m_updater.getPackageMgr().addPackage(pkgInfo.getPackage());
					m_loadedPackages.add(pkgInfo);
					task.logInfo(pkgInfo.getPkgName() + " loaded.");
				} catch (Exception e) {
					task.logWarn("Failed to load package, " + e.toString());
				}
			}
		}
		
		// Also hit when every selected package failed to load. A dialog is shown and the update is
		// not started.
		if(m_updater.getPackageMgr().size() == 0) {
			JOptionPane.showMessageDialog(null, "\nNo software package selected for updating");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Search the update queue for a node matching the given addresses.
	 * @param retMacAddress The mac address of the queued Node.
	 * @param retHostName The host address (hostname or ip) of the queued Node.
	 * @return the matching queued node, or null if none matches
	 */
	private  CanopyNetworkElementNode find(String retMacAddress, String retHostName) {
	
		// Returns the first queued node whose non-empty ESN or non-empty host address matches.
		// Either one is enough.
		Iterator qIter = m_updateQueue.iterator();
		while(qIter.hasNext()) {
			CanopyNetworkElementNode completeNode = (CanopyNetworkElementNode) qIter.next();
			String hostAddress = completeNode.getProperty("hostAddress",false);
			String macAddress = completeNode.getProperty("deviceESN",false);
			if(	macAddress != null && 
				macAddress.length() > 0 && 
				macAddress.equals(retMacAddress)) {
				return completeNode;
			}
			
			if( hostAddress != null && 
				hostAddress.length() > 0 &&
				hostAddress.equals(retHostName)) {
				 return completeNode;
			}
		}
		return null;	
	}
	
	/**
	 * Do update process.
	 * @param task associated update task
	 * @param updateList all target updatable NE's
	 * @return list of NE having updated successfully, or null if the service was shut down
	 */
	protected LinkedList doUpdate(SWUpdateTask task, LinkedList updateList) {
		
		boolean hasCalledCancel = false;
		LinkedList successList = new LinkedList();
		LinkedList slaveList = new LinkedList();
		
		// sort in increasing level order
		Collections.sort(updateList, new NodeLevelComparator());
		
		// update loop
		while(true) {
			
			if(this.isShutdown()) return null;
			
			// prepare sublist, those one of whose ancestors is now or will be updated 
			// at the end of the loop, will be removed from the list.
			Iterator iter = updateList.iterator();
			
			while(iter.hasNext()) {
				CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();
				
				// A slave was already queued together with its master, so it is dropped here
				// instead of being queued twice.
				if(slaveList.contains(node)) {
					iter.remove();
					slaveList.remove(node);
					continue;
				} else {					
					boolean isDes = false;
					for(int i=0;i < m_updateQueue.size();i++) {
						CanopyNetworkElementNode qNode = (CanopyNetworkElementNode) m_updateQueue.get(i);
						if(qNode.isNodeDescendant(node)) {
							isDes = true; 
							break;
						}
					}
					// if not descendant and can be update, put into queue
					if(!isDes) {
						// Non-programmable nodes are removed from updateList without being queued.
						if(node.getProperty("programmable", false).compareTo("true") == 0) 
						{
							
							m_updateQueue.add(node);
							
							// put the registered slave in the queue as well
							if(node instanceof CanopyNetworkElementNode_HSBH) {
								String mode = node.getProperty("masterSlaveMode", false);
								
								// In master-slave mode "0" or "1", the linked node is updated
								// alongside this one.
								if((mode != null) && (mode.equals("0") || mode.equals("1"))) {
									CanopyNetworkElementNode registeredNode = ((CanopyNetworkElementNode_BHBase) node).getLinkedNode();
									if(registeredNode != null){
										m_updateQueue.add(registeredNode);
										slaveList.add(registeredNode);
									}
								}
							}
							
							// put the update into the updater's queue.
							if(!node.enqueueDevice(m_updater, task, false)) {
								m_updateQueue.remove(node);
								if(node instanceof CanopyNetworkElementNode_HSBH && slaveList.contains(((CanopyNetworkElementNode_BHBase) node).getLinkedNode())) {
									m_updateQueue.remove(((CanopyNetworkElementNode_BHBase) node).getLinkedNode());
								}
							}
						}
							
						iter.remove();
					}
				}
			}
			
			synchronized(m_updateQueue) {
				// wait for current ops to finish or no more childop
				if(m_completed || (updateList.isEmpty() && m_updateQueue.isEmpty())) {
					m_completed = true;
					break;
				}

				// Cancelling clears the pending list and stops waiting. Nodes still in the queue
				// are dropped at the end.
				if(task.isCanceled() && !hasCalledCancel) {
					hasCalledCancel = true;
					updateList.clear();
					task.logInfo("Task canceled");
					break;
				}
				
				try {
					
					// Polls every second. Shutdown's notifyAll ends the wait early.
					m_updateQueue.wait(1000);
					
				} catch( InterruptedException e) {}
			}
			
			if(this.isShutdown()) return null;
			
			// update queue after status update.
			UpdateStatus retVal = m_updater.getProgressInfo();
			// Drains every pending status report before the next scheduling pass.
			while(retVal != null) {				
				CanopyNetworkElementNode node = 
					find(retVal.getDevice().getProperty("ESN"), retVal.getDevice().getProperty("HostAddress"));
				String msg = "Host: " + retVal.getDevice().getProperty("HostAddress") + ";" +
							 "ESN: " + retVal.getDevice().getProperty("ESN") + ";" + 
							 "Message: " + retVal.getMessage();
				int severity = retVal.getSeverity(); 
				
				// not in the update queue, look it up among the SMs
				if(node == null) { 
					CanopyNetworkElementNode smNode = m_treeModelRef.getSMRootElement().findSM(retVal.getDevice().getProperty("ESN"));
					if(smNode != null) {
						msg += " ( NE= " + smNode.getProperty("hostAddress",false) + " )"; 
						
						String siteName = smNode.getProperty("siteName", false);
						if(siteName != null && (siteName.length() > 0)) {
							msg += " ( SITE= " + siteName + " )";
						} else {
							msg += " ( SITE= <Not Available> )";
						}
						
						if (severity == 2) task.logInfo(msg);
						else task.logWarn(msg);
						//update the status of the node
						if(retVal.getProgress() != 5) {
							smNode.updateState(retVal.getProgress(), 
									retVal.getMessage());												
						}
					}
					else 
					{
						task.logWarn( "Failed to find Element in update queue:" + 
								retVal.getDevice().getProperty("ESN") + 
								"@" + retVal.getDevice().getProperty("HostAddress") + 
								"," + retVal.getMessage());
					}
				} else {
					
					String siteName = node.getProperty("siteName", false);
					if(siteName != null && (siteName.length() > 0)) {
						msg += " ( SITE= " + siteName + " )";
					} else {
						msg += " ( SITE= <Not Available> )";
					}
				
					if (severity == 2) task.logInfo(msg);
					else task.logWarn(msg);
					
					//Update the status info here
					if(retVal.getProgress() != 5) {
						node.updateState(retVal.getProgress(), retVal.getMessage());
					}					
					// process individual operation report status. 
					if(retVal.getProgress() == 0 || retVal.getProgress() == -1 ||
					   retVal.getProgress() == 100) {
						// this device is finished.
						node.setLastOperationStatus(retVal.getProgress());
						m_updateQueue.remove(node);
						task.logInfo("Node: " + node.getProperty("hostAddress",false) + " Update Completed.");
						
						if(retVal.getProgress() == -1) {
							// an error occured when updating the device
							if(node.getChildCount() > 0) {
								if(task.ignoreParentNodeError()) {
									task.logInfo("Ignore Element error, continue processing child");
								} else {
									// no automatic operation on children
									Iterator iter2 = updateList.iterator();
									task.logInfo("Removing all descendants of ne:" + retVal.getDevice().getProperty("HostAddress"));
									while(iter2.hasNext()) {
										CanopyNetworkElementNode chNode = (CanopyNetworkElementNode) iter2.next();
										if(node.isNodeDescendant(chNode)) {
											iter2.remove();
											task.logInfo("ne:" + chNode.getProperty("hostAddress",false) + " removed from queue.");
										}
									}
								}
							}
						} else if(retVal.getProgress() == 0 || retVal.getProgress() == 100 ) {
							// finished without error
							successList.add(node);
												
							// store autoupdate flag
							DeviceProperties device = retVal.getDevice();
							// Update mode 1 carries the device's autoupdate flag. Disabling it
							// also drops the ESN from the monitor map.
							if(device != null && device.getUpdateMode() == 1) {
								AutoUpdateProperties auProp = (AutoUpdateProperties) 
								device.getHelperClass("AutoupdateProperties");
								if(auProp != null) {
									if(auProp.isAutoUpdateEnabled()) {
										node.setAutoupdateEnabled(true);
										node.updateState(100, "Autoupdate Enabled");
									} else {
										node.setAutoupdateEnabled(false);
										node.updateState(100, "Autoupdate Disabled");
										autoUpdateDisabled(device);
									}
								}
							}
						}
					}
				}
				
				// compose message
				String msgStr =  
					"NE:" + retVal.getDevice().getProperty("HostAddress") +
					",ESN:" + retVal.getDevice().getProperty("ESN") +
					"," + retVal.getMessage();				
				// append message
				if((retVal.getProgress() != 5) && (retVal.getProgress() != 1)){
					task.setProgress(task.getCurrentProgress()+
						task.getUpdateInterval(), msgStr);
				}
					
				if(task.isCanceled() && !hasCalledCancel) {
					hasCalledCancel = true;
					updateList.clear();
					task.logInfo("Task canceled");
					break;
				}
				
				retVal = m_updater.getProgressInfo();
			}
		}
		
		// clear anything left in the queue
		m_updateQueue.clear();
		return successList; // return list of successfully operated 
	}
	
	/**
	 * Orders nodes by tree level, lowest first. Collections.sort is stable, so nodes on the same
	 * level keep their order.
	 */
	class NodeLevelComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			CanopyNetworkElementNode node1 = (CanopyNetworkElementNode) o1;
			CanopyNetworkElementNode node2 = (CanopyNetworkElementNode) o2;
			
			if(node1.getLevel() < node2.getLevel())
				return -1;
			else if(node1.getLevel() == node2.getLevel())
				return 0;
			else
				return 1;
		}
	}


	
	AutoUpdateMonitor m_monitor = null;
	public boolean isAutoupdateMonitorOn() {
		// True only while a monitor thread exists and has not been shut down.
		if(m_monitor != null && !m_monitor.isShutdown()) {
			return true;
		}
		return false;
	}
	
	public int getAutoupdateNodeNum() {
        synchronized(m_autoupdateNodes){
        	return m_autoupdateNodes.size();
        }
	}

	void autoUpdateDisabled(DeviceProperties device) {
		synchronized(m_autoupdateNodes) {
			m_autoupdateNodes.remove(device.getProperty("ESN"));
		}
	}
	
	private void failAutoupdate(String esn) {
		synchronized(m_autoupdateNodes) {
			if(esn != null && esn.length() > 0) {
				// Only a tracked ESN changes state. An unknown or empty ESN is ignored.
				CanopyNetworkElementNode node = (CanopyNetworkElementNode) m_autoupdateNodes.remove(esn);
				if(node != null) {
					node.setAutoupdateEnabled(false); 
					node.updateState(-1, "Autoupdate Stopped");
				}
			}
		}
	}
	
	/**
	 * Push entries with autoupdate ON into the map 
	 * and starts monitoring thread.
	 * @param task - SWUpdateTask for message logging
	 * @param successList list of elements update without errors
	 */
	protected void doAutoupdateMonitor(SWUpdateTask task, LinkedList successList ) {
		Iterator iter = successList.iterator();
		while(iter.hasNext()) {
			CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();
			if(node instanceof CanopyNetworkElementNode_AP) 	{
				if(node.autoupdateEnabled()) {
					synchronized(m_autoupdateNodes) {
						// Only APs with autoupdate on are tracked, keyed by ESN. A duplicate ESN
						// replaces the earlier node.
						m_autoupdateNodes.put(node.getProperty("deviceESN",false), node);
					}
				} 
			}
		}
		

		synchronized(m_autoupdateNodes) {
			if(!m_autoupdateNodes.isEmpty()) {
				// A running monitor is reused. A new one starts only if none exists or the last
				// one has shut down.
				if(m_monitor == null || m_monitor.isShutdown()) {
					m_monitor = new AutoUpdateMonitor(task);
					m_monitor.start();
				}
			}
		}
	}
	
	UpdateStatus getAutoUpdateStatus() {
		synchronized(m_updater) {
			// Returns null while doUpdate owns the updater's reports.
			if(!m_monitorAutoUpdate) return null;
			return m_updater.getProgressInfo();
		}
	}
	
	
	/**
	 * Monitor thread for finishing autoupdate. 
	 */
	class AutoUpdateMonitor extends Thread {
		SWUpdateTask m_task = null;
		private Object syncObject = new Object();
		private boolean m_shutdown = false;
		
		public AutoUpdateMonitor(SWUpdateTask task) {
			m_task = task;
		}
		
		public void shutdown() {
			synchronized(syncObject) {
				m_shutdown = true;
				syncObject.notifyAll();
			}
		}
		
		public boolean isShutdown() {
			synchronized(syncObject) {
				return m_shutdown;
			}
		}

		public void run() {
			
			m_task.logInfo("Autoupdate Monitor [ID=" + m_serviceID + "] Start ...");
			
			UpdateStatus retVal = getAutoUpdateStatus();
			boolean noMoreElement = false;
			while(true) {
				
				if(retVal != null) {
					
					String macAddress = retVal.getDevice().getProperty("ESN");
					
					String msg = "Host: " + retVal.getDevice().getProperty("HostAddress") + ";" +
					 			 "ESN: " + retVal.getDevice().getProperty("ESN") + ";" + 
					 			 "Message: " + retVal.getMessage();
					int severity = retVal.getSeverity();
					int progress = retVal.getProgress(); 
					
					CanopyNetworkElementNode smNode = m_treeModelRef.getSMRootElement().findSM(macAddress);
					
					if(smNode != null) {
							
						smNode.updateState(retVal.getProgress(), retVal.getMessage());						
						msg += " ( NE= " + smNode.getProperty("hostAddress",false) + " )"; 
						
						String siteName = smNode.getProperty("siteName", false);
						if(siteName != null && (siteName.length() > 0)) {
							msg += " ( SITE= " + siteName + " )";
						} else {
							msg += " ( SITE= <Not Available> )";
						}
						
						// When an SM's autoupdate completes, refresh the slave version on the
						// tracked AP whose host address matches the SM's detected parent. Errors
						// there are ignored.
						if(msg.indexOf("Auto-Update Completed") >= 0) {
							// need to refresh AP slave
							String parentIP = smNode.getProperty("detectedParent",false);
							if(parentIP != null && parentIP.length() > 0) {
								try {
									synchronized(m_autoupdateNodes) {
										Iterator iter = m_autoupdateNodes.values().iterator();
										while(iter.hasNext()) {
											// The cast holds because doAutoupdateMonitor stores
											// only AP nodes.
											CanopyNetworkElementNode_AP ap = (CanopyNetworkElementNode_AP) iter.next();
											if(parentIP.equals(ap.getProperty("hostAddress",false))) {
												ap.refreshSlaveVersionString(m_devInfo);
												break;
											}
										}
									}
								} catch(Exception e) {}
							}
						}
					} else {
						// this may be a child not listed in the Autoupdate List
						DeviceProperties device = retVal.getDevice(); 
						if(device != null && device.isAutoUpdatableDevice()) {
							// A failed autoupdatable device stops being tracked and its node is
							// marked stopped.
							if(progress == -1) {
								failAutoupdate(macAddress);
							} 
							msg += "( NE = " + retVal.getDevice().getProperty("Site Name") + ")";
						} else {
							msg += " ( NE= <SM Not Listed In Network Archive> )";
						}
					}
					
					if (severity == 2) 
						m_task.logInfo(msg);
					else 
						m_task.logWarn(msg);
				} else {
					// no new message: stop monitoring when nothing is left to watch
					synchronized(m_autoupdateNodes) {
						// Stopping only when the map is empty and no message arrived avoids
						// dropping reports still queued in the updater.
						if(m_autoupdateNodes.isEmpty()) { 
							noMoreElement = true;
							shutdown();
						}
					}
				}
				
				// The flag is checked before and after waiting, so a shutdown during the wait
				// exits without polling again.
				synchronized(syncObject) {
					if(m_shutdown) break;
					try { 
						syncObject.wait(1000); 
					} catch(Exception e) {}
					
					if(m_shutdown) break;
				}
				
				// fetch updater status again
				retVal = getAutoUpdateStatus();
			}
			
			if(noMoreElement) {
				m_task.logInfo("Autoupdate Monitor [ID=" + m_serviceID + "] Exit. No more element to monitor.");
			} else {
				m_task.logInfo("Autoupdate Monitor [ID=" + m_serviceID + "] Exit");
			}
			
		}
	}

	public LinkedList getLoadedPackages() {
		return m_loadedPackages;
	}
}
