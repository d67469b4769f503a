/*
 * Holds one SNMP variable binding, meaning its numeric OID, a VarbindValue, a reported type and a
 * MIB-based type, and renders it as text. Rendering asks the MIBDatabase singleton for names for
 * the OID, and for type 6 for the value too, and falls back to the numeric form when the lookup
 * returns null.
 */
package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;

/**
 * The Varbind class encapsulates information about an SNMP variable binding.
 */
public class Varbind implements Serializable {
	String numericalOID;
	int type;
	VarbindValue value;
	/**
	 * Only the four-argument constructor sets this; toString uses it to decide whether to append
	 * typeBasedOnMIB.
	 */
	boolean hasConflictingType;
	int typeBasedOnMIB;
	
	
	/**
	 * Type and MIB type start at 0 and value at null, so getModifiedValue prints the text "null".
	 */
	public Varbind(String numericalOID) {
		this.numericalOID = numericalOID;
		this.type = 0;
		this.typeBasedOnMIB = 0;
		this.value = null;
		this.hasConflictingType = false;
	}

	public Varbind(String numericalOID, VarbindValue value) {
		this.numericalOID = numericalOID;
		this.type = 0;
		this.typeBasedOnMIB = 0;
		this.value = value;
		this.hasConflictingType = false;
	}
	
	/**
	 * The MIB type copies the reported type, so no conflict is recorded.
	 */
	public Varbind(String numericalOID, VarbindValue value, int type) {
		this.numericalOID = numericalOID;
		this.type = type;
		this.typeBasedOnMIB = type;
		this.value = value;
		this.hasConflictingType = false;
	}
	
	/**
	 * The conflict flag is set whenever this constructor is used, even if type equals
	 * typeBasedOnMIB.
	 */
	public Varbind(String numericalOID, VarbindValue value, int type, int typeBasedOnMIB) {
		this.numericalOID = numericalOID;
		this.type = type;
		this.value = value;
		this.hasConflictingType = true;
		this.typeBasedOnMIB = typeBasedOnMIB;
	}
	
	public boolean hasConflictingType(){
		return this.hasConflictingType;
	}
	
	public int getTypeBasedOnMIB(){
		return this.typeBasedOnMIB;
	}

	public String getNumericalOID() {
		return this.numericalOID;
	}

	public VarbindValue getValue() {
		return this.value;
	}
	
	public int getType(){
		return this.type;
	}
	
	public String getDefaultString(){
		String oid = MIBDatabase.getInstance().findNameByNumericalOID(getNumericalOID());
		if (oid == null)
			oid = getNumericalOID();
		
		String modifiedValue = getModifiedValue();
		
		return "Varbind: "+oid+", "+modifiedValue;
	}
	
	public String getModifiedValue(){
		String modifiedValue;
		if (getValue() != null) {
			// Type 6: object identifier value, shown by its MIB name when known
			if (getType() == 6) {
				modifiedValue = MIBDatabase.getInstance().findNameByNumericalOID(getValue().toString());
				if (modifiedValue == null) {
					modifiedValue = getValue().toString();
				}
			} else {
				modifiedValue = getValue().toString();
			}
		} else {
			modifiedValue = "null";
		}
		
		return modifiedValue;
	}
	
	public String toString(){
		return getDefaultString()+", "+getType()+
					((hasConflictingType()?", "+getTypeBasedOnMIB():""));
	}
}
