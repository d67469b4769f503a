/*
 * Holds one named SNMP object identifier together with a value that is either an int or a String,
 * and isInteger tells a caller which of the two to read. The int constructor and setIntValue mark
 * the value as integer, while the String constructor and setStringValue mark it as string. Neither
 * setter clears the other field. Validity is handed to an optional IFieldValidator.
 */
package ExtUtils;

public class SNMPParameter {
    
    protected String m_name = null;
    protected String m_oid = null;
    protected String m_stringValue = null;
    protected int m_intValue = 0;
    protected boolean m_isInteger = false;
    protected IFieldValidator m_validator = null;
    
    
    public SNMPParameter(String name, String oid, int value){
        m_name = name;
        m_oid = oid;
        m_intValue = value;
        m_isInteger = true;
    }
    
    public SNMPParameter(String name, String oid, String value){
        m_name = name;
        m_oid = oid;
        m_stringValue = value;
    }
    
    public String getName(){
        return m_name;
    }
    
    public String getOID(){
        return m_oid;
    }
    
    public void setStringValue(String v){
        m_stringValue = v;
        m_isInteger = false;
    }
    
    public void setIntValue(int v){
        m_intValue = v;
        m_isInteger = true;
    }
    
    public String stringValue(){
        return m_stringValue;
    }
    
    public int intValue(){
        return m_intValue;
    }
    
    public boolean isInteger(){
        return m_isInteger;
    }
    
    public void setValidator(IFieldValidator validator){
        m_validator = validator;
    }
    
    /**
     * With no validator set, every parameter counts as valid.
     */
    public boolean isValid(){
        if (m_validator != null){
            return m_validator.isValid();
        }
        
        return true;
    }
    
    public String toString(){
        return m_name;
    }
}
