package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_AP;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_CMM4;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_SMRoot;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;
import com.garnera.canopy.Utility.net.IPAddressRange;
import com.garnera.canopy.Utility.net.IPAddressRangeSet;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import stubs.device.DeviceStandIn;
import stubs.device.StandInDevice;

/**
 * Element jobs of the main window against the stand-in AP (127.0.0.2), SM (.3) and CMM4 (.4):
 * discovery as the window's discovery task runs it, a refresh after Edit > Modify Selected Network
 * Element Access (the change marks the network for saving), and the SM login found through the SM
 * password list during an AP refresh.
 */
public class MainWindowElementJobsTest extends TestCase {

	static JWndMain s_wnd;
	CanopyNetworkTreeModel m_model;
	JTextArea m_log = new JTextArea();

	protected void setUp() throws Exception {
		DeviceStandIn.start(new File("target/standin-elementjobs"), "stubs/devices/ap.properties",
				"stubs/devices/sm.properties", "stubs/devices/cmm4.properties");
		if (s_wnd == null) {
			s_wnd = new JWndMain();
			s_wnd.m_prop = new Properties();
		}
		m_model = s_wnd.getNetworkModel();
		m_model.initialize_New();
		LoggingUtils.setTextOutput(m_log);
	}

	protected void tearDown() {
		DeviceStandIn.stop();
	}

	/** A node of the type "Network Element" of Edit > Add Elements, found out on the first refresh. */
	CanopyNetworkElementNode networkElement(String ip) throws Exception {
		JDlgAddNetworkElements.JElementTypeModel types = new JDlgAddNetworkElements.JElementTypeModel();
		NewNodesCreationSpec spec = new NewNodesCreationSpec();
		spec.m_sampleNode = new CanopyNetworkElementNode_AP();
		spec.m_sampleNode.getProperties().putAll(((JDlgAddNetworkElements.JElementTypeModel.JElementWrapper)types.getElementAt(0)).m_element.getAttributes());
		if (ip == null)
			return spec.m_sampleNode;
		CanopyNetworkElementNode node = spec.createNode(ip, m_model.getNetworkRootElement());
		node.setSelected(true);
		return node;
	}

	/** View > Refresh/Discover Selected Network Elements, run to its end. */
	void refreshSelected() throws Exception {
		final JWndMain.SWUpdateTask task = s_wnd.new SWUpdateTask(s_wnd, "Refresh Selected Network Elements", "Start", 0, 100,
				JWndMain.SWUpdateTask.SELECTED_NETWORK_ELEMENTS, JWndMain.SWUpdateTask.TASK_REFRESH_NETWORK_ELEMENT);
		task.setDaemon(true);
		task.start();
		task.join(60000);
		assertFalse("refresh did not end", task.isAlive());
	}

