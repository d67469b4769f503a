package com.garnera.canopy.Utility.system;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import junit.framework.TestCase;

/** Launching a tool returns (the main window's launcher hung when the tool's monitor thread was quick). */
public class ExecExternalCmdTest extends TestCase {

	public void testLaunchReturns() throws Exception {
		Thread launches = new Thread() {
			public void run() {
				for (int i = 0; i < 300; i++)
					new ExecExternalCmd(new String[] { "true" }, false, new ByteArrayOutputStream(), null);
			}
		};
		launches.setDaemon(true);
		launches.start();
		launches.join(20000);
		assertFalse("a launch did not return", launches.isAlive());
	}

	/** A tool command token with two environment variables gets both values (the tool window's launch). */
	public void testTwoVariablesInOneToken() {
		HashMap env = new HashMap();
		env.put("A", "x");
		env.put("B", "y");
		assertEquals("x/y", ExecExternalCmd.updateCommandWithEnvironment(new String[] { "%A%/%B%" }, env)[0]);
	}
}
