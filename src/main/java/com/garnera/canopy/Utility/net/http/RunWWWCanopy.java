package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.system.LoggingUtils;

import org.w3c.dom.Element;

/**
 * A thread to execute a server call on a canopy radio. Use the
 * setDeviceParameter methods to change radio settings.
 * 
 */
public class RunWWWCanopy implements Runnable {
    /**
     * Element holding the results returned from the server. Null if the
     * transaction was unsuccessful.
     */
    private Element m_element = null;

    /** Value used in the transaction. */
    private String m_value;

    /**
     * Instance of the CanopyWWW class through which the transaction is being
     * performed.
     */
    private CanopyWWW2 m_www;

    /** Thread in which the transaction is being performed. */
    private Thread m_thread = null;

    /** Did the transaction time out? */
    private boolean m_isTimeout = false;

    /**
     * Should the radio perform a reboot upon the completion of a successful
     * transaction?
     */
    private boolean m_reboot = false;

    /** {@inheritDoc} */
    public void run() {
        if (m_www != null) {
            if (m_reboot) {
                // Set the device parameter.
                m_element = m_www.setDeviceParameterAndReboot(m_value);

            } else {
                // Set the device parameter.
                m_element = m_www.setDeviceParameter(m_value);
            }
        }

        // Log that the call returned after the caller had already timed out.
        if (isTimeout()) {
            if (m_www != null) {
                LoggingUtils.getLogger().debug(
                        "RunCanopyWWW.run() has unblocked from m_www.setDeviceParameter()"
                        + " on IP: " + m_www.getTargetIp());
            } else {
                LoggingUtils.getLogger().debug("RunCanopyWWW.run() has unblocked from m_www.setDeviceParameter()"
                        + " on IP: unknown");
            }
        }
    }

    /**
     * Sets a parameter on the canopy device specified by the canopyWww object
     * and requests a reboot of the device.
     * 
     * @param canopyWww
     *            CanopyWWW - The device connection to use.
     * @param value
     *            String - The new value of the parameter of interest.
     * @param timeout
     *            int - The time to wait for the transaction before
     *            <i>giving up</i>.
     * 
     * @return <code>Element</code> containing the results of the server call,
     *         or null if there was a timeout.
     */
    public Element setDeviceParameterAndReboot(CanopyWWW2 canopyWww, String value, int timeout) {
        return setDeviceParameter(canopyWww, value, timeout, true);
    }

    /**
     * Sets a parameter on the canopy device specified by the canopyWww object
     * without rebooting the device.
     * 
     * @param canopyWww
     *            CanopyWWW - The device connection to use.
     * @param value
     *            String - The new value of the parameter of interest.
     * @param timeout
     *            int - The time to wait for the transaction before
     *            <i>giving up</i>.
     * 
     * @return <code>Element</code> containing the results of the server call,
     *         or null if there was a timeout.
     */
    public Element setDeviceParameter(CanopyWWW2 canopyWww, String value, int timeout) {
        return setDeviceParameter(canopyWww, value, timeout, false);
    }

    /**
     * Sets up a call to <code>CanopyWWW.setDeviceParameter()</code> and,
     * depending on the reboot parameter, may call into
     * <code>canopyWww.setDeviceParameterAndReboot()</code>.
     * 
     * @param canopyWww
     *            CanopyWWW - The device connection to use.
     * @param value
     *            String - The new value of the parameter of interest.
     * @param timeout
     *            int - The time to wait for the transaction before
     *            <i>giving up</i>.
     * 
     * @param reboot
     *            Should the device be rebooted.
     * @return <code>Element</code> containing the results of the server call,
     *         or null if there was a timeout.
     */
    private Element setDeviceParameter(CanopyWWW2 canopyWww, String value, int timeout, boolean reboot) {
        m_www = canopyWww;
        m_value = value;

        m_thread = new Thread(this);
        m_thread.setDaemon(true);
        m_reboot = reboot;
        m_thread.start();

        long startTime = System.currentTimeMillis();
        try {
            m_thread.join(timeout);
        } catch (InterruptedException e) {
        }

        // If the element has not already been set and the timeout period has
        // elapsed, set the timeout flag.
        if (m_element == null) {
            if (timeout <= (int) (System.currentTimeMillis() - startTime)) {
                m_isTimeout = true;
            }
        }
        return m_element;
    }

    /**
     * Were there problems with the transaction? If <i>true</i> the
     * transaction failed--possibly due to a timeout.
     * 
     * @return Boolean - The state of the timeout flag.
     */
    public boolean isTimeout() {
        return m_isTimeout;
    }

    /** Terminates the thread in which the http transaction is taking place. */
    public void forceInterrupt() {
        try {
            m_thread.interrupt();
        } catch (Exception ignore) {
        }
        m_www = null;
    }
}
