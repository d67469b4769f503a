package ElreTix;

import ExtUtils.ToolRun;

/** The AP gets this machine's address (as the AP sees it) as its auto-update server; the SM is no AP. */
public class AutoUpdateServerAddressTest extends ToolRun {

	public void testSetAddress() throws Exception {
		run(AP + SM, "ap", "sm");
		AutoUpdateServerAddress.main(new String[0]);
		waitForLog("127.0.0.2", "himom.cgi ExtUDIP=127.0.0.1");
	}
}
