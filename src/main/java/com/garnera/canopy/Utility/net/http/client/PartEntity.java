package com.garnera.canopy.Utility.net.http.client;

/**
 * One part of a form data
 *
 */
public class PartEntity {
    /**
     * Part is a file part
     */
    public static final int FILE_PART = 0;

    /**
     * Part is a string part
     */
    public static final int STRING_PART = 1;

    /**
     * The type starts as FILE_PART, and each constructor sets it again. The fields are public, so
     * callers may change them after construction.
     */
    public int type = FILE_PART;
    public String name = null;
    public String stringValue = null;
    public String fileName = null;
    public byte[] fileData = null;
    /**
     * The content type stays null unless a caller sets it, as uploadCertificate does.
     */
    public String contentType = null;

    /**
     * Constructor
     *
     * @param name Name
     * @param value Value
     */
    public PartEntity(String name, String value) {
        this.name = name;
        stringValue = value;
        type = STRING_PART;
    }

    /**
     * Constructor
     *
     * @param name Name
     * @param fileName File name
     * @param fileData File data
     */
    public PartEntity(String name, String fileName, byte[] fileData) {
        this.name = name;
        this.fileName = fileName;
        this.fileData = fileData;
        type = FILE_PART;
    }
}
