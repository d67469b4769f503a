package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Remove the feature to be kept from the feature uninstall list.
 * @see com.zerog.ia.api.pub.CustomCodeAction
 */
public class RemoveFeature extends CustomCodeAction {
    private static final String FEATURE_POSTGRESQL = "PostgreSQL";

    /**
     * Override com.zerog.ia.api.pub.CustomCodeAction.install(InstallerProxy)
     */
    public void install(InstallerProxy ip) throws InstallException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Removes every entry containing the feature to be kept from the feature uninstall list.
     *
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
        String udata = up.substitute("$FEATURE_UNINSTALL_LIST$");
        if (udata == null || udata.length() == 0) {
            return;
        }

        String postdbkey = up.substitute("\u0024KEEP_FEATURE$");
        if (postdbkey == null || postdbkey.length() == 0) {
            postdbkey = FEATURE_POSTGRESQL;
        }

        // This is a cheap whole-string check: if the key appears nowhere, the list is left
        // untouched.
        int pos = udata.indexOf(postdbkey);
        if (pos < 0) {
            // if not exist, return
            return;
        }

        // generate a new list without the kept feature
        String[] dbkeys = udata.split(",");
        String newlist = null;
        for (int i = 0; i < dbkeys.length; i++) {
            // The match is by substring, so key "PostgreSQL" also drops an entry such as
            // "PostgreSQLClient".
            if (dbkeys[i] == null || dbkeys[i].indexOf(postdbkey) >= 0) {
                continue;
            }

            if (newlist == null) {
                newlist = dbkeys[i];
            } else {
                // For example, "A,PostgreSQL,B" becomes "A,B", with no leading comma because the
                // first kept entry starts the list.
                newlist += ("," + dbkeys[i]);
            }
        }

        // If every entry matched, newlist is still null and is stored as null.
        up.setVariable("$FEATURE_UNINSTALL_LIST$", newlist);
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "Remove uninstall feature";
    }
}
