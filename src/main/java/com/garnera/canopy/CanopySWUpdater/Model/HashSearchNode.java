/*
 * Wraps a device's ESN and host address as a map key, so status records coming back for a device
 * can find the matching tree node. A key is built either from a tree node's
 * "deviceESN"/"hostAddress" properties or from discovered DeviceProperties "ESN"/"HostAddress".
 * Keys compare by ESN when both carry one and fall back to the IP address; otherwise a key matches
 * only itself.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

public class HashSearchNode {
    
    public String m_esn = null;
    public String m_ip = null;
    
    public HashSearchNode(CanopyNetworkElementNode node) {
        this.m_esn = node.getProperty("deviceESN",false);
        this.m_ip = node.getProperty("hostAddress",false);
    }

    public HashSearchNode(DeviceProperties device)
    {
        this.m_esn = device.getProperty("ESN");
        this.m_ip = device.getProperty("HostAddress");
    }

    @Override
    public int hashCode()
    {
        if ((m_esn == null) && (m_ip == null))
        {
            return super.hashCode();
        }
        else if (m_ip == null)
        {
            return m_esn.hashCode();
        }
        else if (m_esn == null)
        {
            return m_ip.hashCode();
        }
        else
        {
            // The hash uses the ESN when present, as equals compares ESNs when both keys have
            // one.
            return m_esn.hashCode();
        }
    }
    
    // Matches on ESN when both sides have one, otherwise on IP address
    @Override
    public boolean equals(Object o)
    {
        // For example, two keys with the same ESN but different host addresses are equal, because
        // the ESN comparison decides before any IPs are checked.
        HashSearchNode node = (HashSearchNode)o;
        if ((node.m_esn != null) && (m_esn != null))
        {
            return node.m_esn.equals(m_esn);
        }
        else if ((node.m_ip != null) && (m_ip != null))
        {
            return node.m_ip.equals(m_ip);
        }
        else
        {
            return super.equals(o);
        }
    }
    
}
