package SelsaRa;

import javax.swing.JFrame;

import ExtUtils.ToolRun;

/** Web access and DMZ of the CPE set by SNMP, then auto-save off and the reboot (255). */
public class DlgSelsaRaTest extends ToolRun {

	public void testSetAccess() throws Exception {
		run(CPE + AP, "cpe", "ap");
		DlgSelsaRa dialog = new DlgSelsaRa(new JFrame(), true);
		assertEquals(0, dialog.init());
		button(dialog.getContentPane(), "Enable/Disable Web Access:").doClick();
		button(dialog.getContentPane(), "Enable/Disable DMZ:").doClick();
		button(dialog.getContentPane(), "OK").doClick();
		waitForLog("127.0.0.5", "SNMP SET 1.3.6.1.4.1.10529.300.2.1.0 = 255");
		assertEquals("[SNMP SET 1.3.6.1.4.1.10529.300.9.1.0 = 1, SNMP SET 1.3.6.1.4.1.10529.300.9.3.0 = 0, "
				+ "SNMP SET 1.3.6.1.4.1.10529.300.2.3.0 = 0, SNMP SET 1.3.6.1.4.1.10529.300.2.1.0 = 255, REBOOT, SW version now CPE 2.1]",
				stubs.device.DeviceStandIn.getDevice("127.0.0.5").getLog().toString());
		waitForExit();
	}
}
