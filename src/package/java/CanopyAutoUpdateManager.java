/*
 * Runs auto-update enable and disable exchanges with devices over UDP on one background worker
 * thread, and switches boot files in stages for devices that have more than one queued action.
 * Callers hand devices to handleDevice, which queues them on a shared list and starts the worker
 * on first use. The worker moves queued devices into a local working list and gives each a fresh
 * request ID. It then receives handshake and status packets until a receive times out, resends
 * pending requests and expires devices whose retries ran out. Multi-action devices are tracked by
 * ESN in a monitor map; after a wait interval, checkSwitchBootFile sends the device's next action
 * back through the shared list.
 */
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.CanopySWUpdater.lib.updater.AutoUpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.lang.UInt16;
import com.garnera.canopy.Utility.net.canopyudp.Message_Base;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMHandShake;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMRequest;
import com.garnera.canopy.Utility.net.canopyudp.Message_RawUpdateSMStatus;
import com.garnera.canopy.Utility.net.canopyudp.WhispBox;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CanopyAutoUpdateManager extends AutoUpdateManager implements Runnable {

	// The packet retry wait time.
	public static final String SOCKET_TIMEOUT = "SocketTimeout";
	/**
	 * Default and starting value of m_socketTimeout, in milliseconds; each receive call blocks up
	 * to this long.
	 */
	public static final int MIN_SOCKET_TIMEOUT = 1000; // ms.

	/**
	 * Default wait of a DeviceMonitor before its next boot file switch: 1,200,000 ms is 20
	 * minutes.
	 */
	public static final int MIN_SWITCH_INTERVAL = 1200000; // 20 mins.

	/**
	 * Indexed by the low 16 bits of a handshake status code in processErrorCode; index 0 and 1 are
	 * the success values for enabling and disabling.
	 */
	public static String[] StatusCodeDesc;
	static {
		StatusCodeDesc = new String[9];
		StatusCodeDesc[0] = "Success Enabling";
		StatusCodeDesc[1] = "Success Disabling";
		StatusCodeDesc[2] = "Missing parameter in action list";
		StatusCodeDesc[3] = "Invalid parameter in action list";
		StatusCodeDesc[4] = "Unrecognized parameter in action list";
		StatusCodeDesc[5] = "Invalid action list size";
		StatusCodeDesc[6] = "Read file error";
		StatusCodeDesc[7] = "Specified MAC is not in session";
		StatusCodeDesc[8] = "Specified @SS Info exceeds acceptable limit";

	}

	// An object containing the list of all the devices to update.
	private final LinkedList m_AutoUpdateDeviceList = new LinkedList();
	// First time in the process method this instantiates the thread.
	private Thread m_autoUpdateThread = null;
	/**
	 * Maps a device ESN to its DeviceMonitor, only for devices with more than one queued action;
	 * every access locks on the map itself.
	 */
	private final HashMap m_multiBootFileDevices = new HashMap();
	
	private int m_socketTimeout = MIN_SOCKET_TIMEOUT;
	

	public CanopyAutoUpdateManager() {
	}

	/**
	 * Entry point for a device: builds its action queue, registers a monitor when several actions
	 * are queued, and queues the device for the worker thread.
	 */
	public void handleDevice(DeviceProperties p_Device) {
		p_Device.clearAutoUpdateActionQueue();
		AutoUpdateProperties auProp = p_Device.getBaseAutoUpdateProperties();

		// For enabling, prepareForUpgrade must succeed or the device is dropped and the update
		// counter is decremented; for disabling, the base properties become the only queued
		// action.
		if (auProp.isAutoUpdateEnabled()) {
			if (!prepareForUpgrade(p_Device)) {
				getUpdateCounter().decrementCurrentCounter();
				return;
			}
			// More than one queued action means staged boot file switches, so a monitor keyed by
			// ESN is created before the device reaches the worker.
			if (p_Device.getAutoUpdateActionQueueSize() > 1) {
				synchronized (m_multiBootFileDevices) {
					DeviceMonitor autoUpdateMonitor = new DeviceMonitor(p_Device);
					m_multiBootFileDevices.put(autoUpdateMonitor.getESN(),
							autoUpdateMonitor);
				}
			}
		} else {
			p_Device.enqueueAutoUpdateAction(auProp);
		}

		synchronized (m_AutoUpdateDeviceList) {
			m_AutoUpdateDeviceList.add(p_Device);
			// Wakes any thread waiting on the shared list.
			m_AutoUpdateDeviceList.notifyAll();
		}

		// The worker is created lazily by the first handled device; later calls reuse it.
		if (m_autoUpdateThread == null) {
			m_autoUpdateThread = new Thread(this);
			m_autoUpdateThread.start();
		}
	}

	public void run() {
		autoUpdateThreadProc();
	}

	/**
	 * Advances a monitored device to its next queued action and requeues it, so the worker gives
	 * that action a new request ID and fresh retries; returns false when preparing an enable
	 * action fails.
	 */
	private boolean exeNextAutoUpdateAction(DeviceMonitor monitor) {
		DeviceProperties device = monitor.m_devProperties;
		AutoUpdateProperties auProp = device.getNextAutoUpdateAction();
		// Counts the device as in progress again; a failed preparation undoes this straight away.
		getUpdateCounter().incrementCurrentCount();
		if (auProp.isAutoUpdateEnabled()) {
			if (!prepareForUpgrade(device)) {
				getUpdateCounter().decrementCurrentCounter();
				return false;
			}
		} else {
			UpdateStatus.logStatus(device, 5,
					"Switch Auto-Update file(s) ...", 2,
					m_iUpdateLog);
		}
		synchronized (m_AutoUpdateDeviceList) {
			m_AutoUpdateDeviceList.add(device);
			m_AutoUpdateDeviceList.notifyAll();
		}
		return true;
	}

	//
	// This is the main processing loop. It picks up newly queued devices,
	// checks pending boot file switches and exchanges the auto-update
	// packets until exit is requested.
	public void autoUpdateThreadProc() {
		// The local working list keeps devices across iterations until a reply or a timeout
		// removes them; one WhispBox socket serves all sends and receives.
		boolean hasNewDevices = false;
		ArrayList AutoUpdateDevices = new ArrayList();
		DeviceProperties device;
		WhispBox udpSocket = new WhispBox();
		while (!m_iUpdateLog.isExitRequested()) {
			hasNewDevices = false;
			// Exit is checked again under the lock, because it may have been requested while this
			// thread was receiving.
			synchronized (m_AutoUpdateDeviceList) {
				// check again
				if (m_iUpdateLog.isExitRequested())
					break;
				if (m_AutoUpdateDeviceList.size() > 0) {
					hasNewDevices = true;
					AutoUpdateDevices.addAll(m_AutoUpdateDeviceList);
				}
				// Removing index i and stepping back empties the shared list into the working
				// list. Each action gets a new request ID, its retries reset, and a wait count of
				// 0, so sendPacket sends it on the next pass.
				for (int i = 0; i < m_AutoUpdateDeviceList.size(); i++) {
					device = (DeviceProperties) m_AutoUpdateDeviceList.remove(i);
					// Compensate the index for the removed element.
					i--;
					AutoUpdateProperties auProp = device
							.getCurrentAutoUpdateAction();
					auProp.setAutoUpdateRequestID(getNextRequestID());
					auProp.resetRetryCount();
					auProp.setAutoUpdateRetryWaitCount(0);
				}
			}
			// Boot file switches are only checked on passes with no new devices.
			if (!hasNewDevices) {
				checkSwitchBootFile();
			}
			// Blocks at least one socket timeout, then sends, so each outer iteration is one
			// receive-and-send cycle.
			recvPacket(AutoUpdateDevices, udpSocket);
		}
		// On exit, both lists and the monitor map are emptied, and waiters on the shared list are
		// woken.
		synchronized (m_AutoUpdateDeviceList) {
			m_AutoUpdateDeviceList.clear();
			AutoUpdateDevices.clear();
			m_AutoUpdateDeviceList.notifyAll();
			m_multiBootFileDevices.clear();
		}
	}

	//
	// This is the method that looks for any response from the UDP socket. If
	// it finds a response, it'll process the message and remove that device
	// from the p_Devices list once it is done. When a receive times out, it
	// sends the pending requests.
	public void recvPacket(ArrayList p_Devices, WhispBox p_udpSocket) {
		// Drains every packet that arrives within the timeout; each receive restarts the wait, so
		// a steady flow of packets keeps this loop running.
		boolean success = false;
		while (true) {
			Message_Base msg = p_udpSocket.recvPacket(m_socketTimeout);
			if (msg == null) { // timeout!
				break;
			}

			if (msg.getType().getValue() == Message_RawUpdateSMHandShake.PacketType_StructRawUpdateSMHandShake
					.getValue()) {
				// handshake reply;
				Message_RawUpdateSMHandShake handShakeMsg = (Message_RawUpdateSMHandShake) msg;
				// success marks that the matched device is finished and leaves the working list:
				// either a success reply or an error after the last retry.
				success = false;
				for (int i = 0; i < p_Devices.size(); i++) {
					DeviceProperties device = (DeviceProperties) p_Devices
							.get(i);
					AutoUpdateProperties auProp = device
							.getCurrentAutoUpdateAction();
					// Replies are matched to devices by transaction ID only, so the first device
					// whose current action carries that request ID takes the reply.
					if (handShakeMsg.getTID().getValue() == auProp
							.getAutoUpdateRequestID()) {
						if (auProp.isAutoUpdateEnabled()) {
							// For an enable request, status 0 means success; any other value is an
							// encoded error decoded by processErrorCode.
							if (handShakeMsg.getStatus() == 0L) {
								success = true;
								processAutoupdateEnabled(device);
							} else {
								StringBuffer msgBuf = new StringBuffer();
								long errorCode = 0;
								errorCode = processErrorCode(
										handShakeMsg.getStatus(), msgBuf);
								String errorMsg = "Error Enabling AutoUpdate, Code = "
										+ errorCode + " : " + msgBuf.toString();
								int progressStatus = 5;
								// While retries remain, the error is logged with progress 5 and
								// the device stays listed for a resend; at zero retries it is
								// logged with -1 and removed.
								if (auProp.getAutoUpdateRetriesCount() == 0) {
									progressStatus = -1;
									errorMsg += ". Retry limit reached.";
									success = true;
								}
								processAutoupdateError(device, errorMsg,
										progressStatus, true);
							}
						} else {
							// For a disable request, status 1 means success, matching the index of
							// the success-disabling entry in StatusCodeDesc.
							if (handShakeMsg.getStatus() == 1L) {
								success = true;
								processAutoupdateDisabled(device);
							} else {
								StringBuffer msgBuf = new StringBuffer();
								long errorCode = 0;
								errorCode = processErrorCode(
										handShakeMsg.getStatus(), msgBuf);
								String errorMsg = "Error Disabling AutoUpdate, Code = "
										+ errorCode + " : " + msgBuf.toString();
								int progressStatus = 5;
								if (auProp.getAutoUpdateRetriesCount() == 0) {
									progressStatus = -1;
									errorMsg += ". Retry limit reached.";
									success = true;
								}
								processAutoupdateError(device, errorMsg,
										progressStatus, true);
							}
						}
						if (success) {
							p_Devices.remove(i);
							i--;
							synchronized (m_AutoUpdateDeviceList) {
								getUpdateCounter().decrementCurrentCounter();
							}
							break;
						}
					}
				}
			} else if (msg.getType().getValue() == Message_RawUpdateSMStatus.PacketType_StructRawUpdateSMStatus
					.getValue()) {
				// Status Report--Does not send ack;
				Message_RawUpdateSMStatus statusMsg = (Message_RawUpdateSMStatus) msg;
				// A temporary DeviceProperties that carries only the sender IP and MAC, enough to
				// log the report and to match a monitor's slave list.
				DeviceProperties device = new DeviceProperties();
				device.setProperty("HostAddress",
						statusMsg.getSourceIP());
				device.setProperty("ESN", statusMsg
						.getMAC().getValue());
				// Status 0 is logged as failed, 1 as started and 2 as completed; other values log
				// nothing but still refresh the monitors.
				if (statusMsg.getStatus() == 0L) {
					UpdateStatus.logStatus(device, -1,
							"Auto-Update Failed, Max retries reached",
							0, m_iUpdateLog);
				} else if (statusMsg.getStatus() == 1L) {
					UpdateStatus.logStatus(device, 3,
							"Auto-Update Started.", 2,
							m_iUpdateLog);
				} else if (statusMsg.getStatus() == 2L) {
					UpdateStatus.logStatus(device, 0,
							"Auto-Update Completed.", 2,
							m_iUpdateLog);
				}

				// A report from a known slave, or from the monitored device's own address, resets
				// that monitor's wait so its switch is pushed back.
				notifySlaveDevice(device);
			}
		}
		sendPacket(p_Devices, p_udpSocket);
	}

	//
	// This method sends UDP packets to all the devices that were in the list
	// and have not reached timeout/retry yet.
	public void sendPacket(ArrayList p_Devices, WhispBox p_udpSocket) {
		// One enable and one disable message are reused for every device; each resend overwrites
		// the TID and, for enable, the action list.
		Message_RawUpdateSMRequest enableRequest = new Message_RawUpdateSMRequest();
		enableRequest.setEnable(1L);
		Message_RawUpdateSMRequest disableRequest = new Message_RawUpdateSMRequest();
		disableRequest.setEnable(0L);
		for (int i = 0; i < p_Devices.size(); i++) {
			DeviceProperties device = (DeviceProperties) p_Devices.get(i);
			if (device == null)
				continue;
			AutoUpdateProperties auProp = device.getCurrentAutoUpdateAction();
			// A request goes out only when the device's wait count has reached 0 and retries
			// remain. The first send also meets this, because new devices start with wait count 0.
			if ((auProp.getAutoUpdateRetryWaitCount() == 0)
					&& (auProp.getAutoUpdateRetriesCount() > 0)) {
				// resend request
				if (!auProp.isAutoUpdateEnabled()) {
					String msg = "";
					// A retry count below the limit means a send already happened, so the log says
					// Retry.
					if (auProp.getAutoUpdateRetriesCount() < auProp
							.getRetryLimit()) {
						msg = "Disabling AutoUpdate ( Retry )";
					} else {
						msg = "Disabling AutoUpdate";
					}
					UpdateStatus.logStatus(device, 3, msg,
							2, m_iUpdateLog);
					disableRequest.setTID(new UInt16(auProp
							.getAutoUpdateRequestID()));
					p_udpSocket.sendPacket(device.getHostAddress(),
							disableRequest);
				} else {
					String msg = "";
					if (auProp.getAutoUpdateRetriesCount() < auProp
							.getRetryLimit()) {
						msg = "Enabling AutoUpdate ( Retry )";
					} else {
						msg = "Enabling AutoUpdate";
					}
					UpdateStatus.logStatus(device, 3, msg,
							2, m_iUpdateLog);
					enableRequest.setTID(new UInt16(auProp
							.getAutoUpdateRequestID()));
					enableRequest.setActionList(auProp.getProperty("ActionList"));
					p_udpSocket.sendPacket(device.getHostAddress(),
							enableRequest);
				}
				// Each send uses up one retry and restarts the wait count from the socket timeout.
				auProp.setAutoUpdateRetriesCount(auProp
						.getAutoUpdateRetriesCount() - 1);
				auProp.resetRetryWaitCount(m_socketTimeout);

			}
		}
		// Expiry runs right after sending, so a device whose last retry was just spent is expired
		// only after its wait count counts down again.
		clearList(p_Devices);
	}

	// This method clears up the list and just in case there is a device that's
	// pending a while long after the retry count reaches 0, it'll remove that
	// device from the list.
	public void clearList(ArrayList p_Devices) {
		// Ticks each device's wait count down by one per cycle. A device with both wait count and
		// retries at 0 has had no answer to its last request, so it is failed with -1 and removed.
		for (int i = 0; i < p_Devices.size(); i++) {
			DeviceProperties device = (DeviceProperties) p_Devices.get(i);
			AutoUpdateProperties auProp = device.getCurrentAutoUpdateAction();
			if ((auProp.getAutoUpdateRetryWaitCount() == 0)
					&& (auProp.getAutoUpdateRetriesCount() == 0)) {
				String message = "Timeout, no response from host. Check AutoUpdate server IP.";
				String serverIP = auProp.getProperty("AutoUpdate_Server_Address");
                String currentIP=auProp.getProperty("CurrentAutoUpdateServerIP");
				// When the configured and current server addresses are both set and differ, both
				// are added to the timeout message to point at the mismatch.
				if(serverIP!=null&&serverIP.length()>0&&currentIP!=null&& currentIP.length()>0&&!serverIP.equals(currentIP)){
				    message+=" Expect: "+ serverIP+" current: "+currentIP;
				}
				processAutoupdateError(device, message, -1, true);
				p_Devices.remove(i);
				i--;
				synchronized (m_AutoUpdateDeviceList) {
					getUpdateCounter().decrementCurrentCounter();
				}
				continue;
			} else {
				if (auProp.getAutoUpdateRetryWaitCount() > 0) { // greater than
																// 0, decrement
					auProp
							.setAutoUpdateRetryWaitCount(auProp
									.getAutoUpdateRetryWaitCount() - 1);
				}
			}
		}
	}

	/**
	 * Connects by telnet, lists the device's files and removes each listed name, except empty
	 * names, ls, names containing Telnet, and .css, .jpg, .html or .xml files.
	 */
	private void deleteCurrentFiles(DeviceProperties device) {
		UpdateStatus.logStatus(device, 3,
				"Deleting files on the device ... ", 2,
				m_iUpdateLog);
		CanopyTelnetClient client = new CanopyTelnetClient();
		try {
			if (client.connectServer(device
					.getProperty("HostAddress"), device
					.getUserAccount())) {
				ArrayList cmdResult = null;
				cmdResult = client.sendCommand("ls", true);
				String arrayIndexLine = "";
				String[] filesPerLine = null;

				String filePattern=".*\\.css|.*\\.jpg|.*\\.html|.*\\.xml";
				for (int iLoop = 0; iLoop < cmdResult.size(); iLoop++) {

					arrayIndexLine = (String) cmdResult.get(iLoop);
					// ls output is split on tabs, since one line can hold several file names.
					filesPerLine = arrayIndexLine.split("\\t");

					for (int i = 0; i < filesPerLine.length; i++) {
						String remoteFile = filesPerLine[i];
						// Skipping telnet exe and ls command so
						// that it can be invoked again
						if ((remoteFile != null)
								&& (remoteFile.length() != 0)
								&& (!remoteFile.equals("ls"))
								&& (remoteFile.indexOf("Telnet") < 0)
								&&!remoteFile.matches(filePattern)) {
							client.sendCommand("rm " + remoteFile, true);

						}
					}
				}
			}
		}

		catch (Exception e) {
		} finally {
			
			// Any exception ends the deletion early; the finally block still disconnects.
			client.disconnectServer();
		}
	}

	/**
	 * Logs the error at level 1 after any cleanup. Only progress -1 triggers cleanup, and every
	 * call in this class passes stopMonitoring as true.
	 */
	private void processAutoupdateError(DeviceProperties p_device,
			String errorMsg, int progressStatus, boolean stopMonitoring) {
		if (progressStatus == -1) {
			// Stopping monitoring forgets the device's monitor, and only a failed enable removes
			// the files on the device.
			if (stopMonitoring) {
				synchronized (m_multiBootFileDevices) {
					m_multiBootFileDevices.remove(p_device
							.getProperty("ESN"));
				}
				if (p_device.getCurrentAutoUpdateAction().isAutoUpdateEnabled())
					deleteCurrentFiles(p_device);
			} else {
				boolean found = false;
				synchronized (m_multiBootFileDevices) {
					if (m_multiBootFileDevices.containsKey(p_device
							.getProperty("ESN"))) {
						found = true;
					}
				}
				// Without monitoring, an unmonitored device has its files removed; a monitored
				// device on a disable action is treated as disabled, and its progress drops from
				// -1 to 5.
				if (!found) {
					deleteCurrentFiles(p_device);
				} else if (!p_device.getCurrentAutoUpdateAction()
						.isAutoUpdateEnabled()) {
					errorMsg += " Assuming Auto-Update Disabled.";
					progressStatus = 5;
					processAutoupdateDisabled(p_device);
				}
			}
		}
		UpdateStatus.logStatus(p_device, progressStatus, errorMsg,
				1, m_iUpdateLog);
	}

	/**
	 * Logs a successful enable and, for a multi-action device, arms its monitor; returns true only
	 * when the device has more than one queued action and a monitor exists.
	 */
	private boolean processAutoupdateEnabled(DeviceProperties device) {
		int progressStatus = 0;

		boolean enableMonitor = false;
		String msg = "AutoUpdate Enabled.";
		if (device.getAutoUpdateActionQueueSize() > 1) {
			enableMonitor = true;
			synchronized (m_multiBootFileDevices) {
				DeviceMonitor devMonitor = (DeviceMonitor) m_multiBootFileDevices
						.get(device
								.getProperty("ESN"));
				if (devMonitor != null) {
					devMonitor.m_devProperties = device;
					String externalMonitor = device
							.getCurrentAutoUpdateAction().getProperty(
									"ExternalMonitor");
					// Progress stays 0, meaning final, on the first enable (monitor still in INIT
					// state) or when ExternalMonitor is 1; otherwise 5 marks a middle step of the
					// sequence.
					if (((externalMonitor == null) || !externalMonitor
							.equals("1"))
							&& (devMonitor.getState() != INIT_STATE)) {
						progressStatus = 5;
					}
					// The slave set is rebuilt from the SMs registered on this device; entries
					// without an ESN are skipped.
					devMonitor.m_slaveDevices.clear();
					DeviceInfo deviceInfo = new DeviceInfo();
					DeviceProperties_LUID[] smDevices = deviceInfo
							.getAPRegisteredSMList(device);
					if ((smDevices != null) && (smDevices.length > 0)) {
						for (int i = 0; i < smDevices.length; i++) {
							String mac = smDevices[i]
									.getProperty("ESN");
							if ((mac != null) && (mac.length() > 0)) {
								devMonitor.m_slaveDevices.put(mac,
										smDevices[i]);
							}
						}
					}
					// Sets the monitor to IDLE and takes the wait from the action's next action
					// delay; for example, a delay of 600000 ms shows as 600 (s).
					devMonitor.startWait();
					msg+=
							" Switch to boot file: "
									+ device.getCurrentAutoUpdateAction()
											.getProperty("NextBootFile")
									+ " in "
									+ (devMonitor.m_waitInterval / 1000)
									+ " (s).";
				} else {
					UpdateStatus.logStatus(device, progressStatus, msg,
							2, m_iUpdateLog);
					return false;
				}
			}
		}
		UpdateStatus.logStatus(device, progressStatus, msg,
				2, m_iUpdateLog);
		return enableMonitor;
	}

	/**
	 * Logs a successful disable; for a multi-action device whose current action is a disable, arms
	 * the monitor's wait and returns true.
	 */
	private boolean processAutoupdateDisabled(DeviceProperties p_device) {
		int progressStatus = 0;

		boolean found = false;
		String msg = "AutoUpdate Disabled";
		if ((p_device.getAutoUpdateActionQueueSize() > 1)
				&& !p_device.getCurrentAutoUpdateAction().isAutoUpdateEnabled()) {
			synchronized (m_multiBootFileDevices) {
				DeviceMonitor m = (DeviceMonitor) m_multiBootFileDevices
						.get(p_device
								.getProperty("ESN"));
				if (m != null) {
					found = true;
					msg+=".";
					m.startWait();
					progressStatus = 5;
				}
			}
		}
		// With no monitor found, the device leaves the monitor map and its files are removed.
		if (!found) {
			synchronized (m_multiBootFileDevices) {
				m_multiBootFileDevices.remove(p_device
						.getProperty("ESN"));
			}
			deleteCurrentFiles(p_device);
		}
		UpdateStatus.logStatus(p_device, progressStatus,msg,
				2, m_iUpdateLog);
		return found;
	}

	/**
	 * Runs under the monitor map lock, so monitors removed here cannot be touched by handshake
	 * handling at the same time.
	 */
	private boolean checkSwitchBootFile() {
		synchronized (m_multiBootFileDevices) {
			if (m_multiBootFileDevices.isEmpty())
				return false;
			boolean retVal = false;
			DeviceMonitor monitor;
			for (Iterator iter = m_multiBootFileDevices.values().iterator(); iter
					.hasNext();) {
				monitor = (DeviceMonitor) iter.next();
				// Only IDLE monitors whose wait has passed are handled, and setting IN_ACTION
				// first keeps them from being picked again. A monitor whose next action fails to
				// prepare is dropped.
				if ((monitor.getState() == IDLE_STATE)
						&& monitor.waitIntervalReached()) {
					monitor.setState(IN_ACTION_STATE);
					if (!exeNextAutoUpdateAction(monitor)) {
						iter.remove();
					}
				}
			}
			return retVal;
		}
	}

	/**
	 * Stops at the first monitor that claims the slave, so one report refreshes at most one
	 * monitor.
	 */
	private boolean notifySlaveDevice(DeviceProperties slaveDevice) {
		synchronized (m_multiBootFileDevices) {
			if (m_multiBootFileDevices.isEmpty())
				return false;
			DeviceMonitor devM;
			for (Iterator iter = m_multiBootFileDevices.values().iterator(); iter
					.hasNext();) {
				devM = (DeviceMonitor) iter.next();
				if (devM.notifySlaveDevice(slaveDevice)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Splits the status: the low 16 bits are the error index and the next 16 bits are the
	 * parameter position. For example, 0x00030002 gives error 2 (Missing parameter in action list)
	 * and Parameter Code: 3, and returns 2.
	 */
	public long processErrorCode(long code, StringBuffer desc) {
		try {
			long errorCode = (code & 0x0000ffff);
			long position = ((code >> 16) & 0x0000ffff);
			int index = (int) errorCode;
			if ((index >= 0) && (index < StatusCodeDesc.length)) { // valid
																	// coded
																	// range
				desc.append(StatusCodeDesc[index]);
			} else {
				desc.append("Unknown Error");
			}
			desc.append(". Parameter Code: " + position);
			return errorCode;
		}
		// Do not stop when an invalid code throws an exception
		catch (Exception e) {
			desc.append("Unknown Error.");
			return code;
		}
	}

	/**
	 * Finds the package for the device, then its auto-updater, and passes on that updater's
	 * result. A missing package, a missing updater or any Throwable is logged with -1 and returns
	 * false.
	 */
	boolean prepareForUpgrade(DeviceProperties p_Device) {
		try {
			PackageFile pFile = m_iPackageMgr.findPackageForDevice(p_Device);
			if (pFile == null) {
				UpdateStatus.logStatus(p_Device, -1,
						"No SM AutoUpdate Packages available for: "
								+ p_Device
										.getProperty("DeviceType")
								+ "-"
								+ p_Device
										.getProperty("EncryptionType"),
						1, m_iUpdateLog);
				return false;
			}
			IAutoUpdater autoupdater = null;
			UpdateStatus.logStatus(p_Device, 5,
					"Using Package " + pFile.getFilePath(),
					2, m_iUpdateLog);

			autoupdater = pFile.getAutoUpdaterForDevice(p_Device);
			if (autoupdater == null) {
				UpdateStatus.logStatus(p_Device, -1,
						"No SM AutoUpdate Packages available for: "
								+ p_Device
										.getProperty("DeviceType")
								+ "-"
								+ p_Device
										.getProperty("EncryptionType"),
						1, m_iUpdateLog);
				return false;
			}
			return autoupdater
					.prepareForUpgrade(p_Device, pFile, m_iUpdateLog);
		} catch (Throwable ex) {
			UpdateStatus.logStatus(p_Device, -1,
					"Exception while updating device: "
							+ p_Device
									.getProperty("DeviceType")
							+ "-"
							+ p_Device
									.getProperty("EncryptionType")
							+ ": " + ex.toString(), 0, m_iUpdateLog);
			return false;
		}
	}

	/**
	 * Monitor life cycle: INIT when created, IDLE after startWait, IN_ACTION once
	 * checkSwitchBootFile sends the next action.
	 */
	static final int INIT_STATE = 0;
	static final int IDLE_STATE = 1;
	static final int IN_ACTION_STATE = 2;

	/**
	 * Tracks one multi-action device: the time of last activity, the wait before its next switch,
	 * and the slave devices whose reports count as activity.
	 */
	class DeviceMonitor {
		DeviceProperties m_devProperties = null;
		/**
		 * Starts at creation time, so the wait counts from when the monitor was registered until
		 * startWait resets it.
		 */
		long m_lastUpdateTime = System.currentTimeMillis();
		HashMap m_slaveDevices = new HashMap();
		int m_waitInterval = CanopyAutoUpdateManager.MIN_SWITCH_INTERVAL;
		int m_state = INIT_STATE;

		DeviceMonitor(DeviceProperties devProperties) {
			m_devProperties = devProperties;
		}

		/**
		 * A report counts when its ESN is already a slave, or when it comes from the monitored
		 * device's own HostAddress, in which case that ESN is added as a slave; either way the
		 * wait restarts.
		 */
		boolean notifySlaveDevice(DeviceProperties slaveDevice) {
			if (m_slaveDevices.containsKey(slaveDevice
					.getProperty("ESN"))) {
				m_lastUpdateTime = System.currentTimeMillis();
				return true;
			} else {
				String ip = slaveDevice
						.getProperty("HostAddress");
				if ((ip != null)
						&& ip.equals(m_devProperties
								.getProperty("HostAddress"))) {
					m_slaveDevices.put(slaveDevice
							.getProperty("ESN"),
							slaveDevice);
					m_lastUpdateTime = System.currentTimeMillis();
					return true;
				}
				return false;
			}
		}

		boolean waitIntervalReached() {
			// Strictly greater than: with a 1,200,000 ms interval, activity at minute 15 moves the
			// earliest switch to just after minute 35.
			return ((System.currentTimeMillis() - m_lastUpdateTime) > m_waitInterval);
		}

		void startWait() {
			m_state = IDLE_STATE;
			m_lastUpdateTime = System.currentTimeMillis();
			m_waitInterval = m_devProperties.getCurrentAutoUpdateAction()
					.getNextActionDelay();
		}

		int getState() {
			return m_state;
		}

		void setState(int state) {
			m_state = state;
		}

		/**
		 * Falls back to an empty string when no device is set.
		 */
		String getESN() {
			if (m_devProperties != null) {
				return m_devProperties
						.getProperty("ESN");
			}
			return "";
		}

	}

}
