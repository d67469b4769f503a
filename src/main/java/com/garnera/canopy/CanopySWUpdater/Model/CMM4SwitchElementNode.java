/*
 * Network-element node for a CMM4 switch, shown with a generic switch icon. Its device properties
 * also carry the task's TFTP root folder and server address when the task supplies them.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import javax.swing.ImageIcon;

public class CMM4SwitchElementNode extends CanopyNetworkElementNode {
	private static javax.swing.ImageIcon m_defaultIcon = new javax.swing.ImageIcon(CanopyNetworkElementNode.class.getResource("icons/genericswitch.png"));
	public CMM4SwitchElementNode(){
		super();
		super.setIcon(m_defaultIcon);
	}
	public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {
		DeviceProperties retVal = super.createDeviceProperties(task, qAuto);
		// A null result from the base class is passed on unchanged, and the TFTP settings are
		// skipped.
		if ( retVal == null ) {
			return null;
		}
		if( task.getTftpRootFolder() != null ){
			retVal.setProperty("DefaultTFTPRoot", task.getTftpRootFolder());
		}
		if( task.getTftpServerIP() != null ){
			retVal.setProperty("DefaultTFTPServer", task.getTftpServerIP());
		}
		return retVal;
	}
}
