/*
 * Contract for a log that takes statuses and reports exit requests.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

public interface IUpdateLog {

	public void addStatus(UpdateStatus p_Status);
	public UpdateStatus getNextStatus();
	public boolean isExitRequested();
	
}
