package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.JElementTypes;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import junit.framework.TestCase;

import stubs.device.DeviceStandIn;

/**
 * Update > Http Server Configure, the "AP" and "HTTP" file server panes of Update > Configure
 * with the auto-update image order, and the right-click View Component Versions of a PTP 810
 * discovered from the stand-in (needs a display: xvfb).
 */
public class UpdateSettingsDialogsTest extends TestCase {

    public void testHttpServerStartSettingKept() throws Exception {
        final Properties prop = new Properties();
        CNUTHttpServer server = CNUTHttpServer.getInstance();
        server.setStartupConfig(CNUTHttpServer.HTTP_SERVER);
        server.setHostname(CNUTHttpServer.getDefaultLocalIP());
        prop.setProperty("HTTPServer", server.getHostname());
        prop.setProperty("startServer", "true");
        edt(new Runnable() { public void run() {
            JDlgHttpServerConf dlg = new JDlgHttpServerConf(null, prop);
            click(dlg, "Start server by default");
            click(dlg, "Close");
        }});
        // what the next start reads to leave the server off
        assertEquals("false", prop.getProperty("startServer"));
    }

    public void testAccessPointPaneWritesSettingsAndImageOrder() throws Exception {
        final JWndMain wnd = MainWindowDialogsTest.mainWindow();
        final Properties prop = wnd.getProperties();
        prop.setProperty("file_server_type", "AP");
        prop.setProperty("max_num_sm", "5");
        edt(new Runnable() { public void run() {
            JDlgConfigureUpdate dlg = new JDlgConfigureUpdate(wnd, true);
            click(dlg, "Use Passive FTP for Transferring Files (Legacy Packages Only)");
            click(dlg, "Order by Registered SM Number");
            JTable order = (JTable) MainWindowDialogsTest.find(dlg, JTable.class, null);
            order.setRowSelectionInterval(0, 0);
            click(dlg, "Move Down");
            // the image moved up to the top is not used
            order.setValueAt(Boolean.FALSE, 0, 0);
            click(dlg, "OK");
        }});
        assertEquals("AP", prop.getProperty("file_server_type"));
        assertEquals("true", prop.getProperty("ftp_passive_mode"));
        assertEquals("true", prop.getProperty("OrderBySMNum"));
        assertNull(prop.getProperty("max_num_sm"));
        assertTrue(wnd.getAutoupdateImageOrder(), wnd.getAutoupdateImageOrder().startsWith("SMboot.bin;c25_fskboot.image;"));
        assertTrue(wnd.getAutoupdateIndexOrder(), wnd.getAutoupdateIndexOrder().startsWith("1;6;"));

        // saving the settings keeps the order for the next start
        edt(new Runnable() { public void run() {
            wnd.getEnvironmentVariables();
        }});
        String xml = new String(java.nio.file.Files.readAllBytes(new File(System.getProperty("CANOPY_NETWORK_UPDATER_HOME"), "pref/autoupdate.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.indexOf("name=\"PMP100SM(P10)\" selected=\"false\"") > 0);
        assertTrue(xml, xml.indexOf("PMP100SM(P10)") < xml.indexOf("PMP100SM(P7/P8/P9)"));
    }

    public void testHttpPaneWritesAllImagesSettings() throws Exception {
        final JWndMain wnd = MainWindowDialogsTest.mainWindow();
        final Properties prop = wnd.getProperties();
        prop.setProperty("file_server_type", "HTTP");
        prop.remove("httpAllImage");
        final String[] notice = new String[1];
        // the server is down: OK warns and still saves
        Timer closer = new Timer(100, new ActionListener() { public void actionPerformed(ActionEvent e) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? (JOptionPane) MainWindowDialogsTest.find((Container) w, JOptionPane.class, null) : null;
                if (pane != null) {
                    notice[0] = String.valueOf(pane.getMessage());
                    w.dispose();
                }
            }
        }});
        closer.start();
        edt(new Runnable() { public void run() {
            JDlgConfigureUpdate dlg = new JDlgConfigureUpdate(wnd, true);
            click(dlg, "Update With All Images");
            ((JComboBox) MainWindowDialogsTest.find(dlg, JComboBox.class, "20")).setSelectedItem("5");
            click(dlg, "OK");
        }});
        closer.stop();
        assertTrue(notice[0], notice[0].startsWith("CNUT Http Server is down!"));
        assertEquals("HTTP", prop.getProperty("file_server_type"));
        assertEquals("true", prop.getProperty("httpAllImage"));
        assertEquals("5", prop.getProperty("max_num_sm"));
    }

    public void testComponentVersionsOfDiscoveredPTP810() throws Exception {
        final JWndMain wnd = MainWindowDialogsTest.mainWindow();
        DeviceStandIn.start(new File("target/standin-componentversions"), "stubs/devices/ptp810.properties");
        CanopyNetworkElementNode ptp;
        try {
            ptp = new JElementTypes().createNewElement("PTP 810");
            ptp.setProperty("hostAddress", "127.0.0.8");
            wnd.getNetworkModel().getNetworkRootElement().add(ptp);
            ptp.setSelected(Boolean.TRUE);
            JWndMain.SWUpdateTask task = wnd.new SWUpdateTask(wnd, "Refresh Selected Network Elements", "Start", 0, 100,
                    JWndMain.SWUpdateTask.SELECTED_NETWORK_ELEMENTS, JWndMain.SWUpdateTask.TASK_REFRESH_NETWORK_ELEMENT);
            task.start();
            task.join(60000);
        } finally {
            DeviceStandIn.stop();
        }
        // the dialog's table, without showing the (modal) dialog
        JTable table = new ComponentVersionsDialog(ptp) {
            protected void initComponents() {
            }
        }.getVersionsTable();
        assertEquals(6, table.getRowCount());
        assertEquals("KERNEL", table.getValueAt(0, 0));
        assertEquals("KERNEL 2.6.1", table.getValueAt(0, 1));
        assertEquals("PTP810 04.2.1", table.getValueAt(1, 1));
        // the bootloader runs from bank 2
        assertEquals("BOOTLOADER", table.getValueAt(5, 0));
        assertEquals("BOOT 1.1", table.getValueAt(5, 1));
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void click(Container c, String text) {
        AbstractButton b = (AbstractButton) MainWindowDialogsTest.find(c, AbstractButton.class, text);
        assertNotNull(text, b);
        b.doClick();
    }
}
