package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.Vector;

/**
 * ePMP node whose master/slave role is read from "wirelessInterfaceMode"; subclasses supply the
 * master value.
 */
public abstract class CanopyNetworkElementNode_EPMPBase extends CanopyNetworkElementNode {
    /** constructor
     */
    protected CanopyNetworkElementNode_EPMPBase(){
	}
	
    /** refresh ePMP device parameters
     * @param p_devProperties - current device properties
     * @param p_devInfo - device information
     * @param task - current SWUpdateTask object
     * @return true, if everything went well
     */
	protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
		if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
			return false;
		
		// These four are copied with no try/catch, so an exception here leaves the method.
		// "numOfSTA" is stored under the name "slaveCounter".
		this.setProperty("gpsSyncStatus", p_devProperties.getProperty("gpsSyncStatus"));
		this.setProperty("detectedParent", p_devProperties.getProperty("detectedParent"));
		this.setProperty("gpsStatus", p_devProperties.getProperty("gpsStatus"));
		this.setProperty("slaveCounter", p_devProperties.getProperty("numOfSTA"));
		
		// With auto update status 0 the refresh stops here and still reports success.
		if (task.getAutoUpdateStatus() == 0)
			return true;
		
		// A cancelled task marks the node state 0 "Refresh Canceled" but returns true, so callers
		// do not treat it as a failure.
		if (task.isCanceled()) {
			this.updateState(0, "Refresh Canceled");
			return true;
		}
		
		if ("ePMP_STA".equals(p_devProperties.getProperty("DeviceType"))) {
			try {
				this.setProperty("detectedParent", p_devProperties.getProperty("detectedParent"));
			}
			catch (Exception exc) {}
		}
		
