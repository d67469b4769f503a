package com.garnera.canopy.CanopySWUpdater.GUI;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens a web address in the desktop's web browser.
 */
public class BrowserLauncher {

    /**
     * A desktop without a browser, or a bad address, is reported in a message box over the given
     * component.
     */
    public static void open(String url, Component parent) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(parent, "Cannot open web page " + url + ",\n" + e.toString(), "Open Web Page", JOptionPane.ERROR_MESSAGE);
        }
    }
}
