/*
 * Common parent of the WiMaxNetworkElementNode_* node types; it adds no members to
 * CanopyNetworkElementNode.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

public class WiMaxNetworkElementNode
extends CanopyNetworkElementNode
{
}
