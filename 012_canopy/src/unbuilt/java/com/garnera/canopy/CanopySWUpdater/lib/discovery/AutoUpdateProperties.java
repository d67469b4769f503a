/*
 * Holds auto-update settings: a string table keyed by the PROP_ names, plus typed retry, wait and
 * delay values. Setters clamp their input to a floor: retry limit at least 1, wait interval at
 * least 1000 ms, boot file switch delay at least MIN_SWITCH_INTERVAL, disable delay at least 1000
 * ms, and counts at least 0. resetRetryCount takes its value from the retry limit, and
 * resetRetryWaitCount takes its value from the wait interval, so set the limit and the interval
 * before resetting. getNextActionDelay chooses between the two delays by the enabled flag.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import java.util.Properties;

/**
 * Store the AutoUpdate variables internal to the Auto Update process
 */
public class AutoUpdateProperties {

    // constant for required properties names. Other properties could still be stored
    // in the dictionary
    public final static String PROP_AU_ENABLE = "AutoUpdate_Enable";

    public final static String PROP_AU_SERVER_ADDRESS = "AutoUpdate_Server_Address";

    public final static String PROP_AU_CURR_SERVER_IP = "CurrentAutoUpdateServerIP";

    public final static String PROP_TFTP_ROOT = "TFTPRoot";

    public final static String PROP_TFTP_SERVER = "TFTPServer";

    public final static String PROP_AU_ACTION_LIST = "ActionList";

    public final static String PROP_TFTP_MAX = "TFTPMax";

    public final static String PROP_AU_BOOT_FILE = "BootFile";

    public final static String PROP_AU_AUX_FILES = "AuxFiles";

    public final static String PROP_AU_NEXT_BOOT_FILE = "NextBootFile";

    public final static String PROP_AU_FILE_ORDER = "SwitchFileOrder";

    public final static String PROP_AU_IMAGE_ORDER = "auImageOrder";

    public final static String PROP_AU_INDEX_ORDER = "auIndexOrder";

    public final static String PROP_AU_EXTERNAL_MONITOR = "ExternalMonitor";

    /**
     * Equals 1200000 ms; MIN_SWITCH_INTERVAL below equals 600000 ms.
     */
    public final static int DEF_SWITCH_INTERVAL = 1000 * 60 * 20; //20 minutes

    public final static int MIN_SWITCH_INTERVAL = 1000 * 60 * 10; //10 minutes

    protected Properties m_Properties = new Properties();

    protected boolean m_autoUpdateEnabled = false;

    protected int m_bootFileSwitchActionDelay = DEF_SWITCH_INTERVAL;

    protected int m_disableActionDelay = 1000 /*second*/;

    /**
     * Stays -1 until setAutoUpdateRequestID is called.
     */
    protected int m_requestID = -1;  //AutoUpdate id for the autoupdate request

    protected int m_retryLimit = 3;

    /**
     * Starts equal to the default limit of 3, but setRetryLimit does not touch it; it follows a
     * new limit only after resetRetryCount.
     */
    protected int m_retryCount = 3;   //init to Retry Limit

    protected int m_retryWaitInterval = 3 * 1000;

    protected int m_retryWaitCount = 3;

    /**
     * constructor
     */
    public AutoUpdateProperties() {
        //do nothing
    }

    public void setProperty(String name, String value) {
        m_Properties.setProperty(name, value);
    }

    public String getProperty(String name) {
        // A missing name yields "" rather than null, so an absent key looks the same as one stored
        // as empty.
        return m_Properties.getProperty(name, "");
    }

    public int getAutoUpdateRequestID() {
        return m_requestID;
    }

    public void setAutoUpdateRequestID(int reqID) {
        m_requestID = reqID;
    }

    public void setRetryLimit(int limit) {
        m_retryLimit = limit;

        // minimum value is 1
        if (m_retryLimit < 1) {
            m_retryLimit = 1;
        }
    }

    public int getRetryLimit() {
        return m_retryLimit;
    }

    public void resetRetryCount() {
        // reset to retry limit
        m_retryCount = m_retryLimit;
    }

    public int getAutoUpdateRetriesCount() {
        return m_retryCount;
    }

    public void setAutoUpdateRetriesCount(int p_newRetry) {
        // Only negative values are raised to 0; there is no upper bound against the retry limit.
        if (p_newRetry < 0)
            p_newRetry = 0;
        m_retryCount = p_newRetry;
    }

    public void setRetrayWaitInterval(int t) {
        m_retryWaitInterval = t;

        // minimum is 1000 milliseconds
        if (m_retryWaitInterval < 1000)
            m_retryWaitInterval = 1000;
    }

    public int getRetryWaitInterval() {
        return m_retryWaitInterval;
    }

    public void resetRetryWaitCount(int soTimeout) {
        if (soTimeout <= 0)
            m_retryWaitCount = 1;
        else {
            // Integer division: an interval of 3000 ms with a timeout of 1000 gives 3 waits, while
            // a timeout of 5000 gives 0, which is raised to 1 below.
            m_retryWaitCount = (m_retryWaitInterval / soTimeout);
            if (m_retryWaitCount < 1)
                m_retryWaitCount = 1;
        }
    }

    public int getAutoUpdateRetryWaitCount() {
        return m_retryWaitCount;
    }

    public void setAutoUpdateRetryWaitCount(int p_newRetryWait) {
        if (p_newRetryWait < 0)
            p_newRetryWait = 0;
        m_retryWaitCount = p_newRetryWait;
    }

    public boolean isAutoUpdateEnabled() {
        return m_autoUpdateEnabled;
    }

    public void setAutoUpdateEnabled(boolean p_Value) {
        m_autoUpdateEnabled = p_Value;
    }

    public AutoUpdateProperties cloneAutoUpdateProperties() {
        AutoUpdateProperties auProp = new AutoUpdateProperties();
        // putAll copies the entries into the new object's own Properties table, so later
        // setProperty calls on one object do not show in the other.
        auProp.m_Properties.putAll(this.m_Properties);
        auProp.m_autoUpdateEnabled = this.m_autoUpdateEnabled;
        auProp.m_retryCount = this.m_retryCount;
        auProp.m_retryWaitCount = this.m_retryWaitCount;
        auProp.m_bootFileSwitchActionDelay = this.m_bootFileSwitchActionDelay;
        auProp.m_disableActionDelay = this.m_disableActionDelay;
        auProp.m_retryLimit = this.m_retryLimit;
        auProp.m_retryWaitInterval = this.m_retryWaitInterval;
        return auProp;
    }

    public void setBootFileSwitchActionDelay(int delay) {
        this.m_bootFileSwitchActionDelay = delay;
        // For example, a delay of 300000 ms (5 minutes) is raised to 600000 ms.
        if (m_bootFileSwitchActionDelay < MIN_SWITCH_INTERVAL)
            m_bootFileSwitchActionDelay = MIN_SWITCH_INTERVAL;
    }

    public void setDisableActionDelay(int delay) {
        this.m_disableActionDelay = delay;
        if (m_disableActionDelay < 1000)
            m_disableActionDelay = 1000;
    }

    public int getNextActionDelay() {
        // When enabled, this returns the switch delay (default 1200000 ms); otherwise it returns
        // the disable delay (default 1000 ms).
        return (isAutoUpdateEnabled()) ? m_bootFileSwitchActionDelay
                : m_disableActionDelay;
    }
}
