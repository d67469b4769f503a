package com.garnera.canopy.Utility.database;

import java.io.Serializable;

/**
 * ColumnField - Class represents a database column field object.
 */
public class ColumnField extends DataField implements Serializable {

    /**
     * Columns start selected, so a new field is included when data is retrieved until
     * setSelected(false) is called.
     */
    protected boolean m_isSelected = true;
    protected String m_displayName = null;

    /**
     * Constructor for the ColumnField object
     */
    public ColumnField() {}

    /**
     * Constructor for the ColumnField object
     *
     * @param  displayName  display name value
     * @param  name         name value
     */
    public ColumnField(String displayName, String name) {
        // The value is left null. The name goes to DataField, and getColumnName reads it back.
        super(name, null);
        m_displayName = displayName;
    }

    /**
     * Constructor for the ColumnField object
     *
     * @param  displayName  display name value
     * @param  name         name value
     * @param  value        value value
     */
    public ColumnField(String displayName, String name, String value) {
        super(name, value);
        m_displayName = displayName;
    }

    /**
     * Constructor for the ColumnField object
     *
     * @param  displayName  display name value
     * @param  name         name value
     * @param  value        value value
     * @param  type         type value
     */
    public ColumnField(String displayName, String name, String value, int type) {
        super(name, value, type);
        m_displayName = displayName;
    }

    /**
     * Gets the display name
     *
     * @return    string value for the display name
     */
    public String getDisplayName() {
        return m_displayName;
    }

    /**
     * Gets the col name
     *
     * @return    string value for the column name
     */
    public String getColumnName() {
        // This is the DataField name given to the constructor, not the display name.
        return m_name;
    }


    /**
     * Sets the selected attribute of the ColumnField object for inclusion when retrieving data.
     *
     * @param  select  The new selected value
     */
    public void setSelected(boolean select) {
        m_isSelected = select;
    }

    /**
     * Returns whether the column is set for selection, ie a 'select name from sometable' where name is this.
     *
     * @return    The selected value
     */
    public boolean isSelected() {
        return m_isSelected;
    }

    /**
     * String representation of a column field.
     *
     * @return    the display name of the column, or an empty string if none is set
     */
    public String toString() {
        // The display name is null after the no-argument constructor or when null is passed.
        // Returning "" means callers always get a non-null string.
        if (m_displayName == null) {
            return "";
        }

        return m_displayName;
    }

}
