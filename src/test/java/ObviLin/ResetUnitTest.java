package ObviLin;

import ExtUtils.ToolRun;

/**
 * Reset Unit with a filter: the AP is rebooted by SNMP, the SM behind it (AP:[ip].LUID:[n]) over
 * HTTP through the AP's proxy port, the CPE is left alone.
 */
public class ResetUnitTest extends ToolRun {

	public void testReset() throws Exception {
		run(AP + SM_PROXY + CPE, "ap", "sm", "cpe");
		ResetUnit.main(new String[] { "AP;SM" });
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1");
		waitForLog("127.0.0.3", "himom.cgi reboot=Reboot (via 127.0.0.2:1080)");
		assertEquals("[]", stubs.device.DeviceStandIn.getDevice("127.0.0.5").getLog().toString());
	}
}
