/*
 * Console-side IUpdateLog for the command-line updater: each status given to addStatus replaces
 * the single stored one and is written through LoggingUtils, and getNextStatus returns that latest
 * status. Exit requests and clear are ignored.
 */
package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

public class StandardOutUpdateLog implements IUpdateLog {
	public void setExitRequested (boolean p_newValue) {
		//Do nothing
	}
	public boolean isExitRequested() {
		return false;
	}
	public void clear() {
		//Do nothing
	}

	DeviceProperties m_DefaultDevice = new DeviceProperties();
	UpdateStatus m_LastStatus = null;

	public StandardOutUpdateLog() {
		// Seeds a status so getNextStatus never returns null, even when no status is ever added.
		m_LastStatus = new UpdateStatus(m_DefaultDevice, 5, "Don't call this function", 2);
	}

	public UpdateStatus getNextStatus() {
		return m_LastStatus;
	}

	public void addStatus(UpdateStatus p_Status) {
		//Store status update and write to STDOUT
		m_LastStatus = p_Status;
		LoggingUtils.getLogger().log(p_Status.getSeverity(), "Host: " + p_Status.getDevice().getProperty("HostAddress") + ";ESN: " + p_Status.getDevice().getProperty("ESN") + ";Message: " + p_Status.getMessage());
	}
}
