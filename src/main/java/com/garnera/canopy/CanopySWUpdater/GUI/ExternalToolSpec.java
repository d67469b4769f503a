/*
 * Holds an external tool's display name, command-line tokens and a trimmed help command string,
 * with public fields set directly by callers. As an ActionListener it opens a JDlgExternalTool
 * dialog in ACTION_LAUNCH mode on m_parent, while the separate m_helpAction listener opens a
 * JDlgToolOutputPane on the main window.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExternalToolSpec  implements ActionListener{
	public String m_name = "";

	public String[] m_cmdLine = null;

	public int m_networkTarget = 0;

	public CanopyNetworkTreeModel network = null;

	public Frame m_parent = null;

	public boolean m_bHasHelp = false;

	private String m_helpCmdLine = "";

	public void setHelpCommandLineString(String helpcmd) {

		if (helpcmd == null)
			this.m_helpCmdLine = "";
		else
			this.m_helpCmdLine = helpcmd.trim();
	}

	public String getHelpCommandLineString() {
		return this.m_helpCmdLine;
	}

	public String[] getHelpCommandLine() {

		// Splits on runs of tabs, newlines and spaces; the setter's trim keeps a leading empty
		// token out, but an unset command still yields one empty element.
		return this.m_helpCmdLine.split("[\t\n ]+");
	}

	public String getCmdLineString() {

		String cmd = "";

		// m_cmdLine must be assigned first; tokens are joined by single spaces, so {"a","b"} gives
		// "a b".
		for (int i = 0; i < m_cmdLine.length; i++) {
			cmd += m_cmdLine[i] + " ";
		}

		return cmd.trim();
	}

	/**
	 * run external tool
	 */
	public void runAction() {
		new JDlgExternalTool(JDlgExternalTool.ACTION_LAUNCH, m_parent, true,
				this).show();
	}

	/**
	 * Show the help output of the external tool
	 */
	public void helpAction() {

		new JDlgToolOutputPane(this, JWndMain.getMainWindow(), false,
				2).show();

	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		runAction();

	}

	public ActionListener m_helpAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			helpAction();
		}
	};

}
