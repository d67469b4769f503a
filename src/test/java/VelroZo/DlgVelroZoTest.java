package VelroZo;

import javax.swing.JTextField;

import ExtUtils.ActionPanel;
import ExtUtils.PanelBuilder;
import ExtUtils.SNMPSetComponent;
import ExtUtils.ToolRun;

/** The shipped configure.xml builds the SM and CPE tabs; the SM identity is set by SNMP. */
public class DlgVelroZoTest extends ToolRun {

	public void testSetSMSecurity() throws Exception {
		run(AP + SM + SM_PROXY, "sm", "ap");
		PanelBuilder builder = new PanelBuilder();
		builder.loadConfig(DlgVelroZo.class.getResourceAsStream("configure.xml"));
		assertEquals(0, builder.readCNUTInput());
		DlgVelroZo dialog = new DlgVelroZo(builder);
		ActionPanel sm = builder.getPanelList().get(0);
		assertEquals("Set SM Security", sm.getActionName());
		assertEquals(1, sm.getElementCount());
		SNMPSetComponent identity = (SNMPSetComponent) button(sm, "Identity").getParent();
		identity.getChkBox().doClick();
		find(identity, JTextField.class).setText("sm-user");
		button(dialog.getContentPane(), "OK").doClick();
		waitForLog("127.0.0.3", "SNMP SET 1.3.6.1.4.1.161.19.3.2.7.8.0 = sm-user");
		waitForExit();
	}
}
