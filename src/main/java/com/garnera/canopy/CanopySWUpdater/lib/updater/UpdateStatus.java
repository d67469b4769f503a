/*
 * Records one progress event of a device update as a stage or outcome code, a message and a
 * severity, all set by the constructor and read back through the getters. The static logStatus
 * builds such an event and hands it to an IUpdateLog.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

public class UpdateStatus
{
    /**
     * Finished outcomes use -1, 0 and 100, while running stages use 1 through 5.
     */
    public static final int PROGRESS_COMPLETED_FAILURE = -1 ;
    public static final int PROGRESS_COMPLETED_SUCCESS = 0 ;
    public static final int PROGRESS_COMPLETED_NOOP = 100 ;
    public static final int PROGRESS_START = 1 ;
    public static final int PROGRESS_FTP = 2 ;
    public static final int PROGRESS_PROG = 3 ;
    public static final int PROGRESS_VERIFY = 4 ;
    public static final int CANOPY_PROGRESS_INFO = 5 ;

    /**
     * The sole constructor assigns every field, so these initial values are always replaced.
     */
    DeviceProperties m_device = null ;
    int m_iProgressStatus = 0 ;
    String m_logMessage = "";
    int m_logSeverity = 0 ;
    public int getProgress(){
        return m_iProgressStatus ;
    }
    public int getSeverity(){
        return m_logSeverity ;
    }
    public String getMessage(){
        return m_logMessage ;
    }

    public DeviceProperties  getDevice(){
        return m_device;
    }

    public UpdateStatus(DeviceProperties p_device, int p_iProgressStatus, String p_logMessage, int p_iLogSeverity){
        this.m_device = p_device ;
        this.m_iProgressStatus = p_iProgressStatus ;
        this.m_logMessage = p_logMessage ;
        this.m_logSeverity = p_iLogSeverity ;
    }

    /**
     * p_log must be non-null, or the addStatus call throws NullPointerException after the status
     * is built.
     */
    public static void logStatus(DeviceProperties p_device, int p_iProgressStatus, String p_logMessage, int p_iLogSeverity, IUpdateLog p_log){
        UpdateStatus stat = new UpdateStatus(p_device, p_iProgressStatus, p_logMessage, p_iLogSeverity) ;
        p_log.addStatus(stat);
    }
}
