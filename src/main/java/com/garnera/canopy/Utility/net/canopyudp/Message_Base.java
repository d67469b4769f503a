package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt16;
import com.garnera.canopy.Utility.lang.UInt8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of every Canopy UDP message: a fixed header of type, version, TID, LUID and a 4-byte int
 * length, followed by whatever subclasses add in implPack and implUnpack.
 */
public class Message_Base {

	/**
	 * This is the Ip address associated with the messages source.
	 * This may not be the same as the ip address inside of this message.
	 */
    private String  m_SourceIP = "";

    
    /**
     * Sets the source IP associated with this message.
     * This may not necessarily be equivalent to the source IP
     * embedded within this object. 
     * 
     * @param p_sourceIP the source IP address.
     */
    public void setSourceIP(String p_sourceIP){
        m_SourceIP = p_sourceIP;
    }
    
	/**
	 * Stays null when the no-argument constructor is used, so pack, unpack, packedLength and
	 * getValue all need a type set first.
	 */
	private UInt8 m_Type = null;
	private UInt8 m_Version = new UInt8();
	private UInt16 m_TID = new UInt16();
	private UInt16 m_LUID = new UInt16();
	/**
	 * -1 until a length is set or unpacked; it is written as a plain int, so -1 goes on the wire
	 * as is.
	 */
	private int m_length = -1;
	private String m_errMessage = "";

	/**
	 * Get message type as a UInt8.
	 * @return message type as a UInt8.
	 */
	public UInt8 getType() {
		return m_Type;
	}

	/**
	 * Get message version number as a UInt8.
	 * @return message version number as a UInt8. 
	 */
	public UInt8 getVersion() {
		return m_Version;
	}

	/**
	 * Get Transaction ID as a UInt16.
	 * @return Transaction ID as a UInt16.
	 */
	public UInt16 getTID() {
		return m_TID;
	}
	
	/**
	 * Get Local UID as a UInt16.
	 * @return Local UID as a UInt16.
	 */
	public UInt16 getLUID() {
		return m_LUID;
	}
	
	/**
	 * Get message length. 
	 * @return The length of this message.
	 */
	public int getLength() {
	    return m_length;
	}
	
	/**
	 * Set message type as a UInt8.
	 * @param p_newType a UInt8 representing the message type.
	 */
	public void setType(UInt8 p_newType) {
		m_Type = p_newType;
	}

	/**
	 * Set message version as a UInt8.
	 * @param p_newVersion a UInt8 representing the message version.
	 */
	public void setVersion(UInt8 p_newVersion) {
		m_Version = p_newVersion;
	}
	
	/**
	 * Set message Transaction ID as a UInt16.
	 * @param p_newTID a UInt16 representing the messages transaction id.
	 */	
	public void setTID(UInt16 p_newTID) {
		m_TID = p_newTID;
	}
	
	/**
	 * Set message Local UID. 
	 * @param p_newLUID a UInt16 representing the messages Local UID.
	 */
	public void setLUID(UInt16 p_newLUID) {
		m_LUID = p_newLUID;
	}
	
	/**
	 * Sets the message length as an integer.
	 * @param p_newLength an integer representing the message length.
	 */
	public void setLength(int p_newLength){
	    m_length = p_newLength;
	}
	
    /**
     * A message object representing the 
     * minimum number of data elements associated with a Canopy message.
     * 
     */	 
	public Message_Base() {
	}
	
	/**
	 * A message object representing the 
	 * minimum number of data elements associated with a Canopy message.
	 * 
	 * @param p_Type The message type.
	 * @param p_Version The message version number.
	 * @param p_TID The message transaction id.
	 * @param p_LUID The message Local UID.
	 * @param p_length The message length.
	 */
	public Message_Base(UInt8 p_Type, UInt8 p_Version, UInt16 p_TID, UInt16 p_LUID, int p_length) {
		m_Type = p_Type;
		m_Version = p_Version;
		m_TID = p_TID;
		m_LUID = p_LUID;
	    m_length = p_length;
	}
	
	/**
	 * A message object representing the 
	 * minimum number of data elements associated with a Canopy message.
	 * The type is checked against the type read when the message is unpacked.
	 * 
	 * @param p_Type The message type.
	 */
	public Message_Base(UInt8 p_Type) {
		m_Type = p_Type;
	}
	
