package com.garnera.canopy.Utility.database;

import java.io.Serializable;

/**
 * This base class is used to supply one attribute for an object, which includes a
 * name and value
 *
 */
public class DataField implements Serializable
{
	/**
	 * value for generic text data, no editing
	 */
	public static final int	TEXT = 0;

    /**
     * value for generic text data, can be edited
     */
    public static final int EDITABLE_TEXT = 1;

    /**
     * value for list data, no editing
     */
    public static final int LIST = 2; // not editable

    /**
     * value for list data, can be edited
     */
    public static final int EDITABLE_LIST = 3; // editable

    /**
     * value for hyper link
     */
    public static final int HYPER_LINK = 4;

    /**
     * Name of the data field
     */
    protected String m_name	= null;

    /**
     * Value of the data field
     */
    protected String m_value = null;

    /**
     * Type of the data field, default is editable text
     */
    protected int m_fieldType = EDITABLE_TEXT;

    /**
     * Name and value stay null and the type stays EDITABLE_TEXT.
     */
    public DataField()
    {
        // does nothing
    }

    /**
     * Any int is stored as the type; the constructor does not check it against TEXT through
     * HYPER_LINK.
     */
    public DataField(String name, String value, int fieldType)
    {
        m_name = name;
        m_value	= value;
        m_fieldType = fieldType;
    }

    /**
     * Defaults the type to EDITABLE_TEXT.
     */
    public DataField(String name, String value)
    {
        this(name, value, EDITABLE_TEXT);
    }

    public String getFieldName()
    {
        return m_name;
    }

    public void setFieldName(String name)
    {
        m_name = name;
    }

    public int getFieldType()
    {
        return m_fieldType;
    }

    public void setFieldType(int fieldType)
    {
        m_fieldType = fieldType;
    }

    /**
     * Same as getValue; either may return null when no value was set.
     */
    public String stringValue()
    {
        return m_value;
    }

    public String getValue()
    {
        return m_value;
    }

    /**
     * Does not change the field type.
     */
    public void setValue(String value)
    {
        m_value = value;
    }
}
