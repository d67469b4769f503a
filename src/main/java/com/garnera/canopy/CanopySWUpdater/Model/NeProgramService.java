package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JDlgPackageManager.PackageInfo;
import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain.SWUpdateTask;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.DefaultUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.ScanAutoUpdateStatus;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPRequestException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Runs software updates, refreshes and upgrade monitoring for network elements.
 **/
public class NeProgramService {

		/**
		 * Nodes handed to the update manager whose final report has not yet arrived, guarded by
		 * the list's own monitor. The update loop waits on this same object for up to a second per
		 * pass, and shutdown notifies it. addToQueue and removeFromQueue mirror every change into
		 * JWndMain.queuedElementList.
		 */
		protected final LinkedList m_updateQueue = new LinkedList();
		// Slave device entries, each held in a HashMap
		public final static Vector<HashMap> slaveDevices = new Vector<HashMap>();
		// Maps devices to their package information
		public final static HashMap<DeviceProperties ,PackageInfo> devicePkgMapping = new HashMap<DeviceProperties ,PackageInfo>();
		/**
		 * Every package that loadPackages loads is appended here on each call, and nothing in this
		 * class clears it, so it grows across update runs.
		 */
		public final static LinkedList packageList = new LinkedList();
		/**
		 * APs chosen for resync monitoring by doRefresh, accumulated across calls;
		 * SlaveUpdateStatusMonitor refreshes this list once more when monitoring ends, if it saw
		 * an in-progress state.
		 */
		public static LinkedList resyncList = new LinkedList();
		/**
		 * Holds at most one running slave monitor; the thread sets this back to null itself when
		 * the monitor refresh queue is empty, which lets a later doMonitorNetworkList start a new
		 * one.
		 */
		private SlaveUpdateStatusMonitor slaveDeviceStatusMonitor = null;
		/**
		 * Replaced by a fresh DefaultUpdateLog on each doMonitorNetworkList call;
		 * MasterUpdateMonitor reads it while running, and SlaveUpdateStatusMonitor copies it into
		 * its own manager when constructed.
		 */
		private IUpdateLog m_UpdateLog= null;
		/**
		 * Set once a pass finds both the update list and the queue empty; doUpdate clears it
		 * before each pass so that an earlier completion does not end the next loop straight away.
		 */
		boolean m_completed = false;
        /**
         * Once true, shutdown returns at once and checkCancel reports a cancel without calling
         * shutdown again; nothing in this class sets it back to false.
         */
        boolean m_shutdown = false;

        boolean m_debug = true;
        boolean m_closeAutoupdateMonitor = false;

        /**
         * One DeviceInfo shared by every refresh and version-string call in this service and its
         * monitor threads.
         */
        DeviceInfo m_devInfo = null;

        private CanopyNetworkTreeModel m_treeModelRef = null;

		/**
		 * Each instance takes the next id from the static counter; that id appears only in the
		 * AutoUpdateMonitor start and exit log lines. The cancel dialog is built here as modeless
		 * and is only hidden again at the end of a canceled update.
		 */
		public NeProgramService(CanopyNetworkTreeModel treeModel ){
			m_serviceID = ++nextServiceID;
                        m_treeModelRef = treeModel;
            m_devInfo = new DeviceInfo();

			m_cancelDlg = new JDlgCancelTask(JWndMain.getMainWindow(),
                    false /* modeless */,
                    300);

		}

		// !!! UPDATES must be synchronized

		private UpdateManager m_updater = null;

		/**
		 * Guards m_monitorAutoUpdate together with the getProgressInfo call in
		 * getAutoUpdateStatus, so once doUpdate has switched the flag off, the auto-update monitor
		 * cannot pull another report until it is switched on again.
		 */
		private final Object m_syncUpdater = new Object();
		/**
		 * Maps the deviceESN of each AP with auto-update enabled to its node, guarded by its own
		 * monitor. doAutoupdateMonitor fills it, autoUpdateDisabled and failAutoupdate remove
		 * entries, and findParentAP searches it.
		 */
		private final HashMap m_autoupdateNodes = new HashMap();

		/**
		 * Off while an update pass runs, so progress reports go to that pass's drain loop and not
		 * to the auto-update monitor.
		 */
		private boolean m_monitorAutoUpdate = true;

		private static int nextServiceID = 0;
		private int m_serviceID = 0;

		/**
		 * The number of updater threads comes from the task.
		 */
		private void startUpdateThreads(SWUpdateTask task) {
			m_updater.startUpdater(task.getNumThreads());

		}

		private void stopUpdateThreads(SWUpdateTask task) {
			// Progress is set to 95 before the updater stops, since stopping can take time.
			task.setProgress(95, "Clean up resources ..", true);
			m_updater.stopUpdater();

		}

		/**
		 * Returns false whenever the task is not canceled. On the first canceled call it runs
		 * shutdown(cancelWait); every later call returns true without shutting down again.
		 * cancelWait true keeps the updater running so that devices already updating can still
		 * report.
		 */
		private boolean checkCancel(SWUpdateTask task, boolean cancelWait) {
			if (!task.isCanceled())
				return false;

			if (isShutdown())
				return true;

            shutdown(cancelWait);
            return true;

		}

		/**
		 * Synchronized on the service, like isShutdown. Order: stop the auto-update monitor first,
		 * then, under the queue lock, either clear the waiting devices or stop the updater, then
		 * set the flag and wake any thread waiting on the queue.
		 */
		public synchronized void shutdown(boolean cancelWait) {
			if (m_shutdown) return;

			LoggingUtils.getLogger().info("Shutting down the task ");

            if (m_monitor != null) {
            	m_monitor.shutdown();
            	try {
            		// The join is bounded to one second so shutdown never blocks long on the
            		// monitor; the monitor checks its own flag after each one-second wait anyway.
            		m_monitor.join(1000);
            	} catch (Exception ex) {
            	}
            }

            synchronized (m_updateQueue) {
                if (m_updater != null) {
                    // With cancelWait, only devices still waiting in the manager are cleared,
                    // using m_devicesLeft, which removeUnProcessedNodes then reads to drop their
                    // nodes from the queue; devices already updating keep going.
                    if (cancelWait)
                    	m_updater.clearWaitingDevices(m_devicesLeft);
                    else {
    	            	LoggingUtils.getLogger().info("Stop update manager ...");
                        m_updater.stopUpdater();
                    }
                }

                m_shutdown = true;
                // Wakes the update loop from its one-second wait on m_updateQueue so it sees the
                // cancel without delay.
                m_updateQueue.notifyAll();
            }
        }


        protected synchronized boolean isShutdown() {
			return m_shutdown;
		}

