package com.garnera.canopy.Utility.swing;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * The <code>GenericFilter</code> allows allow the user to filter files using a
 * regular expression filter and a description.
 */
public class JFileChooser_GenericFilter extends FileFilter {

	private String m_Description;
	private Pattern m_Pattern;

	public JFileChooser_GenericFilter(String description, Pattern filter) {
		m_Description = description;
		m_Pattern = filter;
	}

	/**
	 * Accept all directories and all matching files in the selector.
	 * 
	 * @param f
	 *            File to evaluate
	 * @return <b>True</b> if the file is ok, otherwise <b>False</b>
	 */
	public boolean accept(File f) {
		// Directories always pass so the chooser can still navigate into them.
		if (f.isDirectory())
			return true;
		// matches() needs the whole name to match, so ".*\.txt" accepts "a.txt" but "txt" does
		// not. A null pattern throws here for any file.
		Matcher m = m_Pattern.matcher(f.getName());
		return m.matches();
	}

	/**
	 * Get this filters description.
	 * 
	 * @return The description of this filter
	 */
	public String getDescription() {
		return m_Description;
	}
}
