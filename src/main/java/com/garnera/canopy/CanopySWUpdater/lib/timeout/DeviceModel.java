package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import org.w3c.dom.Element;

/**
 * A device group of TimeOutConfigurations.xml: &lt;Device name="..." type="AP,SM,..."&gt;. The type
 * is a comma-separated list of device types, without blanks around the commas.
 */
public class DeviceModel {

    private String name;

    private String type;

    public DeviceModel(Element device) {
        name = device.getAttribute("name");
        type = device.getAttribute("type");
    }

    public void saveToXML(Element device) {
        device.setAttribute("name", name);
        device.setAttribute("type", type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return name;
    }
}
