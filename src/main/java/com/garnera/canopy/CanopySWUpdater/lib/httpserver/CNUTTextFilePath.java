/*
 * Text file path that is also looked up among internal resources, whichever constructor builds it.
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.server.TextFilePath;

public class CNUTTextFilePath extends TextFilePath {

	public CNUTTextFilePath(String path) {
		super(path);
		m_tryInternalResource = true;
	}
	
	public CNUTTextFilePath(String context, String path) {
		super(context, path);
		m_tryInternalResource = true;		
	}
}
