/*
 * When the registered component locations variable holds a comma-separated list, narrows it to the
 * first listed directory that contains the uninstaller file, writing that trimmed path back into
 * the same variable. The uninstall hook and both status messages do nothing beyond returning empty
 * values.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Select one registered location if multi-locations.
 * 
 * @see com.zerog.ia.api.pub.CustomCodeAction
 */
public class SelectRegLocation extends CustomCodeAction {

    /**
     * Override com.zerog.ia.api.pub.CustomCodeAction.install(InstallerProxy)
     */
    public void install(InstallerProxy ip) throws InstallException {
        String tlist = ip.substitute("$REG_COMPONENT_LOCATIONS$");
        ip.substitute("$USER_INSTALL_DIR$");
        String name = ip.substitute("$UNINSTALLER_NAME$");
        // A list with no comma is treated as a single location and left as it is.
        if (tlist == null || tlist.indexOf(",") < 0) {
            return;
        }
        
        if (name == null || name.length() == 0) {
            // The uninstaller name falls back to "Uninstall" as the file probed in each directory.
            name = "Uninstall";
        }
        
        String[] tarray = tlist.split(",");
        for (int i = 0; i < tarray.length; i++) {
            if (tarray[i] == null || tarray[i].trim().length() <= 0) {
                continue;
            }
            
            // For example, the entry " /opt/app " with name Uninstall probes "/opt/app/Uninstall".
            String tapath = tarray[i].trim() + "/" + name;
            File tfile = new File(tapath);
            System.out.println(tfile);
            System.err.println(tfile);
            if (tfile.exists()) {
                // Only the first match is kept, so list order decides; if no entry matches, the
                // variable keeps the full list.
                ip.setVariable("$REG_COMPONENT_LOCATIONS$", tarray[i].trim());
                
                break;
            }
        }
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }
}