    /**
     * Packs the current state of the message object into  
     * a byte array. 
     * @return A byte array representation of the message object, or null on error. 
     */
    public byte[] pack(){
        // On any exception the error text is stored via setErrorMessage and null is returned, so
        // callers must check for null and then read getErrorMessage.
        ByteArrayOutputStream byteStream = null;
        DataOutputStream objstream = null;
        byte[] retVal = null;  
        
        try{
            byteStream = new ByteArrayOutputStream();
            objstream = new DataOutputStream(byteStream);
            
    		implPack(objstream);
			
            objstream.flush();
            byteStream.flush();
            objstream.close();
            byteStream.close();
            // Taken after flush and close so every byte written by implPack is in the array.
            retVal = byteStream.toByteArray();
        }catch (Exception e){
        	setErrorMessage("Pack Error: " + e.getMessage());
       		return null;
        }
        return retVal;
    }
    
    /**
     * Field order here is the wire order; subclasses call this first and then append their own
     * fields, and unpack must read in the same order.
     */
    protected void implPack(DataOutputStream p_objStream)throws IOException, ClassNotFoundException {
    	m_Type.writeValue(p_objStream);
		m_Version.writeValue(p_objStream);
		m_TID.writeValue(p_objStream);
		m_LUID.writeValue(p_objStream);
		p_objStream.writeInt(m_length);
    }
	
    /**
     * 
     * Takes the byte array and unpacks
     * the content into the local objects. Returns true if the conversion was
     * successful.
     *  
     * @param bytes A byte array representation of the message object.
     * @return True if successful, false if failed.
     */
    public boolean unpack(byte[] bytes){
    	// Returns false instead of throwing; a short or empty array fails inside implUnpack with
    	// an IOException, and a null array fails when the stream is built.
    	ByteArrayInputStream byteStream = null;
		DataInputStream objstream = null;
    	
    	try{
			byteStream = new ByteArrayInputStream(bytes);
			objstream = new DataInputStream(byteStream);
			
			implUnpack(objstream);
			
			objstream.close();
			byteStream.close();
    	}catch (Exception e){
    		setErrorMessage("Unpack Error: " + e.getMessage());
       		return false;
        }
    	return true;
	}
    
    /**
     * Only the type is checked; version, TID, LUID and length are taken from the stream as they
     * are.
     */
    protected void implUnpack(DataInputStream p_objStream) throws IOException, ClassNotFoundException{
		UInt8 type = new UInt8();
		type.readValue(p_objStream);
		
		byte[] data = new byte[4];
		
		// The expected type comes from the constructor, so an object built for one packet type
		// rejects any other type with an IOException.
		if (m_Type.getValue() != type.getValue())
			throw new IOException("Type ID: " + type + ", Expected: " + m_Type);
	    
		m_Version.readValue(p_objStream);
		m_TID.readValue(p_objStream);
		m_LUID.readValue(p_objStream);
		m_length = p_objStream.readInt();
    }
    
    /***
     * Returns the size of this object if packed into a byte array. 
     * 
     * @return The size of this object as defined by the structure 
     * of the base class.
     */
    public int packedLength(){
        // The 4 is the int length field. This counts the header only; subclasses add their own
        // sizes.
        return m_Type.getSize() + 4 + m_LUID.getSize() + m_TID.getSize() + m_Version.getSize();
    }

    /**
     * Returns a string for describing the state of the object.  
     * This will include all base class data members.
     * 
     * @return A string for describing the state of the object.
     */
	public String getValue() {
		return "Type: " + m_Type.toString() + " Version: " + m_Version.toString() + " TID: " + m_TID.toString() + " LUID: " + 
		       m_LUID.toString() + " Length: " + Integer.toString(m_length);
	}
	
	/***
	 * Specify the error message associated with a state.
	 * @param p_newErrMessage the error message string.
	 */
	public void setErrorMessage(String p_newErrMessage){
		m_errMessage = p_newErrMessage;
	}
	
	/**
	 * Get the error message associated with a state. 
	 * @return the error message string associated with a state.
	 */
	public String getErrorMessage(){
		return m_errMessage;
	}

	/**
	 * Gets the source IP address associated with a message.
	 * This may or may not be the IP address embedded within a packet.
	 * 
	 * @return the source IP address associated with this message.
	 */
    public String getSourceIP() {
        return m_SourceIP;
    }
}