	CanopyNetworkElementNode child(CanopyNetworkElementNode parent, String ip) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			CanopyNetworkElementNode node = (CanopyNetworkElementNode) parent.getChildAt(i);
			if (ip.equals(node.getProperty("hostAddress", false)))
				return node;
		}
		return null;
	}

	static Component find(Container c, Class type, String text) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp) && (text == null
					|| (comp instanceof AbstractButton ? ((AbstractButton) comp).getText() : ((JTextField) comp).getText()).startsWith(text)))
				return comp;
			if (comp instanceof Container && find((Container) comp, type, text) != null)
				return find((Container) comp, type, text);
		}
		return null;
	}

	/** Add Elements with an IP range over the AP, the CMM4 and an address with nothing behind it. */
	public void testDiscovery() throws Exception {
		NewNodesCreationSpec spec = new NewNodesCreationSpec();
		spec.m_IpRanges = new IPAddressRangeSet();
		spec.m_IpRanges.add(new IPAddressRange("127.0.0.2"));
		spec.m_IpRanges.add(new IPAddressRange("127.0.0.4"));
		spec.m_IpRanges.add(new IPAddressRange("127.0.0.9"));
		spec.m_sampleNode = networkElement(null);
		CanopyNetworkElementNode root = m_model.getNetworkRootElement();

		s_wnd.discoverNetworkElements(spec, root);
		for (int i = 0; i < 300 && !m_log.getText().contains("Refresh Selected Network Elements process has completed."); i++)
			Thread.sleep(100);

		assertTrue(m_log.getText(), m_log.getText().contains("Drop IP :127.0.0.9, not accessible."));
		assertEquals(2, root.getChildCount());
		CanopyNetworkElementNode ap = child(root, "127.0.0.2");
		assertEquals(CanopyNetworkElementNode_AP.class, ap.getClass());
		assertEquals("AP", ap.getProperty("typeShortName", false));
		assertEquals("CANOPY 15.2 AP-None", ap.getProperty("softwareVersion", false));
		CanopyNetworkElementNode cmm4 = child(root, "127.0.0.4");
		assertEquals(CanopyNetworkElementNode_CMM4.class, cmm4.getClass());
		assertEquals("CMM4", cmm4.getProperty("typeShortName", false));
		assertEquals("Stand-in CMM4", cmm4.getProperty("siteName", false));
	}

	/** The network's default community is refused by the AP; the element's own access, set in the dialog, is used. */
	public void testModifiedAccessUsedByRefresh() throws Exception {
		SNMPSecurityAccount refused = new SNMPSecurityAccount();
		refused.setSecurityName("refused");
		refused.setSNMPVersion(1);
		m_model.getRootElement().setSNMPAccount(refused);
		CanopyNetworkElementNode ap = networkElement("127.0.0.2");
		s_wnd.setNetworkChanged(false);

		// Edit > Modify Selected Network Element Access opens the modal dialog
		final AbstractButton item = (AbstractButton) find(((JMenu) find(s_wnd.getJMenuBar(), JMenu.class, "Edit")).getPopupMenu(),
				AbstractButton.class, "Modify Selected");
		SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
		JDlgUpdNetworkElements dlg = null;
		for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDlgUpdNetworkElements && w.isShowing())
					dlg = (JDlgUpdNetworkElements) w;
		final JDlgUpdNetworkElements shown = dlg;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((AbstractButton) find(shown, AbstractButton.class, "Use Default")).doClick();
			((JTextField) find(shown, JTextField.class, "refused")).setText("Canopy");
			((AbstractButton) find(shown, AbstractButton.class, "OK")).doClick();
		}});
		// the change is to be saved
		for (int i = 0; i < 50 && !s_wnd.m_networkChanged; i++)
			Thread.sleep(100);
		assertTrue(s_wnd.m_networkChanged);

		refreshSelected();
		assertEquals("0A003E000002", ap.getProperty("deviceESN", false));
	}

	/** Gather SM passwords: the AP's login is refused by its SM, the password list's account is taken. */
	public void testSMPasswordList() throws Exception {
		StandInDevice apDevice = DeviceStandIn.getDevice("127.0.0.2");
		apDevice.set(new OID("1.3.6.1.4.1.161.19.3.1.7.1.0"), new Integer32(1));
		apDevice.set(new OID("1.3.6.1.4.1.161.19.3.1.4.1.19.2"), new Integer32(1));
		apDevice.set(new OID("1.3.6.1.4.1.161.19.3.1.4.1.1.2"), new Integer32(2));
		apDevice.set(new OID("1.3.6.1.4.1.161.19.3.1.4.1.20.2"), new OctetString("0a-00-3e-00-00-03"));
		m_model.getRootElement().setProperty("extractSlaveInfo", "true");
		UserLoginAccount admin = new UserLoginAccount();
		admin.setLoginID("admin");
		admin.setPassword("refused");
		m_model.getRootElement().setUserAccount(admin);
		UserLoginAccount root = new UserLoginAccount();
		root.setLoginID("root");
		root.setPassword("");
		CanopyNetworkElementNode_SMRoot smRoot = m_model.getSMRootElement();
		smRoot.getSMUserAccountList().add(root);
		networkElement("127.0.0.2");

		refreshSelected();
		String smLog = DeviceStandIn.getDevice("127.0.0.3").getLog().toString();
		int refusedAt = smLog.indexOf("HTTP login refused for user admin");
		assertTrue(smLog, refusedAt > 0 && smLog.indexOf("HTTP login root") > refusedAt);
		assertEquals(1, smRoot.getChildCount());
		CanopyNetworkElementNode sm = (CanopyNetworkElementNode) smRoot.getChildAt(0);
		assertEquals("127.0.0.3", sm.getProperty("hostAddress", false));
		assertEquals("root", sm.getUserAccount().getLoginID());
	}
}
