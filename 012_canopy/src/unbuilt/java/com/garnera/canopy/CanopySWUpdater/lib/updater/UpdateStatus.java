package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

/**
 * Class to contain the properties needed to display status of update for each device.
 * 
 * 
 */
public class UpdateStatus
{
    /**
     * Negative for failure, 0 for success, 100 and up for not tried or enqueue; 1 to 5 are
     * in-progress stages.
     */
    public static final int PROGRESS_COMPLETED_FAILURE  = -1;	//upgrade failed 
    public static final int PROGRESS_COMPLETED_SUCCESS  =  0;	//upgrade successful 
    /**
     * Reported when no package matches a direct-update device.
     */
    public static final int PROGRESS_COMPLETED_NOOP     =  100;	//upgrade not tried (ex. upgrading through manager to a manager)
    public static final int PROGRESS_ENQUEUE     		=  101;	//enqueuing for upgrade is in progress
    public static final int PROGRESS_START              =  1;	//upgrade from initial stages
    public static final int PROGRESS_FTP     		    =  2;	//upgrade in FTP file transfer stage
    public static final int PROGRESS_PROG     		    =  3;	//upgrade in programming stage
    public static final int PROGRESS_VERIFY     	    =  4;	//upgrade in verify stage
    /**
     * Informational lines like version and package details, not a stage of the upgrade.
     */
    public static final int CANOPY_PROGRESS_INFO        =  5;	 //for general status update for Canopy
    
	DeviceProperties    m_device         = null;		//device to which the upgrade status relates
	int                 m_iProgressStatus = 0;			//status of upgrade process of the device
	String              m_logMessage = "";				//log message to be associated with update process
	/**
	 * Callers here pass 0 with failures, and 1 or 2 with progress messages or some failures.
	 */
	int                 m_logSeverity = 0;				//severity of the log
	
	/**
	 * retrieves details regarding the progress of the update to the device
	 * @return		progress status
	 */
	public int getProgress()
	{
		return m_iProgressStatus;
	}
	
	/**
	 * retrieves the severity of the upgrade
	 * @return		log severity
	 */
	public int getSeverity()
	{
		return m_logSeverity;
	}
	
	/**
	 * retrieves the message when upgrade is made to the device
	 * @return		log message
	 */
	public String getMessage()
	{
		return m_logMessage;
	}
	
	/**
	 * retrieves the device to which the upgrade is made
	 */
	public DeviceProperties getDevice()
	{
		return m_device;
	}
	
	public UpdateStatus(DeviceProperties p_device, int p_iProgressStatus, String p_logMessage, int p_iLogSeverity)
	{
		m_device = p_device;
		m_iProgressStatus = p_iProgressStatus;
		m_logMessage = p_logMessage;
		m_logSeverity = p_iLogSeverity;
	}
	
	/**
	 * Builds the status and hands it to the log; a null log raises an exception here.
	 */
	public static void logStatus(DeviceProperties p_device, int p_iProgressStatus, String p_logMessage, int p_iLogSeverity, IUpdateLog p_log)
	{
		UpdateStatus  stat = new UpdateStatus(p_device, p_iProgressStatus, p_logMessage, p_iLogSeverity);
		
		p_log.addStatus(stat);
	}
	
}