		try {
			// The mode is stored only on this path, after the auto update and cancel checks.
			this.setProperty("wirelessInterfaceMode", p_devProperties.getProperty("wirelessInterfaceMode"));
			this.setProperty("detectedParent", p_devProperties.getProperty("detectedParent"));
		}
		catch (Exception exc) {}
		return true;
	}
	
    /** get pattern for master mode. This value is overriden by inherited classes.
     * @return String
     */
	protected abstract String getMasterModePattern();
	
    /** check if device is an master device.
     * @return true, if device is an master device
     */
	public boolean isMasterDevice(){
		// A missing interface mode means not master.
		String temp = this.getProperty("wirelessInterfaceMode", false);
		if (temp == null)
			return false;		
		return temp.equals(getMasterModePattern());
	}
	
    /** get linked master or slave node
     * @return linked CanopyNetworkElementNode_EPMPBase node
     */
	public CanopyNetworkElementNode_EPMPBase getLinkedNode(){
		String temp = this.getProperty("wirelessInterfaceMode", false);
		if ((temp == null) || (temp.length() == 0))
			return null;				
		boolean isMaster = (temp.equals(this.getMasterModePattern()));
		if (isMaster) {
			// Master side: only children of type CanopyNetworkElementNode_EPMP_SM whose
			// "detectedParent" equals this node's "deviceESN" count; the first one is returned.
			int cnt = this.getChildCount();
			temp = this.getProperty("deviceESN", false);
			if (temp == null)
				return null;
			for (int i = 0; i < cnt; i++) {
				CanopyNetworkElementNode ch = (CanopyNetworkElementNode)this.getChildAt(i);
				if ((ch == null) || !(ch instanceof CanopyNetworkElementNode_EPMP_SM))
					continue;
				String temp2 = ch.getProperty("detectedParent", false);
				if (temp2 != null)
					temp2 = temp2.replaceAll(":", "").trim();
				if ((temp2 == null) || !temp2.equals(temp))
					continue;
					return (CanopyNetworkElementNode_EPMP_SM)ch;				
			}
		}
		else {
			// Slave side: the parent must be a CanopyNetworkElementNode_EPMP_SM whose "deviceESN"
			// equals this node's "detectedParent".
			CanopyNetworkElementNode parent = (CanopyNetworkElementNode)getParent();
			if ((parent == null) || !(parent instanceof CanopyNetworkElementNode_EPMP_SM))
				return null;
			temp = this.getProperty("detectedParent", false);
			if (temp != null)
				temp = temp.replaceAll(":", "").trim();
			if ((temp == null) || (temp.length() == 0))
				return null;
			String temp2 = parent.getProperty("deviceESN", false);
			if ((temp2 == null) || !temp2.equals(temp))
				return null;
			return (CanopyNetworkElementNode_EPMP_SM)parent;
		}
		return null;
	}
	
    /** link master and slave node in tree model.
     *  move linked node into the tree model at the right position
     * @return true, if linked node is found
     */
	public boolean linkMasterSlaveNode(CanopyNetworkElementNode root){
		// An existing link means nothing is moved, and the method returns false.
		CanopyNetworkElementNode_EPMPBase exNode = this.getLinkedNode();
		if (exNode != null)
			return false;
		String temp = this.getProperty("wirelessInterfaceMode", false);
		if ((temp == null) || (temp.length() == 0))
			return false;			
		boolean isMaster = (temp.equals(this.getMasterModePattern()));
		String currentESN = this.getProperty("deviceESN", false);
		if (isMaster && ((currentESN == null) || (currentESN.length() == 0)))
			return false;
		String currentTargetMAC = this.getProperty("detectedParent", false);
		// Colons and surrounding blanks are removed so the target compares with "deviceESN". For
		// example "0A:1B:2C" becomes "0A1B2C".
		if (currentTargetMAC != null)
			currentTargetMAC = currentTargetMAC.replaceAll(":", "").trim();
		if (!isMaster && ((currentTargetMAC == null) || (currentTargetMAC.length() == 0)))
			return false;
		Vector children = root.getChildren();
		if ((children == null) || (children.isEmpty()))
			return false;
		CanopyNetworkTreeModel model = this.getModelReference();
		for (int i = 0; i < children.size(); i++) {
			CanopyNetworkElementNode ch = (CanopyNetworkElementNode)children.get(i);
			if (!(ch instanceof CanopyNetworkElementNode_EPMPBase))
				continue;
			if (isMaster) {				
				temp = ch.getProperty("detectedParent", false);
				// The child's "detectedParent" gets the same colon stripping before it is compared
				// with this master's ESN.
				if (temp != null)
					temp = temp.replaceAll(":", "").trim();
				if ((temp == null) || !temp.equals(currentESN))
					continue;
				// The removal is announced before the detach, so listeners still see the old
				// position.
				if (model != null) {
					model.fireNodeRemoved(ch);
				}
				ch.removeFromParent();
				this.add(ch);
				if (model != null)
					model.fireExpandTreeNode(this);
				return true;
			}
			else {			   
				// "deviceESN" is compared as is, while only the target side has its colons
				// stripped.
				temp = ch.getProperty("deviceESN", false);
				if ((temp == null) || !temp.equals(currentTargetMAC))
					continue;
				if (model != null) {
					model.fireNodeRemoved(this);
				}
				this.removeFromParent();
				ch.add(this);
				if (model != null)
					model.fireExpandTreeNode(ch);
				return true;
			}
		}
		return false;
	}
	
    /** create device property for ePMP device
     * @param task - current SWUpdateTask object
     * @param qAuto - flag passed on to the base implementation
     * @return DeviceProperties object
     */
	public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {
		   // Adds the interface mode and detected parent to the base properties. A null base
		   // result gives null.
		   DeviceProperties retVal = super.createDeviceProperties(task, qAuto);
		   if (retVal == null)
			   return null;
		   retVal.setProperty("wirelessInterfaceMode", this.getProperty("wirelessInterfaceMode", false));
		   retVal.setProperty("detectedParent", this.getProperty("detectedParent", false));
		   return retVal;
	   }
	
    /** create device property of the linked ePMP device
     * @param task - current SWUpdateTask object
     * @param qAuto - flag passed on to the base implementation
     * @return DeviceProperties object
     */
	public DeviceProperties createLinedDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {
		// Null when no linked node is found in the tree.
		CanopyNetworkElementNode_EPMPBase node = getLinkedNode();
		if (node == null)
			return null;
		return node.createDeviceProperties(task, qAuto);
	}
}