		/**
		 * @function doUpdate: Software Update the network elements
		 * @param task: the running update task
		 * @param updateList: List of <CanopyNetworkElementNode>
		 * @param pkgList: List of <PackageInfo>
		 **/
		public LinkedList doUpdate(SWUpdateTask task, LinkedList updateList, LinkedList pkgList) {
			// Cleared before the pass so the loop does not stop on a completion left over from an
			// earlier run.
			m_completed = false;

			// The manager is created on the first call and reused by later calls, by shutdown and
			// by getAutoUpdateStatus.
			if (m_updater == null) {
				m_updater = new UpdateManager();
				LoggingUtils.getLogger().debug("STEP update manager = " + m_updater );
			}

			task.setProgress(1, "Loading packages ..", true);

			// loadPackages fails only when nothing was loaded and the auto-update status is not 0;
			// the call then returns null before any updater thread starts.
			if (!loadPackages(task, pkgList))
				return null;


			if (task.isCanceled()) {
				return null;
			}

			task.setProgress(5, "Starting Update Process ..",true);
                        task.logInfo("Starting Update Process ..");

			// The passive FTP setting is copied from the task on every call, so a setting from an
			// earlier run does not carry over.
			if(task.getPassiveFTPMode())
				m_updater.setPassiveFTP(true);
			else
				m_updater.setPassiveFTP(false);
			startUpdateThreads(task);

                        LinkedList successList = null;

			// A cancel at this point stops the updater outright (cancelWait false), because
			// nothing has been queued yet.
			if (checkCancel(task, false))
            {
				return null;
            }

			// The auto-update monitor must not consume this pass's reports, so its polling is
			// switched off until the pass returns.
			synchronized (m_syncUpdater) {
				m_monitorAutoUpdate = false;
			}

			// The private overload runs the queue loop and returns the nodes that count as
			// updated.
			successList = doUpdate(task,updateList);
			synchronized (m_syncUpdater) {
				m_monitorAutoUpdate = true;
			}

			if(checkCancel(task, false))
				return successList;


			// With nothing updated, no refresh or auto-update handling is done.
			if(successList == null || successList.isEmpty()){
				return successList;
			}

			// checkAutoupdate is true here so that nodes already marked as auto-update enabled are
			// not refreshed.
			if (task.refresh()) {
				doRefresh(task, successList, true);
			}

			if(checkCancel(task, false))
            {
				return successList;
            }

			// Status 1 hands the successful APs to the auto-update monitor. Status -1 with APSM
			// enabled keeps only the AP nodes, runs a second update pass on them with the status
			// set to 1, then restores -1.
			if (task.getAutoUpdateStatus() == 1) {
				doAutoupdateMonitor(task,successList);
			}
			else if(task.getAutoUpdateStatus() == -1 &&
					task.enableAPSM()){
				// After this loop, node holds the last element the loop visited, whether or not it
				// was removed, and the check below reads that node.
				Iterator iter = successList.iterator();
				CanopyNetworkElementNode node = null;
				while(iter.hasNext()){
					node = (CanopyNetworkElementNode) iter.next();
					if(!(node instanceof CanopyNetworkElementNode_AP)){
						iter.remove();
					}
				}

				// Unless parent errors are ignored, a last-visited node with status -1 skips the
				// second pass entirely.
				if(!task.ignoreParentNodeError() && node.getLastOperationStatus() == -1){
					task.logInfo("Autoupdate Skipped: As AP ne:"
							+ node.getProperty("hostAddress", false) +" failed to upgrade.");
				}
				else{
					task.logInfo("Ignore Element error, continue processing child");
					// Update child only.
					task.setAutoUpdateStatus(1);
					// m_completed is cleared again before the second pass, for the same reason as
					// at the start of doUpdate.
					if(!checkCancel(task, false)){
						if(successList.size() > 0){
							m_completed = false;
							synchronized (m_syncUpdater) {
								m_monitorAutoUpdate = false;
							}
							successList = doUpdate(task,successList);
							synchronized (m_syncUpdater) {
								m_monitorAutoUpdate = true;
							}

		                    if(!checkCancel(task, false)){
							if(successList != null && successList.size() > 0)
								doAutoupdateMonitor(task, successList);
		                    }
						}
					}

					//to reset autoupdate status.
					task.setAutoUpdateStatus(-1);
				}
			}

			// The updater keeps running while an auto-update monitor is alive, because that
			// monitor reads its progress reports through getAutoUpdateStatus.
			if(!isAutoupdateMonitorOn())
				stopUpdateThreads(task);

			return successList;

		}

		/**
		 * Plain refresh: nodes are refreshed even when auto-update is enabled on them.
		 */
		public LinkedList doRefresh(SWUpdateTask task, LinkedList refreshList) {
			return doRefresh(task, refreshList, false);
		}

		/**
		 * Sorts the caller's list in place by level and refreshes each node in turn; the returned
		 * list holds only the nodes whose refreshNetworkStatus returned true. Each node sits in
		 * JWndMain.queuedElementList while it is processed and is taken out on every path. When
		 * resync on load is set, AP nodes in the Refreshing or Refreshed state are collected and
		 * passed to doMonitorNetworkList after the loop.
		 */
		public LinkedList doRefresh(SWUpdateTask task,
				LinkedList refreshList,
				boolean checkAutoupdate) {
                    task.setProgress(task.getCurrentProgress(), "Refreshing Network Elements ..");
            
                    Collections.sort(refreshList, new NodeLevelComparator());
                    Iterator iter = refreshList.iterator();
                    LinkedList successList = new LinkedList();
                    LinkedList monitorList = new LinkedList();

                    while (iter.hasNext()) {
                        // Stop refreshing if task is canceled

                        if (task.isCanceled()) {
                            // On a cancel the task resets the state of the nodes not yet
                            // refreshed, and the nodes refreshed so far are returned.
                            task.refreshCancelNodeStatus(refreshList);
                            return successList;
                        }
                        CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();
                        JWndMain.queuedElementList.add(node);

                        // Do not refresh if the item has been auto-updated
                        if (checkAutoupdate && node.autoupdateEnabled()) {
                            JWndMain.queuedElementList.remove(node);
                            continue;
                        }

                        // A node whose last update reported 100 gets its status reset to 0 and
                        // only rereads its version string, with no full refresh, and it is left
                        // out of the returned list.
                        if (node.getLastOperationStatus() == 100) {
                            node.setLastOperationStatus(0);
                            node.refreshVersionString(m_devInfo);
                            JWndMain.queuedElementList.remove(node);
                            continue;
                        }

                        // A node whose refresh fails is not returned but still goes through the
                        // resync check below.
                        if ((node.refreshNetworkStatus(m_devInfo, task))) {
                            successList.add(node);
                            JWndMain.queuedElementList.remove(node);
                        }

                        //If CNUT resynchronization option is enabled, perform the Auto-Update monitoring tasks only on the AP devices
                        if (task.isResyncOnCNUTLoad() && (node.m_Properties.get("stateInfo").equals("Refreshing")
                                || (node.m_Properties.get("stateInfo").equals("Refreshed")))) {

                            // The match is a case-sensitive substring test on two spellings only;
                            // for example, a short name containing "Ap" matches neither "AP" nor
                            // "ap" and is skipped.
                            String deviceType = (String) node.m_Properties.get("typeShortName");
                            //Currently considering only APs
                            if (deviceType.contains("AP") || deviceType.contains("ap")) {
                                monitorList.add(node);
                            }
                        }

                        JWndMain.queuedElementList.remove(node);
                    }
                    // The collected APs are also added to resyncList so the slave monitor can
                    // refresh them once monitoring ends.
                    if (!monitorList.isEmpty()) {

                        task.logInfo("Checking device upgrade is in-progress or not for connected SM(s). If upgrade is in-progress, monitoring will start.");
                        resyncList.addAll(monitorList);
                        doMonitorNetworkList(monitorList, task);
                    }
                    return successList;
        }

		/**
		 * Unloads everything first so only this call's selection is loaded. Each selected package
		 * is loaded on its own, and a failure is logged and skipped without stopping the rest. An
		 * empty load is accepted only when the auto-update status is 0; any other status shows a
		 * dialog and returns false.
		 */
		private boolean loadPackages(SWUpdateTask task, LinkedList pkgList) {

                    m_updater.getPackageMgr().unLoadAllPackages();
                    for (int i = 0; i < pkgList.size(); i++) {
                        PackageInfo pkgInfo = (PackageInfo) pkgList.get(i);
                        // Use the selected packages only
                        if (pkgInfo.getSelected()) {
                            // Load the packages
                            try {
                                    m_updater.getPackageMgr().addPackage(pkgInfo.getPackage());
                                    m_loadedPackages.add(pkgInfo);
                                    task.logInfo(pkgInfo.getPkgName() + " loaded.");
                                    // The task's loaded package id ends up as the id of the last
                                    // package that loaded successfully.
                                    task.setPackageLoadedId(pkgInfo.getPackage().getPackageID());
                                    packageList.add(pkgInfo);
                            } catch (Exception e) {
                                    task.logWarn("Failed to load package, " + e.toString());
                            }
                        }
                    }
                    if (m_updater.getPackageMgr().size() == 0 && (task.getAutoUpdateStatus() != 0)) {
                            JOptionPane.showMessageDialog(null, "\nNo software package selected for updating");
                            return false;
                    }
                    return true;
		}

