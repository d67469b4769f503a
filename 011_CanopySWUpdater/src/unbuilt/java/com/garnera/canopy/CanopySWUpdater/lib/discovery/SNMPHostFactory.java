package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;

public class SNMPHostFactory {
    
    /* default intervals in milli-seconds */
    final static int    DEFAULT_RETRY_INTERVALS[] = {3000, 3000};
    
    /**
     * Shares the default array by reference; callers changing its elements change the default for
     * every later host.
     */
    protected static int[] m_defaultRetryInterval = DEFAULT_RETRY_INTERVALS;
    
    /**
     * set the default retry interval for use by this SNMPHost
     * 
     * @param interval
     */
    public static void setDefaultRetryInterval(int[] interval) {
        // The array is stored as given, not copied.
        m_defaultRetryInterval = interval;
    }

    /**
     * Creates SNMP host form one device with given intervals for retry
     *  
     * @param device
     */
    public static SNMPHost createSNMPHost(DeviceProperties device, int[] retry, int version) {
        // Missing host or community properties are passed as "", never null.
        SNMPHost host = new SNMPHost(device.getProperty(DeviceProperties.PROP_HOST_ADDR),
                device.getProperty(DeviceProperties.PROP_SNMP_COMMUNITY), version);
        host.setRetryIntervals(retry);
        return host;
    }
    
    
    /**
     * Create SNMP host form device with retry intervals from device
     * 
     * @param device
     */
    public static SNMPHost createSNMPHost(DeviceProperties device) {
        int[] retryInterval = device.getRetryIntervals();
        // A null or empty array on the device falls back to the default, e.g. {3000, 3000} ms.
        if (retryInterval == null || retryInterval.length == 0) {
            retryInterval = m_defaultRetryInterval;
        }
        
        // Always SNMP version 1 for this overload.
        return createSNMPHost(device, retryInterval, 1);
    }
    
    
    /**
     * Create SNMP host with host and community parameters from arguments and retry intervals 
     * from device
     * 
     * @param hostAddress
     * @param community
     * @param device
     */
    public static SNMPHost createSNMPHost(String hostAddress, String community, DeviceProperties device) {
        // Host and community come from the arguments; only the retry intervals come from the
        // device.
        SNMPHost host = new SNMPHost(hostAddress, community, 1);
        int[] retryInterval = device.getRetryIntervals();
        if (retryInterval == null || retryInterval.length == 0) {
            retryInterval = m_defaultRetryInterval;
        }
        host.setRetryIntervals(retryInterval);
        return host;
    }
}
