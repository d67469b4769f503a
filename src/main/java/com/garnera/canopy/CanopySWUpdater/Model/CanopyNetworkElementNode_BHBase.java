package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.Vector;

/**
 * Backhaul node whose master/slave pairing is read from "masterSlaveMode"; subclasses supply the
 * value that marks a master.
 */
public abstract class CanopyNetworkElementNode_BHBase extends CanopyNetworkElementNode {
    /** constructor
     */
    protected CanopyNetworkElementNode_BHBase(){
    }

    /** refresh backhaul device properties. please see CanopyNetworkElementNode.refreshNetworkStatusImpl
     */
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
        // The base refresh runs first; if it fails, no backhaul property is copied and the failure
        // is passed up.
        if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
            return false;
        // Only for these three device types is "registeredTo" also stored as "detectedParent".
        // Other types keep whatever "detectedParent" they had.
        if ("BHUL450".equals(p_devProperties.getProperty("DeviceType")) || "PTP 450i".equals(p_devProperties.getProperty("DeviceType")) || "PTP 450b".equals(p_devProperties.getProperty("DeviceType"))) {
            try {
                this.setProperty("detectedParent", p_devProperties.getProperty("registeredTo"));
            }
            catch (Exception exc) {}
        }
        // Both values are copied together; any exception in either setter is swallowed, so the
        // refresh still returns true.
        try {
            this.setProperty("masterSlaveMode", p_devProperties.getProperty("masterSlaveMode"));
            this.setProperty("registeredTo", p_devProperties.getProperty("registeredTo"));
        }
        catch (Exception exc) {}
        return true;
    }

    /** get Master Mode Pattern. this function will be overridden by other class */
    protected abstract String getMasterModePattern();

    /** check if current device is a master device
     * @return true, if device is master device
     */
    public boolean isMasterDevice(){
        // A missing mode means not master. An empty string is compared normally and matches only
        // if the pattern is empty.
        String temp = this.getProperty("masterSlaveMode", false);
        if (temp == null)
            return false;        
        return temp.equals(getMasterModePattern());

    }

    /** get linked slave or master node
     *  Search the linked slave node in the child nodes for master device and in the parent node for slave device
     * @return CanopyNetworkElementNode_BHBase object
     */
    public CanopyNetworkElementNode_BHBase getLinkedNode(){
        // Without a mode the node cannot tell which direction to search, so there is no link.
        String temp = this.getProperty("masterSlaveMode", false);
        if ((temp == null) || (temp.length() == 0))
            return null;                
        boolean isMaster = (temp.equals(this.getMasterModePattern()));
        if (isMaster) {
            // Master side: the linked slave is the first backhaul child whose "registeredTo"
            // equals this node's "deviceESN". Only the first match is returned.
            int cnt = this.getChildCount();
            temp = this.getProperty("deviceESN", false);
            if (temp == null)
                return null;
            for (int i = 0; i < cnt; i++) {
                CanopyNetworkElementNode ch = (CanopyNetworkElementNode)this.getChildAt(i);
                // Children that are not backhaul nodes are skipped, so the cast on return cannot
                // fail.
                if ((ch == null) || !(ch instanceof CanopyNetworkElementNode_BHBase))
                    continue;
                String temp2 = ch.getProperty("registeredTo", false);
                if ((temp2 == null) || !temp2.equals(temp))
                    continue;
                    return (CanopyNetworkElementNode_BHBase)ch;                
            }
        }
        else {
            // Slave side: only the direct parent is checked, and it must be a backhaul node whose
            // "deviceESN" equals this node's "registeredTo".
            CanopyNetworkElementNode parent = (CanopyNetworkElementNode)getParent();
            if ((parent == null) || !(parent instanceof CanopyNetworkElementNode_BHBase))
                return null;
            temp = this.getProperty("registeredTo", false);
            if ((temp == null) || (temp.length() == 0))
                return null;
            String temp2 = parent.getProperty("deviceESN", false);
            if ((temp2 == null) || !temp2.equals(temp))
                return null;
            return (CanopyNetworkElementNode_BHBase)parent;
        }
        return null;
    }

    /** link Master Slave Node in tree model.
     *  move linked node into the tree model at the right position
     * @return true, if linked node is found
     */
    public boolean linkMasterSlaveNode(CanopyNetworkElementNode root){
        // Nothing moves if the node is already linked in place; false then means "no move", not
        // "no partner".
        CanopyNetworkElementNode_BHBase exNode = this.getLinkedNode();
        if (exNode != null)
            return false;
        String temp = this.getProperty("masterSlaveMode", false);
        if ((temp == null) || (temp.length() == 0))
            return false;           
        boolean isMaster = (temp.equals(this.getMasterModePattern()));
        String currentESN = this.getProperty("deviceESN", false);
        // A master needs its own ESN, which slaves point to. A slave needs a target, which is
        // checked just below.
        if (isMaster && ((currentESN == null) || (currentESN.length() == 0)))
            return false;
        String currentTargetMAC = this.getProperty("registeredTo", false);
        if (!isMaster && ((currentTargetMAC == null) || (currentTargetMAC.length() == 0)))
            return false;
        // Only the direct children of root are searched, not deeper levels.
        Vector children = root.getChildren();
        if ((children == null) || (children.isEmpty()))
            return false;
        CanopyNetworkTreeModel model = this.getModelReference();
        for (int i = 0; i < children.size(); i++) {
            CanopyNetworkElementNode ch = (CanopyNetworkElementNode)children.get(i);
            if (!(ch instanceof CanopyNetworkElementNode_BHBase))
                continue;
            if (isMaster) {                
                temp = ch.getProperty("registeredTo", false);
                if ((temp == null) || !temp.equals(currentESN))
                    continue;
                // The removal event is fired before the node is detached, while it still has its
                // old parent and index. The model may be null, and then the tree changes without
                // events.
                if (model != null) {
                    model.fireNodeRemoved(ch);
                }
                // The matching slave is moved from root under this master, then the master is
                // expanded.
                ch.removeFromParent();
                this.add(ch);
                if (model != null)
                    model.fireExpandTreeNode(this);
                return true;
            }
            else {               
                // Slave side: the matching master is found by its ESN equal to this node's
                // "registeredTo". This node then moves under that master.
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
        // No root child matched; the tree is left unchanged.
        return false;
    }

    /** create device property
     *  adds master/slave mode and registration target to the base properties
     * @param task - the SWUpdateTask object
     * @param qAuto - flag passed on to the base implementation
     * @return DeviceProperties object
     */
    public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {
        // Adds only the two pairing properties to the base result. If the base returns null, null
        // is passed on.
        DeviceProperties retVal = super.createDeviceProperties(task, qAuto);
        if (retVal == null)
            return null;
        retVal.setProperty("masterSlaveMode", this.getProperty("masterSlaveMode", false));
        retVal.setProperty("registeredTo", this.getProperty("registeredTo", false));
        return retVal;
    }

    /** create linked device property
     * @param task - the SWUpdateTask object
     * @param qAuto - flag passed on to the base implementation
     * @return DeviceProperties object
     */
    public DeviceProperties createLinedDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto){
        // Null when there is no linked node. Otherwise the properties are built by the linked
        // node's own createDeviceProperties.
        CanopyNetworkElementNode_BHBase node = this.getLinkedNode();
        if (node == null)
            return null;
        return node.createDeviceProperties(task, qAuto);
    }
}
