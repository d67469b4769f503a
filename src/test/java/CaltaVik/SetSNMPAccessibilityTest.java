package CaltaVik;

import javax.swing.JFrame;

import ExtUtils.ToolRun;

/** The v2c community goes to the AP's web UI (himom.cgi), then the reboot. */
public class SetSNMPAccessibilityTest extends ToolRun {

	public void testSetAccess() throws Exception {
		run(AP + CPE, "ap", "cpe");
		SetSNMPAccessibility dialog = new SetSNMPAccessibility(new JFrame(), false);
		assertTrue(dialog.init());
		button(dialog.getContentPane(), "Reboot After Update").doClick();
		button(dialog.getContentPane(), "OK").doClick();
		assertTrue(dialog.isOK());
		dialog.setAllElements();
		dialog.dispose();
		waitForLog("127.0.0.2", "himom.cgi SNMPComString=Canopy");
		waitForLog("127.0.0.2", "himom.cgi reboot=Reboot");
	}
}
