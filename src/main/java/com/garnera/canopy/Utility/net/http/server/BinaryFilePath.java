/*
 * Keeps a served path's content as raw bytes, stored by setFileContent and handed back unchanged
 * by getFileContent, and reports the path as the binary-file type.
 */
package com.garnera.canopy.Utility.net.http.server;

/**
 * Include methods for processing binary file path
 *
 */
public class BinaryFilePath extends HttpFilePath {
    /**
     * Stays null until setFileContent stores data, so getFileContent returns null before then.
     */
    protected byte[] m_content = null;

    public BinaryFilePath(String context, String path) {
        super(context, path);
    }

    public BinaryFilePath(String path) {
        super(path);
    }

    @Override
    public byte[] getFileContent() {
        return m_content;
    }

    @Override
    protected void setFileContent(byte[] content) {
        m_content = content;
    }

    @Override
    public int getPathType() {
        return CnpyHttpPath.PATH_TYPE_BIN_FILE;
    }
}
