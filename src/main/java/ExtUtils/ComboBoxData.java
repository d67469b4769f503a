/*
 * Pairs a display name with either an int or a String value; isIntValue tells which constructor
 * was used, the other value staying 0 or null, and toString returns the name, which is what Swing
 * lists and combo boxes render.
 */
package ExtUtils;

public class ComboBoxData {
    private int m_intValue = 0;
    private String m_stringValue = null;
    private String m_displayName = null;
    private boolean isIntValue = false;

    public ComboBoxData(String name, int value) {
        m_intValue = value;
        m_displayName = name;
        isIntValue = true;
    }

    public ComboBoxData(String name, String value) {
        m_stringValue = value;
        m_displayName = name;
    }

    public boolean isIntValue() {
        return isIntValue;
    }

    public int intValue() {
        return m_intValue;
    }

    public String stringValue() {
        return m_stringValue;
    }

    @Override
    public String toString() {
        return m_displayName;
    }
}
