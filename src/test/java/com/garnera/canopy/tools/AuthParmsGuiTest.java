package com.garnera.canopy.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import ExtUtils.ToolRun;

/** OK prints the chosen settings as one line of key=value words. */
public class AuthParmsGuiTest extends TestCase {

	public void testSettingsLine() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		authparmsgui frame = new authparmsgui();
		try {
			System.setOut(new PrintStream(printed, true));
			ToolRun.button(frame.getContentPane(), "Required").doClick();
			ToolRun.button(frame.getContentPane(), "OK").doClick();
		} finally {
			System.setOut(out);
			frame.dispose();
		}
		assertEquals("mode=required servers=0.0.0.0;0.0.0.0;0.0.0.0 rotate=no reboot=yes", printed.toString().trim());
	}
}
