package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.net.snmp.util.SNMPUtil;

import java.util.Vector;

/**
 * A generic SNMP Request object.
 */

public class SNMPRequest implements SNMPMessage
{
	private int type;

	/**
	 * Varbinds keep the order they were added, and getVarbind indexes by that order.
	 */
	Vector varbindList = new Vector();

	/**
	 * Creates a new SNMP Request of a specified type.
	 * @param t Request Type;
	 * See <code>SNMPMessage</code> for a list of supported
	 * requests.
	 */
	public SNMPRequest(int t) {
		super();
		type = t;
	}

	public Vector getVarbindList() {

		return varbindList;
	}
	/**
	 * Add a Varbind to the request list by numerical OID without value.
	 * @param numeric_oid a dot-separated numerical value like 1.3.6.1.2.1.2.2.1.2
	 * @exception SNMPRequestException Thrown if the request type supports
	 * values.
	 */
	public void addVarbindByNumericalOID(String numeric_oid)  throws SNMPRequestException {

		// if the request type supports varbind values,
		// then only vardbinds with values can be added.
		if(type != 2){
			Varbind vb;
			if (SNMPUtil.isNumericalOID(numeric_oid)) {
				vb = new Varbind(numeric_oid);
				varbindList.add(vb);
			} else  {
				try{
					// A string that is not a numeric OID is retried as a MIB name, and a failed
					// name lookup is reported as INVALID_OID, not INVALID_NAME.
					addVarbindByName(numeric_oid);
				}catch(SNMPRequestException ex){
					throw new SNMPRequestException(SNMPRequestException.INVALID_OID);
				}
			}
		}else{
			throw new SNMPRequestException(SNMPRequestException.INVALID_REQUEST_TYPE);
		}
	}
	
	/**
	 * Add a varbind to the Request list by name without value.
	 * @param name varbind "name"
	 * Names may be defined by this API or specified by MIBs.
	 * Method may also attempt searching mibs for names.
	 * @exception SNMPRequestException Thrown if the request type supports
	 * values.
	 * 
	 */
	public void addVarbindByName(String name)  throws SNMPRequestException {

		// if the request type supports varbind values,
		// then only vardbinds with values can be added.
		if(type != 2){
			Varbind vb;
			// The MIB name lookup is tried first; the string is used as a numeric OID only when no
			// name matches.
			String numeric_oid = MIBDatabase.getInstance().findNumericalOIDByName(name);
			if (numeric_oid != null) {
				vb = new Varbind(numeric_oid);
				varbindList.add(vb);
			} else  {
				if (SNMPUtil.isNumericalOID(name)){
					vb = new Varbind(name);
					varbindList.add(vb);
				}else{
					throw new SNMPRequestException(SNMPRequestException.INVALID_NAME);
				}
			}
		}else{
			throw new SNMPRequestException(SNMPRequestException.INVALID_REQUEST_TYPE);
		}
	}
	
	/**
	 * Add a Varbind to the request list by OID and value.
	 * @param oid must be a dot-separated numerical value like 1.3.6.1.2.1.2.2.1.2.1
	 * @param value the numerical value that will be set to the OID.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByNumericalOID(String oid, long value)  throws SNMPRequestException {

		addVarbindByNumericalOID(oid, new VarbindValue(value));
	}
	/**
	 * Add a Varbind to the request list by OID and value.
	 * @param oid must be in the format as specified in Varbind class.
	 * @param value the string value that will be set to the OID.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByNumericalOID(String oid, String value)  throws SNMPRequestException {

		addVarbindByNumericalOID(oid, new VarbindValue(value));
	}
	/**
	 * Add a Varbind to the request list.
	 * @param oid must be a dot-separated numerical value like 1.3.6.1.2.1.2.2.1.2.1
	 * @param value the datatype/value of a varbind.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByNumericalOID(String oid, VarbindValue value)  throws SNMPRequestException {

		// This is the reverse of the value-less overloads: only type 2 may carry values.
		if(type != 2){
			throw new SNMPRequestException(SNMPRequestException.INVALID_REQUEST_TYPE);
		}else {
			Varbind vb;
			if (SNMPUtil.isNumericalOID(oid)) {
				vb = new Varbind(oid, value);
				varbindList.add(vb);
			}else  {
				try{
					// Here too a failed name lookup is rethrown as INVALID_OID.
					addVarbindByName(oid, value);
				}catch(SNMPRequestException ex){
					throw new SNMPRequestException(SNMPRequestException.INVALID_OID);
				}
			}
		}
	}

	/**
	 * Add a Varbind to the request list.
	 * @param name must mapp with mibV2 object name or OID.
	 * @param value the numerical value that will be set to the OID.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByName(String name, long value)  throws SNMPRequestException {

		addVarbindByName(name, new VarbindValue(value));
	}
	/**
	 * Add a Varbind to the request list.
	 * @param name must mapp with mibV2 object name or OID.
	 * @param value the string value that will be set to the OID.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByName(String name, String value)  throws SNMPRequestException {

		addVarbindByName(name, new VarbindValue(value));
	}
	/**
	 * Add a Varbind to the request list.
	 * @param name must mapp with mibV2 object name or OID.
	 * @param value the datatype/value of a varbind.
	 * @exception SNMPRequestException Thrown if the request type is not supported.
	 */
	public void addVarbindByName(String name, VarbindValue value)  throws SNMPRequestException {

		if(type != 2){
			throw new SNMPRequestException(SNMPRequestException.INVALID_REQUEST_TYPE);
		}else {
			Varbind vb;
			String numeric_oid = MIBDatabase.getInstance().findNumericalOIDByName(name);
			if (numeric_oid != null) {
				vb = new Varbind(numeric_oid, value);
				varbindList.add(vb);
			} else  {
				if (SNMPUtil.isNumericalOID(name)){
					vb = new Varbind(name, value);
					varbindList.add(vb);
				}else{
					throw new SNMPRequestException(SNMPRequestException.INVALID_NAME);
				}
			}
		}
	}
	/**
	 * Get the type of this request.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Get the number of varbinds associated with the SNMPRequest.
	 */
	public int getNumberOfVarbinds() {
		return varbindList.size();
	}
	/**
	 * Get an indexed Varbind object associated with this request object.
	 * @param vbIndex 0-based varbind index associated with the request.
	 */
	public Varbind getVarbind(int vbIndex) {
		return (Varbind)varbindList.elementAt(vbIndex);
	}
}
