/*
 * Update log for the command line that keeps only the most recent status and logs each one it
 * receives, with host, ESN and message, at that status's severity. Exit requests are ignored and
 * clear does nothing.
 */
package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

public class StandardOutUpdateLog implements IUpdateLog {

    @Override
    public void setExitRequested(boolean p_newValue) {
    }

    @Override
    public boolean isExitRequested() {
        return false;
    }

    @Override
    public void clear() {
    }

    DeviceProperties m_DefaultDevice = new DeviceProperties();
    UpdateStatus     m_LastStatus = null;
    
    public StandardOutUpdateLog() {
        // Sets a placeholder status so getNextStatus never returns null before the first
        // addStatus.
        m_LastStatus = new UpdateStatus(m_DefaultDevice, 5,"Don't call this function", 2);
    }

    @Override
    public UpdateStatus getNextStatus() {
        return m_LastStatus;
    }

    @Override
    public void addStatus(UpdateStatus p_Status) {
        // Replaces, not queues: getNextStatus will return this same status until another one
        // arrives.
        m_LastStatus = p_Status;
        LoggingUtils.getLogger().log(p_Status.getSeverity(), "Host: " + p_Status.getDevice().getProperty("HostAddress") + ";ESN: " + p_Status.getDevice().getProperty("ESN") + ";Message: " + p_Status.getMessage());
    }

}
