package com.garnera.canopy.CanopySWUpdater.lib.updater;

/**
 * Interface for logging the progress and results of each device.
 * 
 */

public interface IUpdateLog {

	/**
	 * adds a new object to the update status list
	 */
	void addStatus(UpdateStatus p_Status);
	
	/**
	 * retrieves the next object in the update status list
	 */
	UpdateStatus getNextStatus();
	
	/**
	 * sets whether the application requests to exit.
	 */
	void setExitRequested(boolean p_newValue);
	
	/**
	 * checks whether or not exit was requested while this is being processed.
	 */
	boolean isExitRequested();
	
	/**
	 * clears the log of updates
	 */
	void clear();
}
