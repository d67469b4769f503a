package com.garnera.canopy.Utility.net.snmp.snmp4j;

import org.snmp4j.TimeoutModel;

/**
 * Timeout model driven by a per-retry interval array in milliseconds, falling back to the caller's
 * default timeout.
 */
public class PrizmTimeoutModel implements TimeoutModel {
    protected int[] m_retryInterval = null;

    public PrizmTimeoutModel() {
        m_retryInterval = null;
    }

    public PrizmTimeoutModel(int[] retryInterval) {
        m_retryInterval = retryInterval;
    }

    /**
     * Sets a new retry interval array to override the original timeout value (in milliseconds).
     */
    public void setRetryInterval(int[] retryInterval) {
        m_retryInterval = retryInterval;
    }

    /**
     * Gets retry interval array to override the original timeout value (in milliseconds).
     */
    public int[] getRetryInterval() {
        return m_retryInterval;
    }

    /**
     * Returns the configured retry interval for the given retry, or the default timeout when no
     * interval is configured for it or the interval is below 1000 milliseconds.
     */
    public long getRetryTimeout(int retry, int maxRetries, long defaultTimeout) {
        long interval = defaultTimeout;
        // Retries past the end of the array, negative retries and a null array all use the default
        // timeout.
        if (m_retryInterval != null && retry >= 0 && retry < m_retryInterval.length) {
            interval = 0;
            try {
                interval = (long) m_retryInterval[retry];
            } catch (Exception e) {
            }

            // Intervals under one second are treated as unset, e.g. {500, 2000} gives default,
            // 2000.
            if (interval < 1000) {
                interval = defaultTimeout;
            }

            return interval;
        }

        return interval;
    }

    /**
     * Returns the sum of all configured retry intervals, or the default timeout multiplied with
     * (retries + 1) when none are configured or their sum is below 1000 milliseconds.
     */
    public long getRequestTimeout(int retry, long defaultTimeout) {
        // Default covers the first attempt plus every retry, e.g. retry 2 with 1500 ms gives 4500
        // ms.
        long timeout = (retry + 1) * defaultTimeout;

        if (m_retryInterval == null || m_retryInterval.length == 0) {
            return timeout;
        }

        long total = 0;
        for (int i = 0; i < m_retryInterval.length; i++) {
            total += m_retryInterval[i];
        }

        // Negative or tiny entries can pull the sum under 1000, in which case the default-based
        // timeout is used instead.
        if (total < 1000) {
            return timeout;
        }

        return total;
    }

}