		/**
		 * Walks the queue in insertion order and returns the first node whose deviceESN equals the
		 * ESN, or whose hostAddress equals the host, checking the ESN first for each node. A node
		 * with a null or empty property never matches on that property; null is returned when
		 * nothing matches.
		 */
		private CanopyNetworkElementNode find(String retMacAddress, String retHostName) {
			synchronized (m_updateQueue) {
				Iterator qIter = m_updateQueue.iterator();
				while (qIter.hasNext()) {
					CanopyNetworkElementNode completeNode = (CanopyNetworkElementNode) qIter
					.next();

					String hostAddress = completeNode.getProperty("hostAddress", false);
					String macAddress = completeNode.getProperty("deviceESN", false);

					if (macAddress != null && macAddress.length() > 0
							&& macAddress.equals(retMacAddress))
						return completeNode;

					if (hostAddress != null && hostAddress.length() > 0
							&& hostAddress.equals(retHostName))
						return completeNode;
				}
			}

			return null;
		}

		/**
		 * Both lists change under the queue lock, so the update loop never sees one changed
		 * without the other.
		 */
		private void addToQueue(CanopyNetworkElementNode node) {
			synchronized (m_updateQueue) {
				m_updateQueue.add(node);
				JWndMain.queuedElementList.add(node);
			}
		}

		/**
		 * Returns whether the node was actually in the queue.
		 */
		private boolean removeFromQueue(CanopyNetworkElementNode node) {
			synchronized (m_updateQueue) {
				JWndMain.queuedElementList.remove(node);
				return m_updateQueue.remove(node);
			}
		}

        /**
         * True when isNodeDescendant reports the node under any queued node; the update loop uses
         * this to hold children back until their parents leave the queue.
         */
        private boolean isAncestorInQueue(CanopyNetworkElementNode node) {
			synchronized ( m_updateQueue ) {
				for (int i = 0; i <  m_updateQueue.size(); i++) {
					CanopyNetworkElementNode qNode = ( CanopyNetworkElementNode) m_updateQueue.get(i);
					if (qNode.isNodeDescendant(node))
						return true;
				}
			}

			return false;
		}

		/**
		 * Holds an SM back while its parent AP is updating, by comparing the SM's detectedParent
		 * with each queued node's hostAddress.
		 */
		private boolean isAPInQueue(CanopyNetworkElementNode smNode) {
			synchronized (m_updateQueue) {
				for (int i = 0; i < m_updateQueue.size(); i++) {
					CanopyNetworkElementNode qNode = (CanopyNetworkElementNode) m_updateQueue
					.get(i);

					if (smNode.getProperty("detectedParent", false).equals(
							qNode.getProperty("hostAddress", false)))
						return true;
				}
			}
			return false;
		}

		private boolean isQueueEmpty() {
			synchronized ( m_updateQueue ) {
				return m_updateQueue.isEmpty();
			}
		}

        /**
         * Returns true when there is nothing left to wait for. An empty queue gives true at once.
         * An empty m_devicesLeft with a non-empty queue gives false, since every queued device is
         * then already updating. Otherwise the nodes of the left-over devices are dropped, and the
         * result is true only if that empties the queue.
         */
        private boolean removeUnProcessedNodes() {
        	if (isQueueEmpty())
        		return true;

        	if (m_devicesLeft.isEmpty()) {
	        	LoggingUtils.getLogger().info("Waiting for elements upgrade to exit." );
        		return false;
        	}

        	for (int i = 0; i < m_devicesLeft.size(); i++) {
        		DeviceProperties device = (DeviceProperties)m_devicesLeft.get(i);
    			CanopyNetworkElementNode node = find(device.getProperty("ESN"), device.getProperty("HostAddress"));
    			if (node != null)
    				removeFromQueue(node);
        	}

        	if (isQueueEmpty())
        		return true;

        	LoggingUtils.getLogger().info("Waiting for elements upgrade to exit." );
        	return false;

        }
        // Devices still waiting in the update manager when the task is canceled
        private Vector m_devicesLeft = new Vector();
        /**
         * 5 * 60 * 1000 = 300000 ms, five minutes: how long after the first cancel the update loop
         * keeps collecting reports before it gives up.
         */
        private static final int WAIT_TIMEOUT = 5*60*1000;
        private JDlgCancelTask m_cancelDlg = null;

