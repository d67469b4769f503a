package MelvoRia;

import javax.swing.JComboBox;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

import ExtUtils.CNUTImporter;
import ExtUtils.ToolRun;
import stubs.device.DeviceStandIn;

/** BAM mode and servers set on the AP by SNMP; the AP says a reboot is required, so it is rebooted. */
public class AuthParmsGuiTest extends ToolRun {

	public void testSetAuth() throws Exception {
		run(AP + SM, "ap", "sm");
		DeviceStandIn.getDevice("127.0.0.2").set(new OID("1.3.6.1.4.1.161.19.3.3.3.4.0"), new Integer32(1));
		CNUTImporter importer = new CNUTImporter();
		importer.setDeviceTypeFilter(2);
		assertEquals(0, importer.readCNUTInput());
		authparmsgui dialog = new authparmsgui(importer);
		find(dialog.getContentPane(), JComboBox.class).setSelectedIndex(1);
		button(dialog.getContentPane(), "OK").doClick();
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.1.1.31.0 = 1");
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.1.1.20.0 = 0.0.0.0");
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1");
		assertEquals("[]", DeviceStandIn.getDevice("127.0.0.3").getLog().toString());
		waitForExit();
	}
}
