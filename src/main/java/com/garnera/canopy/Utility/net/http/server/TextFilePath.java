package com.garnera.canopy.Utility.net.http.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Http text file path.
 */
public class TextFilePath
		extends HttpFilePath {

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public TextFilePath(String subloc, String context) {
		super(subloc, context);
	}

	/*********************************************************************************************/
	/**
	 * Constructor
	 */
	public TextFilePath(String context) {
		super(context);
	}

	/*********************************************************************************************/
	/**
	 * Get the text content.
	 */
	public String getTextContent() {
		return m_content;
	}

	/*********************************************************************************************/
	/**
	 * Get file content.
	 */
	protected byte[] getFileContent() {
		if (m_content == null) {
			return null;
		}
		return m_content.getBytes();
	}

	/*********************************************************************************************/
	/**
	 * set file content to m_content.
	 */
	protected void setFileContent(byte[] data) {
		try {
			String txt = "";
			// Lines are joined with a "\n" line break after each line; the text is
			// decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
			String temName = null;
			while ((temName = reader.readLine()) != null) {
				txt += temName + "\n";
			}
			m_content = txt;
		}
		catch (Exception e) {

		}
	}

	/*********************************************************************************************/
	/**
	 * Get the path type.
	 */
	public int getPathType() {
		return 0;
	}

	protected String m_content = null;
}
