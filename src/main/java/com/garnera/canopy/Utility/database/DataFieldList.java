package com.garnera.canopy.Utility.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to define a list of DataField object. To use this class,
 * simply create a instance of it, and call addDataField(), using the field
 * value even you don't want to set, later the value can be an empty string to
 * indicate no value entered. Before calling setDataField(), use addDataField()
 * to add the field to the list.
 *
 */
public class DataFieldList implements Serializable
{
    /**
     * list to store the DataFields
     */
    protected ArrayList m_fieldList = new ArrayList();

    public DataFieldList()
    {
        // does nothing
    }

    /**
     * Return original DataField list contains all the data fields
     */
    public ArrayList getDataFieldList()
    {
        // Returns the live list, not a copy, so changes made through it change this object.
        return m_fieldList;
    }

    /**
     * Linear, case-insensitive search that returns the first match, or null if none. Every stored
     * field needs a non-null name, because equalsIgnoreCase is called on it.
     */
    public DataField getDataField(String name)
    {
    	int totalList = m_fieldList.size();

    	for (int i = 0; i < totalList; i++)
    	{
    	   DataField field = (DataField)m_fieldList.get(i);
    	   if (field.getFieldName().equalsIgnoreCase(name))
    	   {
    	   	return field;
    	   }
        }

    	return null;
    }    	

    /**
     * set a single DataField using field name and field value. add to the list if
     * not find, keep original type if found.
     *
     */
    public void setDataField(String name, String value)
    {
    	// An existing field keeps its type and only its value changes. If no name matches ignoring
    	// case, the field is appended as EDITABLE_TEXT.
    	int totalList = m_fieldList.size();

    	for (int i = 0; i < totalList; i++)
    	{
    		DataField field = (DataField)m_fieldList.get(i);

    		if (field.getFieldName().equalsIgnoreCase(name))
    		{
    		    field.setValue(value);
                return;
    		}
    	}
    	// add this field to the list, use default type
        addDataField(name, value);
    }

    /**
     * set a single DataField using fieldName and fieldValue. If field not
     * found, add it
     *
     */
    public void setDataField(String name, String value, int fieldType)
    {
        // Same lookup as above, but an existing field also takes the new type.
        int totalList = m_fieldList.size();

        for (int i = 0; i < totalList; i++)
        {
            DataField field = (DataField)m_fieldList.get(i);

            if (field.getFieldName().equalsIgnoreCase(name))
            {
                field.setValue(value);
                field.setFieldType(fieldType);
                return;
            }
        }
        // add this field to the list with the given type
        addDataField(name, value, fieldType);
    }

    /**
     * Add a DataField to the list
     */
    public void addDataField(String name, String value, int fieldType)
    {
        // Adds without checking for an existing name. With duplicate names, the lookups above only
        // ever reach the first one.
        DataField newField = new DataField(name, value, fieldType);
        m_fieldList.add(newField);
    }

    /**
     * Add a DataField to the list using default type
     */
    public void addDataField(String name, String value)
    {
        DataField newField = new DataField(name, value);
        m_fieldList.add(newField);
    }
    
    /**
     * Return a single level ArrayList to include the data field name
     * 
     * @return ArrayList
     */
    public ArrayList getFieldNameList()
    {
    	if ( m_fieldList == null )
    		return null;
    	
    	// Names come out in list order, duplicates included.
    	ArrayList data = new ArrayList();
    	for(int i=0;i<m_fieldList.size();i++)
    	{
    		DataField field = (DataField)m_fieldList.get(i);
    		data.add(field.getFieldName());
    	}
    	
    	return data;
    }
    
    /**
     * Remove a DataField from the field list, return true if removed
     */
    public boolean removeDataField(String fieldName, boolean caseSensitive)
    {
    	if ( m_fieldList == null )
    		return false;
    	
        // caseSensitive true matches the name case-sensitively; false ignores case. Only the first
        // match is removed, and false is returned if nothing matches.
        for(int i=0;i< m_fieldList.size();i++)
        {
            DataField field = (DataField)m_fieldList.get(i);
            
            if(caseSensitive)
            {
            	if ( field.getFieldName().equals(fieldName) )
            	{
            		m_fieldList.remove(i);
            		return true;
            	}
            }
            else
            {
            	if ( field.getFieldName().equalsIgnoreCase(fieldName) )
            	{
            		m_fieldList.remove(i);
            		return true;
            	}
            }
        }
        return false;
    }
}
