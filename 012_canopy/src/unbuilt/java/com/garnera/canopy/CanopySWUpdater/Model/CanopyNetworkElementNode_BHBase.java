/*
 * Shared base for backhaul nodes that uses two properties read during refresh, "masterSlaveMode"
 * and "registeredTo", to pair a master with its slave in the tree. Subclasses supply the mode
 * string that means master through getMasterModePattern, and a node is master when its
 * "masterSlaveMode" equals it. A master's partner is a backhaul child whose "registeredTo" equals
 * the master's "deviceESN", and a slave's partner is a backhaul parent with that relation
 * reversed. refreshNetworkStatusImpl must have stored both properties before getLinkedNode or
 * linkMasterSlaveNode can find a pair, and createDeviceProperties copies them out again for an
 * update.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.Vector;

/**
 * Base class for BackHaul elements (BH/BH_scaler/6Mbps), 
 * handling the master/slave link between them.
 * 
 */
public abstract class CanopyNetworkElementNode_BHBase extends CanopyNetworkElementNode
{
    /**
     * Constructor
     */
    protected CanopyNetworkElementNode_BHBase()
    {
    }

    /**
     * refresh Additional Backhual Type Specific Information specific to BH
     */
    @Override
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, 
            DeviceInfo p_devInfo, JWndMain.SWUpdateTask task)
    {
        // When the base refresh fails, the method returns here and the two mode properties keep
        // their earlier values.
        if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
            return (false);
        
        // Any exception while copying the two properties is swallowed, and the refresh still
        // reports success.
        try
        {
            setProperty("masterSlaveMode", p_devProperties.getProperty("masterSlaveMode"));
            setProperty("registeredTo", p_devProperties.getProperty("registeredTo"));
        }
        catch (Exception ex)
        {
        }
        
        return (true);
    }


    /**
     * Value of "masterSlaveMode" that marks master mode; CanopyNetworkElementNode_BH returns "1",
     * so a BH node whose mode is "1" is master.
     */
    protected abstract String getMasterModePattern();
    
    /**
     * This func will check whether this BH node is a master or slave from "masterSlaveMode" 
     * @return true if the node is in master mode
     */
    public boolean isMasterDevice()
    {
        // A missing mode gives false, so a node that was never refreshed does not count as master.
        String mode = this.getProperty("masterSlaveMode", false);
        return (mode != null) && mode.equals( getMasterModePattern() );
    }
    
    public CanopyNetworkElementNode_BHBase getLinkedNode()
    {
        String mode = this.getProperty("masterSlaveMode", false);
        // Null or empty mode means no link; any other value that is not the master pattern is
        // treated as slave below.
        if(mode == null || mode.length() == 0)
            return null;
        
        boolean isMaster = mode.equals( getMasterModePattern() );
        if(isMaster)
        {
            //Search among the child
            int numChildren = this.getChildCount();
            String myESN = this.getProperty("deviceESN", false);
            // Without its own ESN a master cannot match any child.
            if(myESN == null)
                return null;
            
            for (int i=0;i < numChildren;i++)
            {
                // Only direct children are checked, and the first backhaul child registered to
                // this ESN is returned.
                CanopyNetworkElementNode node = (CanopyNetworkElementNode) getChildAt(i);
                if ( node != null && node instanceof CanopyNetworkElementNode_BHBase )
                {//For node whose type is a backhaul node.
                    String targetMAC = node.getProperty("registeredTo", false);
                    if(targetMAC != null && targetMAC.equals( myESN ))
                        return (CanopyNetworkElementNode_BHBase)node;
                }
            }
            return null;
        }
        else
        {
            //For slave node
            //Search among the parent
            CanopyNetworkElementNode node = (CanopyNetworkElementNode) getParent();

            // A slave looks only at its immediate parent, never further up the tree.
            if ( node != null && node instanceof CanopyNetworkElementNode_BHBase )
            {//For node whose type is a backhaul node.
                String targetMAC = this.getProperty("registeredTo", false);
                if(targetMAC == null || targetMAC.length() == 0)
                    return null;
                
                String parentESN = node.getProperty("deviceESN", false);
                if(parentESN != null && parentESN.equals( targetMAC ))
                    return (CanopyNetworkElementNode_BHBase)node;
            }
            return null;
        }
    }

    public boolean linkMasterSlaveNode( CanopyNetworkElementNode root )
    {
        // An already paired node returns false without moving anything, so repeated calls after a
        // successful link leave the tree as it is.
        CanopyNetworkElementNode_BHBase existingNode = getLinkedNode();
        if(existingNode != null)
            return false;

        String mode = this.getProperty("masterSlaveMode", false);
        if(mode == null || mode.length() == 0)
            return false;
        
        //search among the children for new node
        boolean isMaster = mode.equals( getMasterModePattern() );
        String myESN = this.getProperty("deviceESN", false);
        if(isMaster && (myESN == null || myESN.length() == 0))
            return false;

        String myTargetMAC = this.getProperty("registeredTo", false);
        if(!isMaster && (myTargetMAC == null || myTargetMAC.length() == 0))
            return false;
        
        // Candidates are only the direct children of root; deeper nodes are never considered.
        Vector children = root.getChildren();
        if(children == null || children.isEmpty())
            return false;

        CanopyNetworkTreeModel   ref = getModelReference();
        
        for(int i = 0; i < children.size(); i++)
        {
            CanopyNetworkElementNode node = (CanopyNetworkElementNode)children.get( i );
            if(node instanceof CanopyNetworkElementNode_BHBase)
            {
                if(isMaster)
                {
                    String childTargetMAC = node.getProperty("registeredTo", false);
                    if(childTargetMAC != null && childTargetMAC.equals( myESN ))
                    {//Matched
                        // Listeners hear of the removal while the node still sits under its old
                        // parent, then get the expand event after it is reattached.
                        if (ref != null)
                            ref.fireNodeRemoved(node);
                        
                        // Master case: the matching slave is moved under this node.
                        node.removeFromParent();
                        add(node);
                        if (ref != null)
                            ref.fireExpandTreeNode(this);
                        return true;
                    }
                }
                else
                {
                    String parentESN = node.getProperty("deviceESN", false);
                    if(parentESN != null && parentESN.equals( myTargetMAC ))
                    {//Matched
                        // Slave case: this node moves under the matching master found among the
                        // children of root.
                        if (ref != null)
                            ref.fireNodeRemoved(this);
                        
                        removeFromParent();
                        node.add( this );
                        if (ref != null)
                            ref.fireExpandTreeNode(node);
                        return true;
                    }
                }
            }
        }
        
        // No candidate matched, and the tree is unchanged.
        return false;
    }
    
    /**
     * Create DeviceProperties object for BH related fields
     */
    @Override
    public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto)
    {
        DeviceProperties retVal = super.createDeviceProperties(task, qAuto);
        
        // Both values are read without hierarchy search, so a node that was never refreshed passes
        // whatever getProperty gives for an unset key.
        retVal.setProperty("masterSlaveMode", this.getProperty("masterSlaveMode", false));
        retVal.setProperty("registeredTo", this.getProperty("registeredTo", false));
        return retVal;
    }
    
    public DeviceProperties createLinedDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto)
    {
        // Builds the properties of the paired node rather than of this one, or returns null when
        // no pair is linked.
        CanopyNetworkElementNode_BHBase node = getLinkedNode();
        if(node == null)
            return null;
        
        return node.createDeviceProperties(task, qAuto);
    }
}
