/*
 * Stand-in for the auto-update class a firmware package carries for radios before release 12
 * (the device maker's packages are not available). Named by the stand-in package's manifest
 * ("<device key>-AutoUpdateImplementer", beside "-AutoUpdateManager=CanopyAutoUpdateManager") and
 * built into it by PackageBuilder. The legacy manager enables SM auto-update itself over UDP 2501
 * with the action list of the device's current auto-update action: this class puts the files on
 * the AP as StandInAutoUpdater does, then queues that action in place of the SNMP enable.
 */
package stubs.firmware;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;

public class StandInLegacyAutoUpdater extends StandInAutoUpdater
{
	protected String m_actionList = null;

	public boolean transferFiles(DeviceProperties p_devProperties, PackageFile p_packageFile,
								IUpdateLog p_Logger, String transferFiles, String actionList)
	{
		m_actionList = actionList;
		return super.transferFiles(p_devProperties, p_packageFile, p_Logger, transferFiles, actionList);
	}

	/**
	 * Queues the enable action (a copy of the device's auto-update properties with the action
	 * list) for the legacy manager to send.
	 */
	protected boolean programDevice(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
		AutoUpdateProperties action = p_devProperties.getBaseAutoUpdateProperties().cloneAutoUpdateProperties();
		action.setProperty(AutoUpdateProperties.PROP_AU_ACTION_LIST, m_actionList);
		p_devProperties.enqueueAutoUpdateAction(action);
		return true;
	}
}
