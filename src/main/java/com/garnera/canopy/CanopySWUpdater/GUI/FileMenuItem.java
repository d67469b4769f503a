/*
 * Builds a menu entry for a recently used file whose label shortens long paths with "...". The
 * removed text is kept so that a shortened label can be expanded and compared with the file's
 * absolute path.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Font;
import java.io.File;

import javax.swing.JMenuItem;

public class FileMenuItem extends JMenuItem {
    private File m_file = null;

    private static String m_fileSeparator = System.getProperty("file.separator");

    private static int m_maxLength = 30;
    private String m_displayText = null;
    private String m_cutoffText = null;

    public FileMenuItem(String fileName) {
        setFont(new Font("tahoma", 0, 11));
        m_file = new File(fileName);
  	setFileName(fileName);  
    }
    
    public boolean isFileAccessible(){
    	  return m_file.exists() && m_file.canRead();
    }
    
    public File getFile() {
	return m_file;
    }
    
    public String getPath() {
	return m_file.getAbsolutePath();
    }

    private void setFileName(String text) {
	String displayText = text;
	// Only paths longer than 37 characters (m_maxLength plus 7) are shortened.
	if (text.length() > m_maxLength + 7) {
	    try {
		// For a file name over 30 characters, the label becomes "..." plus separator plus name,
		// and the cut-off text is the parent path without its trailing separator. For example,
		// "/data/x/" plus a long name gives ".../name" with cut-off "/data/x".
		if (m_file.getName().length() > m_maxLength) {
		    displayText = m_file.getName();
		    if (text.contains(m_fileSeparator)) {
			displayText = "..." + m_fileSeparator + displayText;

			m_displayText = displayText;
			m_cutoffText = text.substring(0, text.length()
				- m_file.getName().length() - 1);
		    }
		} else {
		    // Otherwise the label keeps everything up to the first separator and about the last 33
		    // characters, starting at a separator. If that tail holds no separator, substring(-1)
		    // throws and the catch shows the full text instead.
		    int index1 = text.indexOf(m_fileSeparator);
		    String str1 = text.substring(0, index1 + 1);

		    int index2 = text.length() - m_maxLength - 3;
		    String str2 = text.substring(index2);
		    int index3 = str2.indexOf(m_fileSeparator);
		    str2 = str2.substring(index3);

		    displayText = str1 + "..." + str2;

		    m_displayText = displayText;
		    m_cutoffText = text.substring(index1 + 1, index2 + index3);
		}
	    } catch (Exception e) {
	        LoggingUtils.getLogger().warn("Failed to add MRU file: " + text + ", " + e.toString());
		displayText = text;
		m_displayText = null;
		m_cutoffText = null;
	    }
	}

	setText(displayText);
   
    }

    public boolean isFileMatchDisplayName(String displayName) {
	if (m_displayText == null)
	    return getPath().equals(displayName);
	
	// Putting the saved cut-off text back in place of "..." rebuilds the full path before
	// comparing.
	displayName = displayName.replace("...", m_cutoffText);
	return getPath().equals(displayName);
    }
}