        /**
         * Each outer pass checks for a cancel, moves every node not held back by an ancestor or
         * its AP from updateList into the queue and the updater, then, under the queue lock, ends
         * if the run is complete or waits up to one second, and finally drains all pending
         * progress reports. A report with progress 0, -1 or 100 takes its node out of the queue.
         * Nodes reporting 0 or 100 are returned, and so are nodes reporting -1 unless the message
         * contains "Unable to communicate". The queue is always cleared before returning.
         */
        private LinkedList doUpdate(SWUpdateTask task, LinkedList updateList) {
            boolean hasCalledCancel = false;
            LinkedList successList = new LinkedList();
            // Linked slaves that were queued together with their HSBH master; when such a slave
            // later comes up in updateList it is dropped from that list without being enqueued a
            // second time.
            LinkedList slaveList = new LinkedList();

            // Sorting parents ahead of children means a parent is queued first in a pass, so its
            // children wait on isAncestorInQueue until it has finished.
            Collections.sort(updateList, new NodeLevelComparator());
            // Time of the first cancel, which starts the WAIT_TIMEOUT countdown.
            long timeCancelTask = 0;
            
            // Elements taken off the update list, kept so they can be marked canceled
            LinkedList tempList = new LinkedList();

            updateLabel:
                while (true) {

                    // The first cancel clears the update list and records the time; on a later
                    // pass the loop ends once the queue is empty or WAIT_TIMEOUT has passed.
                    if (checkCancel(task, true) && !hasCalledCancel) {
                        hasCalledCancel = true;
                        // By clearing the updateList, no elements will be added to queue in next loop iteration
                        updateList.clear();
                        // If dropping the devices that never started leaves the queue empty, there
                        // is nothing to wait for and the loop ends.
                        if (removeUnProcessedNodes()) {
                            break;
                        }

                        timeCancelTask = System.currentTimeMillis();
                    }else if(hasCalledCancel && (isQueueEmpty() || System.currentTimeMillis() - timeCancelTask > WAIT_TIMEOUT)){
                        break;
                    }

                    // After a cancel updateList is empty, so this walk does nothing and the pass
                    // only waits and drains reports.
                    Iterator iter = updateList.iterator();
                    while (iter.hasNext()) {
                        CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter
                        .next();

                        // This slave was already queued along with its master in an earlier pass.
                        if(slaveList.contains(node)){
                            iter.remove();
                            tempList.add(node);
                            slaveList.remove(node);
                            continue;
                        }
                        // Wait while an ancestor or the parent AP is still queued
                        if (isAncestorInQueue(node) || isAPInQueue(node))
                            continue;

                        // Non-programmable nodes are never queued, but they still leave updateList
                        // and are kept in tempList like the others.
                        if (node.getProperty("programmable", false)
                                .compareTo("true") == 0) {
                            addToQueue(node);

                            // An HSBH in masterSlaveMode "0" or "1" also queues its linked node
                            // and records it in slaveList, so both have to report before the run
                            // can finish.
                            if(node instanceof CanopyNetworkElementNode_HSBH){
                                String mode = node.getProperty("masterSlaveMode", false);
                                //from BH get the linked slave and add into queue.
                                if(mode != null && (mode.equals("0") || mode.equals("1"))){
                                    CanopyNetworkElementNode registeredNode = ((CanopyNetworkElementNode_BHBase) node).getLinkedNode();
                                    if(registeredNode != null){
                                        addToQueue(registeredNode);
                                        slaveList.add(registeredNode);
                                    }
                                }
                            }

                            // When the update manager refuses the device, it leaves the queue at
                            // once with its queued linked slave, or the loop would wait for a
                            // report that never arrives.
                            if (node.enqueueDevice(m_updater, task, false) == false) {
                                removeFromQueue(node);
                                if (node instanceof CanopyNetworkElementNode_HSBH && slaveList.contains(((CanopyNetworkElementNode_BHBase) node).getLinkedNode()))
                                    removeFromQueue(((CanopyNetworkElementNode_BHBase) node).getLinkedNode());
                            }
                        }
                        // Remove the element from the 'updateList' queue
                        iter.remove();
                        // Keep the element in tempList queue in case element is not added to updatemanager(device is not programmable etc.)
                        tempList.add(node);
                    }

                    // The completion test and the wait share the queue lock, so the notifyAll in
                    // shutdown cannot slip in between the test and the wait.
                    synchronized (m_updateQueue) {
                        // Complete when a previous pass already finished, or when no node is
                        // waiting to be queued and none is still updating.
                        if (m_completed
                                || (updateList.isEmpty() && m_updateQueue.isEmpty())) {
                            m_completed = true;
                            // The manager's packages are removed once every node has reported.
                            m_updater.getPackageMgr().removePackagesFromList();
                            break;
                        }
                        if (checkCancel(task, true) && !hasCalledCancel) {
                            hasCalledCancel = true;
                            updateList.clear();
                            if (removeUnProcessedNodes()) {
                                break;
                            }
                            timeCancelTask = System.currentTimeMillis();
                        }else if(hasCalledCancel && (isQueueEmpty() || System.currentTimeMillis() - timeCancelTask > WAIT_TIMEOUT)){
                            break;
                        }
                        // The wait lasts at most one second, so the drain below still runs about
                        // once a second when nothing wakes this thread.
                        try {
                            m_updateQueue.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }

                    if (checkCancel(task, true) && !hasCalledCancel) {
                        hasCalledCancel = true;
                        updateList.clear();
                        if (removeUnProcessedNodes()) {
                            break;
                        }
                        timeCancelTask = System.currentTimeMillis();

                    }else if(hasCalledCancel && (isQueueEmpty() || System.currentTimeMillis() - timeCancelTask > WAIT_TIMEOUT)){
                        break;
                    }
                    // Each getProgressInfo call hands over the next pending report, or null once
                    // none is left, which ends the drain.
                    UpdateStatus retVal = m_updater.getProgressInfo();

                    while (retVal != null) {

                        // Reports name their device by ESN and HostAddress, which find matches
                        // against the queued nodes.
                        String macAddress = retVal.getDevice().getProperty("ESN");
                        String hostAddress = retVal.getDevice().getProperty(
                                "HostAddress");

                        // Task is canceled by user
                        if (checkCancel(task, true) == true && !hasCalledCancel) {
                            hasCalledCancel = true;
                            updateList.clear();
                            if (removeUnProcessedNodes()) {
                                break updateLabel;
                            }
                            timeCancelTask = System.currentTimeMillis();
                        }


                        // A null result means the report is not for a queued node, for example one
                        // from an SM.
                        CanopyNetworkElementNode node = find(macAddress,
                                hostAddress);
                        String msg = "Host: " + hostAddress + ";ESN: " + macAddress
                        + ";Message: " + retVal.getMessage();

                        int severity = retVal.getSeverity();

                        // The report is matched by ESN against the SM tree; SM reports are logged
                        // and update the SM's state, and anything else is only logged as not
                        // found.
                        if (node == null) {
                            CanopyNetworkElementNode smNode = m_treeModelRef.getSMRootElement().findSM(macAddress);
                            if (smNode != null) {
                                msg += " SM(MAC= " + smNode.getProperty("deviceESN", false)  + " )";
                                if (severity == 2)
                                    task.logInfo(msg);
                                else
                                    task.logWarn(msg);
                                
                                // Reports with progress 5 are logged but do not change a node's
                                // displayed state.
                                if (retVal.getProgress() != 5)
                                    smNode.updateState(retVal.getProgress(), 
                                            retVal.getMessage());
                            } else {
                                task.logWarn("Failed to find Element in update queue:"
                                        + retVal.getDevice().getProperty("ESN") + "@"
                                        + retVal.getDevice().getProperty("HostAddress")
                                        + "," + retVal.getMessage());
                            }

                        }else{
                            String siteName = node.getProperty("siteName", false);
                            if(siteName != null && siteName.length() > 0)
                                msg += " (SITE= "+siteName + ")";
                            else
                                msg += " (SITE= <Not Available>)";

                            // Severity 2 is logged as info and every other severity as a warning.
                            if (severity == 2)
                                task.logInfo(msg);
                            else
                                task.logWarn(msg);

                            // Same rule as above: progress 5 is logged but never shown as the
                            // node's state.
                            if (retVal.getProgress() != 5)
                                node.updateState(retVal.getProgress(),
                                        retVal.getMessage());

                            // remove the node once its update has finished
                            if (retVal.getProgress() == 0
                                    || retVal.getProgress() == -1
                                    || retVal.getProgress() == 100) {

                                // The recorded status is what doRefresh checks later; a value of
                                // 100 makes it reread only the version string.
                                node.setLastOperationStatus(retVal.getProgress());
                                removeFromQueue(node);
                                task.logInfo("Node: " + node.getProperty("hostAddress", false) + " Update Completed.");

                                // A failure still counts as done unless the message says the
                                // device could not be reached; for example, a message beginning
                                // "Unable to communicate" leaves the node out of the returned
                                // list.
                                if (retVal.getProgress() == -1) {
                                    String errorMsg = retVal.getMessage();
                                    if(errorMsg == null || errorMsg.indexOf("Unable to communicate") < 0){
                                        successList.add(node);
                                    }

                                    // Unless parent errors are ignored, the failed node's
                                    // descendants still in updateList are dropped so they are
                                    // never queued.
                                    if (node.getChildCount() > 0) {
                                        if (task.ignoreParentNodeError()) {
                                            task.logInfo("Ignore Element error, continue processing child");

                                        }else {
                                            Iterator iter2 = updateList.iterator();
                                            task.logInfo("Removing all descendants of ne:" + retVal.getDevice().getProperty("HostAddress"));
                                            while (iter2.hasNext()) {
                                                CanopyNetworkElementNode chNode = (CanopyNetworkElementNode) iter2
                                                .next();

                                                if (node.isNodeDescendant(chNode)) {
                                                    iter2.remove();
                                                    task.logInfo("ne:"
                                                            + chNode.getProperty("hostAddress", false)
                                                            + " removed from queue.");

                                                }
                                            }
                                        }
                                    }

                                    // A failed element with slaves drops the rest of the update list
                                    String devSlaveCounter = node.getProperty("slaveCounter", false);
                                    // The count must be all digits and above zero; for example "3"
                                    // clears the whole remaining update list, not only
                                    // descendants, while an empty string or "n/a" fails the match
                                    // and leaves the list as it is.
                                    if (devSlaveCounter.matches("\\d+") && Integer.parseInt(devSlaveCounter) > 0) {
                                        if (task.ignoreParentNodeError()) {
                                            task.logInfo("Ignore Element error, continue processing child");

                                        }else {
                                            Iterator iter2 = updateList.iterator();
                                            task.logInfo("Removing all descendants of ne:" + retVal.getDevice().getProperty("HostAddress"));
                                            while (iter2.hasNext()) {
                                                CanopyNetworkElementNode chNode = (CanopyNetworkElementNode) iter2
                                                .next();
                                                iter2.remove();
                                                task.logInfo("ne:"
                                                        + chNode.getProperty("hostAddress", false)
                                                        + " removed from queue.");
                                            }
                                        }
                                    }

                                    DeviceProperties device = retVal.getDevice();
                                    // For an update-mode-1 device whose auto-update ended up
                                    // disabled, the node is marked so and dropped from
                                    // m_autoupdateNodes.
                                    if (device != null && device.getUpdateMode() == 1) {
                                        AutoUpdateProperties auProp = (AutoUpdateProperties) device.getHelperClass("AutoupdateProperties");
                                        if (auProp != null && !auProp.isAutoUpdateEnabled()) {
                                            node.setAutoupdateEnabled(false);
                                            node.updateState(100, "Autoupdate Disabled");
                                            autoUpdateDisabled(device);
                                        }
                                    }

                                }else if (retVal.getProgress() == 0 ||
                                        retVal.getProgress() == 100)
                                {
                                    // Success: in update mode 1 the node's auto-update flag
                                    // follows the device's AutoupdateProperties, and a disabled
                                    // device is dropped from m_autoupdateNodes.
                                    successList.add(node);
                                    DeviceProperties device = retVal.getDevice();
                                    if (device != null && device.getUpdateMode() == 1) {
                                        AutoUpdateProperties auProp = (AutoUpdateProperties) device.getHelperClass("AutoupdateProperties");
                                        if (auProp != null) {
                                            if (auProp.isAutoUpdateEnabled()) {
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
                        String msgStr = "NE:" + retVal.getDevice().getProperty("HostAddress") + ",ESN:" +
                        retVal.getDevice().getProperty("ESN") + "," +
                        retVal.getMessage();

                        // Every report except those with progress 5 or 1 moves the progress bar on
                        // by one update interval.
                        if (retVal.getProgress() != 5 && retVal.getProgress() != 1) {
                            task.setProgress(task.getCurrentProgress() + task.getUpdateInterval(), msgStr);
                        }

                        // On a cancel during the drain the loop keeps reading reports, so devices
                        // already updating still have their results recorded.
                        if (checkCancel(task, true) && !hasCalledCancel) {

                            hasCalledCancel = true;
                            // By clearing the updateList, no elements will be added to queue
                            updateList.clear();
                            if (removeUnProcessedNodes()) {
                                break updateLabel;
                            }
                            timeCancelTask = System.currentTimeMillis();
                            retVal = m_updater.getProgressInfo();
                            continue;
                        }
                        else if(hasCalledCancel){
                            // This break only leaves the drain; the check at the top of the next
                            // outer pass then ends the run for the same reason.
                            if(isQueueEmpty() || (System.currentTimeMillis() - timeCancelTask > WAIT_TIMEOUT)){
                                break;
                            }
                            // Keep collecting status of elements still updating after cancel
                            retVal = m_updater.getProgressInfo();
                            continue;
                        }
                        retVal = m_updater.getProgressInfo();
                    }
                } // end of while

                // After a cancel: stop the updater, hide the cancel dialog, mark the remaining
                // nodes as canceled and drop the loaded packages.
                if (hasCalledCancel) {

                    m_devicesLeft.clear();
                    if (m_updater != null) {
                        LoggingUtils.getLogger().info(
                        "Stop update manager.");
                        m_updater.stopUpdater();
                        m_cancelDlg.setVisible(false);

                    }
                    if (m_cancelDlg.isVisible()) {
                        m_cancelDlg.setVisible(false);
                    }

                    //if the updateList has elements in on cancel invocation.
                    if(!updateList.isEmpty()){
                        // Marks the nodes still in updateList as canceled when there are any,
                        // otherwise every node in tempList, which holds each node taken off
                        // updateList during this call.
                        Iterator iterUpdateList = updateList.iterator();
                        while (iterUpdateList.hasNext()){
                            CanopyNetworkElementNode node = (CanopyNetworkElementNode) iterUpdateList.next();
                            node.updateState(0, "Upgrade Canceled");
                        }
                        updateList.clear();
                    }
                    else{ //the tempList has elements in on cancel invocation.
                        Iterator iterTempList = tempList.iterator();
                        while(iterTempList.hasNext()){
                            CanopyNetworkElementNode node = (CanopyNetworkElementNode) iterTempList.next();
                            node.updateState(0, "Upgrade Canceled");
                        }
                        tempList.clear();
                    }

                    m_updater.getPackageMgr().removePackagesFromList();
                    // The shared queued list is cleared in one step, since nodes may still be
                    // listed from the cancel path.
                    JWndMain.queuedElementList.clear();
                }

                synchronized ( m_updateQueue ) {
                	// A queue that is still non-empty after a cancel means the loop ended on
                	// WAIT_TIMEOUT and not because every device reported.
                	if (hasCalledCancel && !m_updateQueue.isEmpty()) {
                		LoggingUtils.getLogger().info( "Time out on cancel wait." );
                		m_updater.getPackageMgr().removePackagesFromList();
                	}                                      
                	// Clear the queue so elements of this run are not processed in the next one
                	m_updateQueue.clear();
                	// tempList is local to this call; it is cleared under the same lock as the
                	// queue.
                	tempList.clear();
                }

                return successList;
		}

        /**
         * Starts a fresh update log for this batch and one monitor thread per device, named after
         * its host address. An HSBH in masterSlaveMode "0" or "1" has its linked node monitored in
         * its place, an HSBH in any other mode is not monitored, and every other node is monitored
         * itself. Each device is first put into the monitor refresh queue, which keeps the slave
         * monitor running, and that slave monitor is started here if none is running.
         */
        private void doMonitorNetworkList(LinkedList monitorList, SWUpdateTask task){

            Iterator iter = monitorList.iterator();
		 m_UpdateLog = new DefaultUpdateLog();

            while (iter.hasNext()) {
                CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter.next();

                if(node instanceof CanopyNetworkElementNode_HSBH){

                    String mode = node.getProperty("masterSlaveMode", false);
                    if(mode != null && (mode.equals("0") || mode.equals("1"))){
                        CanopyNetworkElementNode registeredNode = ((CanopyNetworkElementNode_BHBase) node).getLinkedNode();
                        if(registeredNode != null){
                            DeviceProperties device = registeredNode.createDeviceProperties(task, false);
                            ScanAutoUpdateStatus.updateInMonitorRefreshQueue(device.getHostAddress());
                            MasterUpdateMonitor masterUpdateMonitor  = new MasterUpdateMonitor(device, task);
														String hostAddr = device.getHostAddress();
					    				Thread t_master = new Thread(masterUpdateMonitor);
													t_master.setName(hostAddr);
					    				t_master.start(); 			
                        }
                    }

                } else {
                    DeviceProperties device = node.createDeviceProperties(task, false);
                    ScanAutoUpdateStatus.updateInMonitorRefreshQueue(device.getHostAddress());
                    MasterUpdateMonitor masterUpdateMonitor  = new MasterUpdateMonitor(device, task);
								String hostAddr = device.getHostAddress();
			    				Thread t_master = new Thread(masterUpdateMonitor);
												t_master.setName(hostAddr);
			    				t_master.start(); 
                }
            }

            if(slaveDeviceStatusMonitor == null){
                slaveDeviceStatusMonitor = new SlaveUpdateStatusMonitor(task);
                slaveDeviceStatusMonitor.start();
            }
        }

		/**
		 * Orders nodes by ascending getLevel, for example levels 2, 0, 1 become 0, 1, 2;
		 * Collections.sort is stable, so nodes on the same level keep their input order.
		 */
		class NodeLevelComparator implements Comparator {

			@Override
			public int compare(Object o1, Object o2) {
				CanopyNetworkElementNode node1 = (CanopyNetworkElementNode) o1;
				CanopyNetworkElementNode node2 = (CanopyNetworkElementNode) o2;

				// Equal levels compare as 0; the sort only
				// needs parents (lower level) ahead of their descendants, which the queue gating
				// relies on.
				if (node1.getLevel() < node2.getLevel())
					return -1;
				if (node1.getLevel() > node2.getLevel())
					return 1;
				return 0;
			}

		}

		/**
		 * The current auto-update monitor; a new one replaces it only after it has shut down.
		 */
		AutoUpdateMonitor m_monitor = null;

		/**
		 * False when no monitor was ever started or the last one has stopped.
		 */
		public boolean isAutoupdateMonitorOn() {
			if (m_monitor == null || m_monitor.isShutdown())
				return false;

			return true;
		}

		public int getAutoupdateNodeNum() {
			synchronized (m_autoupdateNodes) {
				return m_autoupdateNodes.size();
			}
		}

		/**
		 * Keyed by the report's ESN property, which has to match the deviceESN key used in
		 * doAutoupdateMonitor for the entry to be removed.
		 */
		void autoUpdateDisabled(DeviceProperties device) {
			synchronized (m_autoupdateNodes) {
				m_autoupdateNodes.remove(device.getProperty("ESN"));
			}
		}

		/**
		 * An empty or null ESN is ignored. A tracked node is dropped, has its auto-update flag
		 * cleared and shows state -1.
		 */
		private void failAutoupdate(String esn) {
			synchronized (m_autoupdateNodes) {
				if (esn == null || esn.length() <= 0)
					return;

				CanopyNetworkElementNode node = (CanopyNetworkElementNode) m_autoupdateNodes
				.remove(esn);
				if (node != null) {
					node.setAutoupdateEnabled(false);
					node.updateState(-1, "Autoupdate Stopped");
				}
			}
		}

                // This method is responsible for starting the auto updation corresponding to AP
                // if the device is an AP which is also autoupdatable
                // monitor is an object responsible for monitoring auto updation for an AP.
		protected void doAutoupdateMonitor(SWUpdateTask task, LinkedList successList) {
			// Only APs with auto-update enabled are tracked, keyed by deviceESN; a later node with
			// the same ESN replaces an earlier one.
			Iterator iter = successList.iterator();
			while (iter.hasNext()) {
				CanopyNetworkElementNode node = (CanopyNetworkElementNode) iter
				.next();

				if (node instanceof CanopyNetworkElementNode_AP
						&& node.autoupdateEnabled()) {
					synchronized (m_autoupdateNodes) {
						m_autoupdateNodes.put(node.getProperty("deviceESN", false),
								node);
					}
				}
			}

			// With no tracked AP, no monitor is started.
			synchronized (m_autoupdateNodes) {
				if (m_autoupdateNodes.isEmpty())
					return;

				// A monitor that is still running is reused; it reads reports from the shared
				// updater, not from this map.
				if (m_monitor == null ||  m_monitor.isShutdown()) {
					m_monitor = new AutoUpdateMonitor(task);
					m_monitor.start();
				}

			}
		}

		/**
		 * Returns null while an update pass has monitoring switched off, and otherwise the next
		 * pending report from the shared updater; the lock keeps the flag check and the read
		 * together.
		 */
		UpdateStatus getAutoUpdateStatus() {
			synchronized (m_syncUpdater) {
				if (!m_monitorAutoUpdate)
					return null;
				return m_updater.getProgressInfo();
			}
		}

		/**
		 * Finds the tracked AP that owns this SM by parent IP (its detectedParent, or sourceIP
		 * when that is empty) or by its registeredTo ESN, compared case-insensitively. It returns
		 * null when neither key is available, when nothing matches, or when the search throws.
		 */
		private CanopyNetworkElementNode_AP findParentAP(CanopyNetworkElementNode smNode,
				String sourceIP) {
			boolean useParentIP = true;
			String parentIP = smNode.getProperty("detectedParent", false);

			if (sourceIP != null && sourceIP.length() > 0) {
				if (parentIP == null || parentIP.length() == 0) {
					// sourceIP only fills in a missing detectedParent, and is stored on the SM for
					// later calls; an existing value always wins.
					parentIP = sourceIP;
					smNode.setProperty("detectedParent", parentIP);
				}
			} else {
				if (parentIP == null || parentIP.length() == 0)
					useParentIP = false;
			}

			boolean useParentESN = true;
			String parentESN = smNode.getProperty("registeredTo", false);
			if (parentESN == null || parentESN.length() == 0)
				useParentESN = false;

			if (useParentIP == false && useParentESN == false)
				return null;

			try {
				synchronized (m_autoupdateNodes) {
					Iterator iter = m_autoupdateNodes.values().iterator();
					while (iter.hasNext()) {
						CanopyNetworkElementNode_AP ap = (CanopyNetworkElementNode_AP) iter.next();
						if ((useParentIP && parentIP.equals(ap.getProperty("hostAddress", false))) ||
								(useParentESN && parentESN.equalsIgnoreCase(ap.getProperty("deviceESN", false)))) {
							return ap;
						}

					}
				}
			} catch (Exception ex) {
			}

			return null;
		}

		/**
		 * Searches only the AP's direct children of SM type and compares deviceESN with the MAC
		 * case-insensitively; a null or empty MAC returns null at once.
		 */
		private CanopyNetworkElementNode findChildSM(CanopyNetworkElementNode ap,
				String mac) {

			if (mac == null || mac.length() == 0)
				return null;

			for (int i = 0; i < ap.getChildCount(); i++) {
				CanopyNetworkElementNode sm = (CanopyNetworkElementNode) ap.getChildAt(i);
				if (sm == null || !(sm instanceof CanopyNetworkElementNode_SM))
					continue;

				String esn = sm.getProperty("deviceESN", false);
				if (esn == null || !esn.equalsIgnoreCase(mac))
					continue;

				return sm;
			}

			return null;
		}
		/**
		 * Monitor AutoUpdate status
		 */
		class AutoUpdateMonitor extends Thread   {



			/**
			 * Task that all of this monitor's log lines go to.
			 */
			SWUpdateTask m_task = null;

            /**
             * Lock and flag belong to this monitor alone and hide the service's own m_shutdown;
             * both shutdown and the idle timer set the flag and notify, so the one-second wait
             * ends early.
             */
            private final Object syncObject = new Object();
            private boolean m_shutdown = false;

			public AutoUpdateMonitor(SWUpdateTask task) {
				m_task = task;
			}


			/**
			 * Called by the service's shutdown; the run loop sees the flag at its next check.
			 */
			public void shutdown(){
				synchronized ( syncObject ) {
					m_shutdown = true;
					syncObject.notifyAll();

				}
			}

			public boolean isShutdown(){
				synchronized ( syncObject ) {
					return m_shutdown;
				}
			}
                        
                        //If there are no more elements left for autoupdation then stop.
			@Override
			public void run() {
				// Polls the shared updater once a second. Each report updates the SM it names and
				// is logged, and after an auto-update completes the SM's version strings are
				// refreshed. When no report comes, a timer is armed that stops the monitor after
				// 600000 ms, ten minutes; any report disarms it, so the monitor exits only after
				// ten quiet minutes in a row.
				m_task.logInfo("Autoupdate Monitor [ID=" + m_serviceID + "] Start ...");

				UpdateStatus retVal = getAutoUpdateStatus();
                Timer timer = null;

				while (true) {
					if (retVal != null) {
						// A report cancels the idle countdown; the next empty poll starts a fresh
						// ten-minute one.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}

						String macAddress = retVal.getDevice().getProperty(
								"ESN");
						String hostAddress = retVal.getDevice().getProperty("HostAddress");
						String msg = "";

						// The SM is looked up by ESN; its own IP, when known, replaces the
						// report's host in the message.
						CanopyNetworkElementNode smNode = m_treeModelRef.getSMRootElement().findSM(macAddress);
						String smIpAddress = smNode != null ? smNode.getProperty("hostAddress", false) : null;

						if (smIpAddress != null && !smIpAddress.isEmpty())
							msg = "Host: " + smIpAddress + ";ESN: " + macAddress + ";Message: " + retVal.getMessage();
						else
							msg = "Host: " + hostAddress + ";ESN: " + macAddress + ";Message: " + retVal.getMessage();

						int severity = retVal.getSeverity();
						int progress = retVal.getProgress();

						if (smNode != null) {						
							smNode.updateState(retVal.getProgress(), retVal.getMessage());

							// After a completed auto-update the SM's version is reread: directly
							// when its hostAddress looks like an IPv4 address, otherwise through
							// the parent AP's slave version refresh, and in both cases through the
							// AP's matching child SM when one is found.
							if (msg.indexOf("Auto-Update Completed") >= 0) {
									String smIPAddr = smNode.getProperty("hostAddress", false);

								boolean refreshSM = false;

									// Needs four dot-separated groups of one to three digits; a
									// blank value or a host name fails and falls back to
									// refreshing through the AP.
									if(smIPAddr != null && smIPAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
										smNode.refreshVersionString(m_devInfo);
										refreshSM = true;
									}

									// The report's host address is passed as the source IP, so it
									// can fill in an SM's missing detectedParent.
									CanopyNetworkElementNode_AP ap = findParentAP(smNode, hostAddress);

								if (ap != null) {
										if(!refreshSM) {
											ap.refreshSlaveVersionString(m_devInfo);
										}
										CanopyNetworkElementNode smNode2 = findChildSM(ap, macAddress);
										if(smNode2 != null){
											smNode2.refreshVersionString(m_devInfo);
										}
									}
									
									msg += " SM:(NE="+smIpAddress+" )"; //display SM IP address instead of MAC address.
									String siteName = smNode.getProperty("siteName", false);
									if(siteName != null && siteName.length() > 0)
										msg += " (SITE="+siteName+")";
									else
										msg += " (SITE=<Not Available>)";
							}
							else {
								msg += " SM:(MAC=" + smNode.getProperty("deviceESN", false) + " )";
							}
						} else {
							DeviceProperties device = retVal.getDevice();
							// For a device that is not in the SM tree, a failed report from an
							// auto-updatable device stops tracking that ESN.
							if (device != null && device.isAutoUpdatableDevice()) {
								if (progress == -1)
									failAutoupdate(macAddress);

											msg += " SM:(SITE= " + retVal.getDevice().getProperty("Site Name") + ")"; 							}
							else {
								msg += " SM:(<SM Not Listed In Network Archive> )";
							}
						}
						
						if (severity == 2)
							m_task.logInfo(msg);
						else
							m_task.logWarn(msg);
					}
					else {
						// The idle timer is armed only once per quiet stretch, not on every empty
						// poll.
						if (timer == null) {
	                            timer = new Timer();
	                            timer.schedule (new TimerTask() {
	                                @Override
	                                public void run() {
	    		                        m_task.logInfo("Autoupdate Monitor [ID=" + m_serviceID + "] Exit. No more elements to monitor");
	    		                        synchronized (syncObject) {
	    		                        	m_shutdown = true;
	    		                            syncObject.notifyAll();

	    								}
	                                }
	                            }, 600000L);
						}
					}

					// The flag is checked both before and after the wait, so a shutdown that
					// arrives during the wait ends the thread without another poll.
					synchronized (syncObject) {
		                if (m_shutdown)
		                    return;

		                try {
		                    syncObject.wait(1000);
		                } catch (Exception ex) {
		                }

		                if (m_shutdown)
                            return;
					}
					retVal = getAutoUpdateStatus();
				} // end of while
			}// end of method
		}// end of class

		/**
		 * Every package ever loaded by this service, across calls; getLoadedPackages returns this
		 * list itself.
		 */
		private LinkedList m_loadedPackages = new LinkedList();

		public LinkedList getLoadedPackages() {
			return m_loadedPackages;
		}

		/**
		 * For one device, polls the upgrade-state value over SNMP until it reads 0, logged as
		 * success, or until a poll fails, logged as a failure; any other value keeps it polling.
		 * It then starts a ScanAutoUpdateStatus thread, named after the host with "_Slave" added,
		 * to follow that device's slaves.
		 */
		class MasterUpdateMonitor  implements Runnable
		{
			private DeviceProperties m_properties = null;
			/**
			 * Upper bound used in the retry message when the device does not answer.
			 */
			private static final int MAX_ATTEMPTS = 5;
			/**
			 * Debug logging of intermediate status changes is on only when the logger's severity
			 * level is 3.
			 */
			private boolean m_debugOn = false;
			/**
			 * Status value last logged while debug logging is on, used to log a change only once.
			 */
			private int	m_currentStatus = 0;
            private SWUpdateTask task = null;
		    /**
		     * Created at most once per monitor, after the polling loop ends.
		     */
		    private ScanAutoUpdateStatus scanSlaveDeviceUpdateStatus = null;

			public MasterUpdateMonitor(  DeviceProperties m_properties, SWUpdateTask task )
			{
				this. m_properties = m_properties;
                this.task = task;
				if (LoggingUtils.getLogger().getSeverityLevel() == 3)
					m_debugOn = true;
				else
					m_debugOn = false;
			}

			@Override
			public void run()
			{
                task.logDebug("[Monitoring Status]- Checking last device upgrade status for Device IP : "+m_properties.getHostAddress());
                boolean startLoop = true;
				StringBuilder message = new StringBuilder();
				SNMPHost host = null;
				try{
					// A failure here is logged with status -1 to the update log and the thread
					// carries on.
					host = m_properties.createSNMPHost();
				}
				catch (Exception e){
					UpdateStatus.logStatus(m_properties,
							-1,
							"Failed to create SNMPHost to enable device update, " + e.toString(),
								1, m_UpdateLog);
				}

				SNMPSession session = null;
				try{
					session = SNMPBuilder.createSNMPSession();
				}
				catch (Exception e){
					UpdateStatus.logStatus(m_properties,
							-1,
							"Failed to create SNMP session to enable device update, " + e.toString(),
								1, m_UpdateLog);
				}
				try {
					// One request holding a single varbind is built once and sent again on every
					// poll.
					SNMPRequest request = new SNMPRequest(0);
					// Device upgrade state
					request.addVarbindByNumericalOID("1.3.6.1.4.1.161.19.3.3.1.88.0");
					session.setRequest(request);
					int noResponseCounts =  1;
					int currentStatus  = 0;
					int retVal  = getUpdateStatus(host, session, message);
					currentStatus = retVal;
					while (startLoop){
						// -1 means no response or an error; it is logged to the update log and a
						// warning goes to the task, and polling ends.
						if (retVal == -1){
							if (message.toString().equalsIgnoreCase("No response returned.")){
								// Example: on the first missing response noResponseCounts is 1,
								// which is below 5, so the retry line reads "Attempting 2 of 5";
								// at 5 the abort message is logged.
								if (noResponseCounts < MAX_ATTEMPTS){
									UpdateStatus.logStatus(m_properties,
											5, 
											message.toString() + "Attempting " + (noResponseCounts + 1) 
																								+ " of " + MAX_ATTEMPTS + 
																								" to connect to the device...",
											1, m_UpdateLog);
								}
								else{
									UpdateStatus.logStatus(m_properties,
											-1, 
											"All attempts have been failed to connect to the device; " +
											"aborting the Update process. Please try to refresh the NE and " +
											"reboot the same when it gets refreshed successfully.", 
											1, m_UpdateLog);
								}
								noResponseCounts++;
							}
							else{
								UpdateStatus.logStatus(m_properties,
										-1, message.toString(),
										1, m_UpdateLog );
		        			}
                            task.logWarn("Last device upgrade status for Device IP "+m_properties.getHostAddress()+" is failed");
							startLoop = false;
						}
						else if (retVal == 0){
                            task.logInfo("Last device upgrade status for Device IP "+m_properties.getHostAddress()+" is success");
							startLoop = false;
						} 
						else if (m_debugOn && (currentStatus != m_currentStatus)) {
		                    	m_currentStatus = currentStatus;
		                    	UpdateStatus.logStatus(m_properties,
		                    			5, message.toString(),
		                                	2, m_UpdateLog );
						}
						retVal = getUpdateStatus(host, session, message);
					}
                                        
                                        // The slave scan starts after polling ends, whether the
                                        // device reported success or failure.
                                        if(scanSlaveDeviceUpdateStatus == null)
                                        {
                                            task.logDebug("[Monitoring Slave Device Status]- Checking slave device upgrade status for Device IP : "+m_properties.getHostAddress());
                                            scanSlaveDeviceUpdateStatus = new ScanAutoUpdateStatus(m_properties,m_UpdateLog);
                                            scanSlaveDeviceUpdateStatus.setName(m_properties.getHostAddress() + "_Slave");
                                            scanSlaveDeviceUpdateStatus.start();
                                        }
				} 
                                catch (SNMPRequestException ex) 
                                {
					Logger.getLogger(NeProgramService.class.getName()).log(Level.SEVERE, null, ex);
				}
				catch (Exception ex) 
                                {
					Logger.getLogger(NeProgramService.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

			/**
			 * Returns -1 with a reason appended to message when there is no response, no varbind,
			 * a failed response or an error value; otherwise it returns the first varbind's
			 * numeric value cast to int. The reason is appended to whatever message already holds.
			 */
			private int getUpdateStatus(SNMPHost host, SNMPSession session, StringBuilder message)throws Exception{
				SNMPResponse response = session.sendSync(host);
				if ( response == null || response.getNumberOfVarbinds() == 0) {
					message.append("No response returned.");
					return -1;
				}
				if ( response.isSuccessfulResponse() == false){
					SNMPIOException e = response.getException();
					String msg = "Failed to get update status";
					if ( e != null )
						msg += " ," + e.getErrorMessage();
					message.append(msg);
					return -1;
				}

				if ( response.getVarbind(0).getValue().isError() ) {
					int errorCode = response.getVarbind(0).getValue().getErrorCode();
					String msg = "Failed to get update status, error code:" + errorCode;
					message.append(msg);
					return -1;
				}
				int retCode = (int) response.getVarbind(0).getValue().getNumericalValue();
				return retCode;

			}
		}

		/**
		 * Logs the upgrade status of slave devices until the monitor refresh queue is empty.
		 */
		class SlaveUpdateStatusMonitor extends Thread 
		{
			/**
			 * A separate UpdateManager whose reports this thread reads; it is given the update log
			 * current at construction.
			 */
			UpdateManager u_manager = null;
			SWUpdateTask task = null;

			public SlaveUpdateStatusMonitor(SWUpdateTask task) 
			{
				this.task = task; 
				u_manager = new UpdateManager();
				u_manager.setLog(m_UpdateLog);
			}

			/**
			 * Checks every three seconds. It stops when the monitor refresh queue is empty, and
			 * before stopping it clears the service's reference, turns off resync on load and, if
			 * any in-progress state was seen, refreshes resyncList. Reports for an ESN with no SM
			 * in the tree are taken and not logged.
			 */
			@Override
			public void run() 
			{
                boolean autoupdateInProgress = false;

				while (true) 
                {
					try
					{

						if (ScanAutoUpdateStatus.getMonitorRefreshQueueSize() == 0)
						{
						    // Cleared first, so a later doMonitorNetworkList can start a new
						    // monitor even while this one is still refreshing.
						    slaveDeviceStatusMonitor = null;
							task.setResyncOnCNUTLoad(false);
                            if (autoupdateInProgress)
                                doRefresh(task, resyncList, true);
                            
                            task.logInfo("Device upgrade monitoring is completed.");
							break;
						}

						// At most one report is handled per three-second cycle.
						UpdateStatus retValue = u_manager.getProgressInfo();

						boolean noMoreElement = false;

					if (retValue != null) {

						String macAddress = retValue.getDevice().getProperty("ESN");
						String hostAddress = retValue.getDevice().getProperty(
								"HostAddress");
						String msg = "";

						CanopyNetworkElementNode smNode = m_treeModelRef.getSMRootElement().findSM(macAddress);
						if(smNode != null) {

							String smIpAddress = smNode.getProperty("hostAddress", false); 
							if(smIpAddress != null && !smIpAddress.isEmpty())
								msg = "Host: " + smIpAddress + ";ESN: " + macAddress + ";Message: " + retValue.getMessage(); 
							else
								msg = "Host: " + hostAddress + ";ESN: " + macAddress + ";Message: " + retValue.getMessage();

							int severity = retValue.getSeverity();
							int progress = retValue.getProgress();

							if (smNode != null) {

									// Progress 0 or 100 is shown as "Refreshed"; any other value
									// shows the report's message.
									if (retValue.getProgress() == 0 ||
											retValue.getProgress() == 100)
										smNode.updateState(retValue.getProgress(), "Refreshed");
									else{
										// Any value other than -1, 0 or 100 means an upgrade was
										// running, which later triggers the refresh of resyncList.
										if (retValue.getProgress() != -1 && autoupdateInProgress == false)
												autoupdateInProgress = true; // Turn on Auto-refresh mechanism at the end of process
										// Capturing intermediate upgrade states not included FAILED status 
										smNode.updateState(retValue.getProgress(), retValue.getMessage());
									}
								
									// Same version refresh as in AutoUpdateMonitor once an
									// auto-update has completed.
									if (msg.indexOf("Auto-Update Completed") >= 0) {
											String smIPAddr = smNode.getProperty("hostAddress", false);

											boolean refreshSM = false;

												if(smIPAddr != null && smIPAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
													smNode.refreshVersionString(m_devInfo);
													refreshSM = true;
												}

												CanopyNetworkElementNode_AP ap = findParentAP(smNode, hostAddress);

												if (ap != null) {
														if(!refreshSM) {
															ap.refreshSlaveVersionString(m_devInfo);
														}
														CanopyNetworkElementNode smNode2 = findChildSM(ap, macAddress);
														if(smNode2 != null){
															smNode2.refreshVersionString(m_devInfo);
														}
													}

													msg += " SM:(NE="+smIpAddress+" )"; //display SM IP address instead of MAC address.
													String siteName = smNode.getProperty("siteName", false);
													if(siteName != null && siteName.length() > 0)
														msg += " (SITE="+siteName+")";
													else
														msg += " (SITE=<Not Available>)";
											}
											else {
												msg += " SM:(MAC=" + smNode.getProperty("deviceESN", false) + " )";
											}

							} else {
								DeviceProperties device = retValue.getDevice();
								if (device != null && device.isAutoUpdatableDevice()) {
									if (progress == -1)
										failAutoupdate(macAddress);

													msg += " SM:(SITE= " + retValue.getDevice().getProperty("Site Name") + ")"; 							}
								else {
									msg += " SM:(<SM Not Listed In Network Archive> )";
								}
							}

									// Severity 2 goes to the debug log here, while
									// AutoUpdateMonitor logs it as info.
									if (severity == 2)
										task.logDebug(msg);
									else
										task.logWarn(msg);
						  } 
						}

						// An interrupt ends this sleep early and is logged, and the loop goes on.
						Thread.sleep(3000);
		        	} catch (InterruptedException ex) {
		        		Logger.getLogger(NeProgramService.class.getName()).log(Level.SEVERE, null, ex);
		        	} 
		        }
		    }
		}
	}
