/*
 * Gathers device data through the discovery library. getElementInfo checks that the device
 * answers, reads its properties and copies them into the NetworkElement. getSMInfo reads the AP's
 * registered SM list and attaches each accepted entry as a child element that carries the AP's
 * password.
 */
package src;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;

public class NetworkCommunication {

    public boolean getElementInfo(NetworkElement el) {
        String hostAddress = el.PROPERTIES.getProperty("Host Address");
        String snmp = el.PROPERTIES.getProperty("SNMP Community");
        String telnet = el.PROPERTIES.getProperty("Password");
        DeviceInfo devInfo = new DeviceInfo();

        // A missing "Device Type" is passed as an empty string.
        if (!devInfo.isDeviceUp(hostAddress,el.PROPERTIES.getProperty("Device Type",""))) {
            return false;
        }

        DeviceProperties retVal = new DeviceProperties();
        if (!devInfo.getDeviceInfo(hostAddress,snmp,telnet,retVal)) {
            return false;
        }
        el.updateElement(retVal);

        return true;
    }

    /**
     * Returns true even when the list is null or empty; in that case no children are added.
     */
    public boolean getSMInfo(NetworkElement el) {

        String hostAddress = el.PROPERTIES.getProperty("Host Address");
        String snmp = el.PROPERTIES.getProperty("SNMP Community");
        String telnet = el.PROPERTIES.getProperty("Password");

        DeviceInfo devInfo = new DeviceInfo();
        DeviceProperties_LUID [] LUIDs = devInfo.getAPRegisteredSMList(hostAddress,snmp);

        int numSM = 0;
        if (LUIDs != null) numSM = LUIDs.length;
        for (int iLoop = 0; iLoop < numSM; iLoop++) {
            NetworkElement child = new NetworkElement();
            // Only entries that updateLUID accepts become children. The AP password is set before
            // PasswordCache.restorePassword runs on the child.
            if (child.updateLUID(LUIDs[iLoop],el)) {
                el.addChild(child);
                child.setPassword(telnet);
                PasswordCache.restorePassword(child);
            }
        }

        return true;
    }
}
