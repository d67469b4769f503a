package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;
import com.garnera.canopy.CanopySWUpdater.Model.JElementTypes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * The main window's move, schedule and tool-list dialogs and its two update settings panels,
 * each used once on a main window started as the program starts it (needs a display: xvfb).
 */
public class MainWindowDialogsTest extends TestCase {

    private static JWndMain s_wnd;
    private static volatile int s_launchedTarget = -1;

    public void testMoveSelectedElementsSurvivesSaveAndLoad() throws Exception {
        final JWndMain wnd = mainWindow();
        JElementTypes types = new JElementTypes();
        final CanopyNetworkElementNode group = types.createNewElement("Group");
        group.setProperty("hostAddress", "Tower 1");
        CanopyNetworkElementNode ap = types.createNewElement("AP");
        ap.setProperty("hostAddress", "127.0.0.2");
        CanopyNetworkTreeModel model = wnd.getNetworkModel();
        model.getNetworkRootElement().add(group);
        model.getNetworkRootElement().add(ap);
        ap.setSelected(Boolean.TRUE);

        edt(new Runnable() { public void run() {
            JDlgMoveNetworkElements dlg = new JDlgMoveNetworkElements(wnd, true);
            ((JTree) find(dlg, JTree.class, null)).setSelectionPath(new TreePath(group.getPath()));
            ((AbstractButton) find(dlg, AbstractButton.class, "Ok")).doClick();
        }});
        assertSame(group, ap.getParent());

        StringWriter out = new StringWriter();
        model.saveNetworkFile(out, 2);
        CanopyNetworkTreeModel loaded = new CanopyNetworkTreeModel();
        assertTrue(loaded.loadNetworkFile(new ByteArrayInputStream(out.toString().getBytes("UTF-8"))));
        CanopyNetworkElementNode group2 = (CanopyNetworkElementNode) loaded.getNetworkRootElement().getChildAt(0);
        assertEquals("Tower 1", group2.toString());
        assertEquals(1, group2.getChildCount());
        assertEquals("127.0.0.2", group2.getChildAt(0).toString());
    }

    public void testScheduledUpdateLaunchesChosenTarget() throws Exception {
        final JWndMain wnd = mainWindow();
        edt(new Runnable() { public void run() {
            JDlgScheduleNetworkUpdate dlg = new JDlgScheduleNetworkUpdate(wnd, false, JWndMain.SWUpdateTask.SELECTED_NETWORK_ELEMENTS);
            ((AbstractButton) find(dlg, AbstractButton.class, "Update Selected Network Branches")).doClick();
            dlg.m_ScheduledDate = new Date();
            ((AbstractButton) find(dlg, AbstractButton.class, "OK")).doClick();
        }});
        for (int i = 0; i < 50 && s_launchedTarget < 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(JWndMain.SWUpdateTask.SELECTED_NETWORK_BRANCHES, s_launchedTarget);
    }

    public void testRemovedToolLeavesMenuAndSettings() throws Exception {
        final JWndMain wnd = mainWindow();
        final ExternalToolSpec spec = new ExternalToolSpec();
        spec.m_name = "Echo Tool";
        spec.m_cmdLine = new String[] { "echo", "hello" };
        spec.network = wnd.getNetworkModel();
        spec.m_parent = wnd;
        edt(new Runnable() { public void run() {
            wnd.addTool(spec);
            // launching a tool saves the settings, the tool with them
            wnd.getEnvironmentVariables();
        }});
        assertEquals("Echo Tool", wnd.getProperties().getProperty("script_name_0"));

        edt(new Runnable() { public void run() {
            JDlgRemoveTool dlg = new JDlgRemoveTool(wnd, true);
            ((JList) find(dlg, JList.class, null)).setSelectedValue("Echo Tool", false);
            ((AbstractButton) find(dlg, AbstractButton.class, "Remove")).doClick();
            dlg.dispose();
            wnd.getEnvironmentVariables();
        }});
        assertNull(find(wnd.getToolsMenu().getPopupMenu(), AbstractButton.class, "Echo Tool"));
        assertEquals("0", wnd.getProperties().getProperty("script_count"));
    }

    public void testUpdatePanelsWriteTheirSettings() throws Exception {
        final JWndMain wnd = mainWindow();
        final Properties prop = wnd.getProperties();
        prop.setProperty("file_server_type", "TFTP");
        prop.setProperty("tftp_root_folder", "/srv/tftp");
        prop.setProperty("max_num_sm", "5");
        prop.setProperty("ChannelBandSwitch", "5.0:10.0");
        prop.setProperty("forceChannelBandwidthSwitch", "true");
        edt(new Runnable() { public void run() {
            JDlgConfigureUpdate dlg = new JDlgConfigureUpdate(wnd, true);
            // what OK writes must come from the panels, not from the values left in place
            prop.remove("tftp_root_folder");
            prop.remove("max_num_sm");
            prop.remove("ChannelBandSwitch");
            prop.remove("forceChannelBandwidthSwitch");
            ((AbstractButton) find(dlg, AbstractButton.class, "OK")).doClick();
        }});
        assertEquals("TFTP", prop.getProperty("file_server_type"));
        assertEquals("/srv/tftp", prop.getProperty("tftp_root_folder"));
        assertEquals("5", prop.getProperty("max_num_sm"));
        assertTrue(prop.getProperty("ChannelBandSwitch"), prop.getProperty("ChannelBandSwitch").startsWith("5.0:10.0;7.0:7.0;"));
        assertEquals("true", prop.getProperty("forceChannelBandwidthSwitch"));
    }

    /**
     * One main window for the class, started as createAndShowGUI does (settings in a fresh home
     * folder, HTTP server off); its scheduled updates are only recorded.
     */
    static synchronized JWndMain mainWindow() throws Exception {
        if (s_wnd != null) {
            return s_wnd;
        }
        File home = File.createTempFile("nuhome", "");
        home.delete();
        new File(home, "pref").mkdirs();
        new File(home, "logs").mkdirs();
        FileWriter pref = new FileWriter(new File(home, "pref/canopy_swupdater_pref.txt"));
        pref.write("startServer=false\n");
        pref.close();
        System.setProperty("CANOPY_NETWORK_UPDATER_HOME", home.getPath());
        edt(new Runnable() { public void run() {
            s_wnd = new JWndMain() {
                public void launchScheduledUpdate(int networkTarget) {
                    s_launchedTarget = networkTarget;
                }
            };
            try {
                Method load = JWndMain.class.getDeclaredMethod("loadPreference");
                load.setAccessible(true);
                load.invoke(s_wnd);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }});
        // close the "HTTP Server not started" notice the start shows
        edt(new Runnable() { public void run() {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        }});
        return s_wnd;
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** First component of the type (with that text, for buttons; that selection, for combo boxes). */
    static Component find(Container c, Class type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || text.equals(child instanceof JComboBox ? ((JComboBox) child).getSelectedItem() : ((AbstractButton) child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
