/*
 * A file-server settings pane that is switched active, names its server type and moves values
 * through Properties.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.util.Properties;

public interface IFileSvrConfPane {
    public boolean isActive();

    public void setActive(boolean active);

    public String getFileServerType();

    public void refreshProperties(Properties properties);

    public void saveProperties(Properties properties);
}
