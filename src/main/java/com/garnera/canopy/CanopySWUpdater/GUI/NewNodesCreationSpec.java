/*
 * Holds what is needed to create new nodes: IP ranges, optional login and SNMP accounts, and a
 * sample node used as a template. createNode builds one node per call from that sample.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.net.IPAddressRangeSet;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

/**
 * help hold the information needed to create new canopy nodes
 */
public class NewNodesCreationSpec {
	public IPAddressRangeSet m_IpRanges = null;
	public UserLoginAccount m_userAccount = null;
	public SNMPSecurityAccount m_snmpAccount = null;
	public CanopyNetworkElementNode m_sampleNode = null;

	public CanopyNetworkElementNode createNode (String ip, CanopyNetworkElementNode parentNode) throws Exception {
		// The sample's typeClassName property names the concrete class, which is loaded and
		// created through its no-argument constructor; any failure to load or create it is thrown
		// to the caller.
		Class objectFactory =  Class.forName( m_sampleNode.getProperty("typeClassName", false));
		CanopyNetworkElementNode node = (CanopyNetworkElementNode)objectFactory.newInstance();
		// All sample properties are copied first, so the hostAddress set next overrides the
		// sample's value.
		node.getProperties().putAll(m_sampleNode.getProperties());
		node.setProperty("hostAddress", ip);
		if(m_userAccount != null ) node.setUserAccount(m_userAccount);
		if(m_snmpAccount != null) node.setSNMPAccount(m_snmpAccount);
		if ( parentNode != null ) {
			parentNode.add(node);
			parentNode.getModelReference().fireExpandParentTreeNode(node);
		}
		return node;
	}
}
