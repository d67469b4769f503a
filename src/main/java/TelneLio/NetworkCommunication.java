package TelneLio;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;

/**
 * A class that retrieves device information over the network.
 */
public class NetworkCommunication {

	/**
	 * Method for getting the information about the selected unit
	 * 
	 * @param el
	 *            Element to retrieve the information on
	 * @return true if successful, otherwise false
	 */
	public boolean getElementInfo(NetworkElement el) {
		String hostAddress = el.PROPERTIES.getProperty("Host Address");
		DeviceInfo devInfo = new DeviceInfo();
		// An unreachable device returns false before any query, and the element is left unchanged.
		if (!devInfo.isDeviceUp(hostAddress, el.PROPERTIES.getProperty("Device Type", ""))) {
			return false;
		}
		DeviceProperties retVal = new DeviceProperties();
		retVal = devInfo.getDeviceInfo(hostAddress, el.getSNMPAccount(), el.getUserAccount(),
				el.getDeviceType());
		// A failed query returns false and leaves the element unchanged.
		if (retVal == null) {
			return false;
		}
		el.updateElement(retVal);
		return true;
	}

	/**
	 * Adds one child for each registered unit that updateLUID accepts. It always returns true,
	 * even when the list is null or empty.
	 */
	public boolean getSMInfo(NetworkElement el) {
		el.PROPERTIES.getProperty("Host Address");
		el.PROPERTIES.getProperty("SNMP Community");
		String password = el.PROPERTIES.getProperty("Password");
		DeviceInfo devInfo = new DeviceInfo();
		DeviceProperties_LUID[] LUIDs = devInfo.getAPRegisteredSMList(el.getDeviceProperties());
		int numSM = 0;
		if (LUIDs != null) {
			numSM = LUIDs.length;
		}
		for (int iLoop = 0; iLoop < numSM; iLoop++) {
			// create a new element for each unit
			NetworkElement child = new NetworkElement();
			// The child gets the parent's password first; restorePassword is applied after that.
			if (child.updateLUID(LUIDs[iLoop], el)) {
				// add to the network element
				el.addChild(child);
				// set the password for look up purposes
				child.setPassword(password);
				// restore the cached password for the child
				PasswordCache.restorePassword(child);
			}
		} // end for each child
		return (true);
	}

}
