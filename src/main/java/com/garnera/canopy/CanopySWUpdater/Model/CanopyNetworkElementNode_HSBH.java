/*
 * Point-to-point backhaul node that queues itself for a software update together with its linked
 * partner. masterSlaveMode "0" marks this unit as master and "1" as slave. In either mode the
 * partner's device properties are built and queued first, with the master's properties set as the
 * slave's uplink and the slave's as the master's downlink. The task progress then advances by one
 * update interval and this device is queued.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;

import java.util.LinkedList;

import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_HSBH extends CanopyNetworkElementNode_BHBase
{
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/hsbh.png"));

	public CanopyNetworkElementNode_HSBH()
	{
		super();
		super.setIcon(m_defaultIcon);
	}

	/**
	 * Returns false without changing state when the task is not valid for this node. Otherwise it
	 * returns true, even when no partner is linked.
	 */
	public boolean enqueueDevice(UpdateManager p_manager, JWndMain.SWUpdateTask task, boolean p_qAuto)
	{
		if (!isValidTask(task, p_qAuto))
			return false;

		updateState(1, "Queued...");

		DeviceProperties dev = createDeviceProperties(task, p_qAuto);

		String mode = getProperty("masterSlaveMode", false);

		// Any other mode, or no mode at all, queues only this device with no links.
		if ((mode != null) && mode.equals("0"))
		{
			// this is master AU.
			CanopyNetworkElementNode_BHBase slaveNode = getLinkedNode();

			if (slaveNode != null)
			{
				DeviceProperties slaveDev = slaveNode.createDeviceProperties(task, p_qAuto);
				slaveNode.updateState(1, "Queued...");
				task.appendLog("Queue PTP slave device: " + slaveNode.getProperty("hostAddress", false));

				// Linking and queueing of the partner happen only when its properties could be
				// built.
				if (slaveDev != null)
				{
					LinkedList upLinks = new LinkedList();
					upLinks.add(dev);

					slaveDev.setUpLinkDevices(upLinks);
					LinkedList downLinks = new LinkedList();
					downLinks.add(slaveDev);

					dev.setDownLinkDevices(downLinks);

					p_manager.queueDevice(slaveDev);
				}
			}
		}
		else if ((mode != null) && mode.equals("1"))
		{
			// this is slave AU
			CanopyNetworkElementNode_BHBase masterNode = getLinkedNode();

			if (masterNode != null)
			{
				DeviceProperties masterDev = masterNode.createDeviceProperties(task, p_qAuto);
				masterNode.updateState(1, "Queued...");
				task.appendLog("Queue PTP master device: " + masterNode.getProperty("hostAddress", false));

				if (masterDev != null)
				{
					LinkedList upLinks = new LinkedList();
					upLinks.add(masterDev);

					dev.setUpLinkDevices(upLinks);
					LinkedList downLinks = new LinkedList();
					downLinks.add(dev);

					masterDev.setDownLinkDevices(downLinks);

					p_manager.queueDevice(masterDev);
				}
			}
		}

		String hostAddress = getProperty("hostAddress", false);
		String msg = "Queue PTP device: " + hostAddress + " for updating";
		task.setProgress(task.getCurrentProgress() + task.getUpdateInterval(), msg, true);
		task.appendLog(msg);
		p_manager.queueDevice(dev);

		return true;
	}

	/**
	 * Returns the same value that enqueueDevice tests for its master branch.
	 */
	protected String getMasterModePattern()
	{
		return "0";
	}
}
