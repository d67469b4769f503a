package com.garnera.canopy.Utility.net.snmp;

/*
 * Class that contains a filter for SNMP traps. The filter is configured with 
 * properties through a configuration file.
 * Example of filter properties :
 * 
 * property.name = host
 * property.value = \\S+@\\192.168.0.\\d+:1234
 * property.regex = true
 * 
 * property.name = community
 * property.value = TrapPublic
 * 
 * property.name = varbind
 * property.oid = .1.3.6.1.6.3.1.1.4.1.0
 * property.value = .1.3.6.1.4.1.161.3.9.2.1*
 * property.regex = true
 * property.valueType = oid
 * 
 * Valid property names are defined as static strings : 
 * 		"host"
 * 		"community"
 * 		"varbind"
 * 		"genericTrap"
 * 		"genericTrapString"
 * 		"specificTrap"
 * 		"enterprise"
 * 		"timeTicks"
 * 
 * Special rules must be adhered to when using the '*' character 
 * 		in the value. To use the '*' or '|' as a character (not as a regular expression),
 * 		you have to precede it with '\'.
 */
public class TrapConstraint {

	/**
	 * These are the only types accepted by isValidType. VARBIND is the one type whose name is not
	 * set by setType.
	 */
	public static final String HOST = "host";
	public static final String COMMUNITY = "community";
	public static final String VARBIND = "varbind";
	public static final String GENERIC_TRAP = "genericTrap";
	public static final String GENERIC_TRAP_STRING = "genericTrapString";
	public static final String SPECIFIC_TRAP = "specificTrap";
	public static final String ENTERPRISE = "enterprise";
	public static final String TIMETICKS = "timeTicks";
	
	/**
	 * Attribute keys for the filter properties. This class only defines them.
	 */
	public static final String TYPE_ATTR = "type";
	public static final String NAME_ATTR = "name";
	public static final String OID_ATTR = "oid";
	public static final String VALUE_ATTR = "value";
	public static final String VALUE_TYPE_ATTR = "valueType";
	public static final String REGEX_ATTR = "regex";
	
	private String m_type = null;
	private String m_name = null;
	private String m_id = null;
	private String m_value = null;
	private boolean m_regex = false;
	
	/*
	 * Checks if the type parameter is valid.
	 * 
	 * @param type Type of the constraint : "host", "community", 
	 * 		"varbind", "genericTrap", "genericTrapString", "specificTrap", 
	 * 		"enterprise", "timeTicks"
	 * 
	 * @return True if type parameter is valid. Else false.
	 */
	public static boolean isValidType(String type) {
		// null is rejected, and the match is case-sensitive.
		if(type != null && (type.equals(HOST) ||
						type.equals(COMMUNITY) ||
						type.equals(VARBIND) ||
						type.equals(GENERIC_TRAP) ||
						type.equals(GENERIC_TRAP_STRING) ||
						type.equals(SPECIFIC_TRAP) ||
						type.equals(ENTERPRISE) ||
						type.equals(TIMETICKS))) {
			return true;
		}
		return false;
	}
	
	/*
	 * Returns the type of the constraint.
	 * 
	 * @return Type of the constraint : "host", "community", 
	 * 		"varbind", "genericTrap", "genericTrapString", "specificTrap", 
	 * 		"enterprise", "timeTicks"
	 */
	public String getType() {
		return m_type;
	}
	
	/*
	 * Returns the name of the constraint.
	 * 
	 * @return Name of the constraint
	 */
	public String getName() {
		return m_name;
	}
	
	/*
	 * Returns the identifier of the constraint.
	 * 
	 * @return Identifier of the constraint
	 */
	public String getIdentifier() {
		return m_id;
	}
	
	/*
	 * Returns the value of the constraint.
	 * 
	 * @return Value of the constraint
	 */
	public String getValue() {
		return m_value;
	}
	
	/*
	 * Set the type of the constraint. For every type except "varbind"
	 * the name is set to the type as well.
	 * 
	 * @param type Type of the constraint : "host", "community", 
	 * 		"varbind", "genericTrap", "genericTrapString", "specificTrap", 
	 * 		"enterprise", "timeTicks"
	 */
	public void setType(String type) {
		m_type = type;
		// A null type throws here, unlike isValidType. An unknown type is stored without setting a
		// name. For "varbind" the name keeps whatever setName gave it, and calling setType after
		// setName overwrites the name for every other type.
		if(type.equals(HOST) ||
		type.equals(COMMUNITY) ||
		type.equals(GENERIC_TRAP) ||
		type.equals(GENERIC_TRAP_STRING) ||
		type.equals(SPECIFIC_TRAP) ||
		type.equals(ENTERPRISE) ||
		type.equals(TIMETICKS)) {
			setName(type);
		}
	}
	
	/*
	 * Set the name of the constraint.
	 * 
	 * @param name Name of the constraint
	 */
	public void setName(String name) {
		m_name = name;
	}
	
	/*
	 * Set the identifier of the constraint.
	 * 
	 * @param id Identifier of the constraint
	 */
	public void setIdentifier(String id) {
		m_id = id;
	}
	
	/*
	 * Set the value of the constraint.
	 * 
	 * @param val Value of the constraint
	 */
	public void setValue(String val) {
		m_value = val;
	}
	
	/*
	 * Set the flag indicating whether the value is a regular expression
	 * or not.
	 * 
	 * @param regex Flag value
	 */
	public void setRegex(boolean regex) {
		// The flag is only stored. m_value is not compiled or checked here.
		m_regex = regex;
	}
	
	/*
	 * Returns the regex flag of the constraint value.
	 * 
	 * @return Regex flag of the constraint value
	 */
	public boolean getRegex() {
		return m_regex;
	}
}
