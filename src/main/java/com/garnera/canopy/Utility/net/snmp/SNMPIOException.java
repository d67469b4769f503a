package com.garnera.canopy.Utility.net.snmp;

import java.util.Vector;

/**
 * <p>Title: SNMPIOException.java </p>
 * 
 * <p>Description: Exception thrown by the SNMP packages, carrying an error
 *                 code and, where applicable, the index of the failing varbind
 *                 together with the request and response varbind lists.</p>
 */

public class SNMPIOException extends Exception {

  /**
   * These codes belong to this class and do not match the error-status numbers used on the wire;
   * NOERROR is 4 here.
   */
  public static final int UNKNOWN_ERROR        = -1;
  // error codes generated internally
	public static final int FAILED_SETUP         = 0;
	// error codes for results of non operation requested varbinds
	public static final int SNMP_VAR_NOSUCHOBJECT   = 1;
  public static final int SNMP_VAR_NOSUCHINSTANCE = 2;
  public static final int SNMP_VAR_ENDOFMIBVIEW   = 3;

  // error codes for agent errors
	public static final int SNMP_ERR_NOERROR           = 4;  
	public static final int SNMP_ERR_TOOBIG            = 5;  
	public static final int SNMP_ERR_NOSUCHNAME        = 6;  
	public static final int SNMP_ERR_BADVALUE          = 7;  
	public static final int SNMP_ERR_READONLY          = 8;  
	public static final int SNMP_ERR_GENERR            = 9;  
	public static final int SNMP_ERR_NOACCESS          = 10; 
	public static final int SNMP_ERR_WRONGTYPE         = 11; 
	public static final int SNMP_ERR_WRONGLENGTH       = 12; 
	public static final int SNMP_ERR_WRONGENCODING     = 13; 
	public static final int SNMP_ERR_WRONGVALUE        = 14; 
	public static final int SNMP_ERR_NOCREATION        = 15; 
	public static final int SNMP_ERR_INCONSISTENTVALUE = 16; 
	public static final int SNMP_ERR_RESOURCEUNAVAILABLE = 17; 
	public static final int SNMP_ERR_COMMITFAILED      = 18; 
	public static final int SNMP_ERR_UNDOFAILED        = 19; 
	public static final int SNMP_ERR_AUTHORIZATIONERR  = 20; 
	public static final int SNMP_ERR_NOTWRITABLE       = 21; 
	public static final int SNMP_ERR_INCONSISTENTNAME  = 22;
	public static final int SNMP_ERR_DECODING_EXC      = 23;
	public static final int SNMP_ERR_DECODINGASN_EXC   = 24;
	public static final int SNMP_ERR_DECODINGPKTLNGTH_EXC = 25;

	// proxy error
	public static final int SNMP_ERR_PROXY              = 100;
	
  /**
   * -1 means no varbind applies; the getters that look up a varbind by this index would then
   * throw.
   */
  private static final int VARBIND_NOT_APPLICABLE = -1;
  protected int errorCode;
  protected int varbindIndex;
  protected Vector requestVarbindList;
  protected Vector responseVarbindList;
  /**
   * Public and set by callers, it appears in toString right after the class name.
   */
  public String target = "";


  /** Constructor.
   *
   * @param error       error code.
   *
   * @param index       index of the varbind which causes the error. Indexing starts from 0.
   *
   * @param requestVarbinds   request varbind list.
   * 
   * @param responseVarbinds  response varbind list.
   */
  public SNMPIOException(int error, int index, Vector requestVarbinds, Vector responseVarbinds) {
    super();

    errorCode           = error;
    // The index is not checked against the lists; the "WithError" getters rely on it being in
    // range.
    varbindIndex        = index; 
    this.requestVarbindList   = requestVarbinds;
    this.responseVarbindList  = responseVarbinds;
  } 

  /**Constructor.
   * Use this method when varbindIndex is not applicable.
   * @param error     the error code of the exception.
   */
  public SNMPIOException(int error) {
    super();

    errorCode           = error;
    varbindIndex        = VARBIND_NOT_APPLICABLE; 
    this.requestVarbindList   = null;
    this.responseVarbindList  = null;
  }

  /**
   * Constructor.
   */
  public SNMPIOException() {
    super();
    this.errorCode = UNKNOWN_ERROR;
    this.varbindIndex = VARBIND_NOT_APPLICABLE;
    this.requestVarbindList = null;
    this.responseVarbindList = null;
  }

  /** Constructor.
   *
   * @param message   message for the thrown exception.
   */
  public SNMPIOException(String message) {
    super(message);
    this.errorCode = UNKNOWN_ERROR;
    this.varbindIndex = VARBIND_NOT_APPLICABLE;
    this.requestVarbindList = null;
    this.responseVarbindList = null;
  }


  /** Constructor.
   *
   * @param message   message for the thrown exception.
   * @param error     the error code of the exception.
   */
  public SNMPIOException(int error, String message) {
    super(message);

    errorCode           = error;
    varbindIndex        = VARBIND_NOT_APPLICABLE; 
    this.requestVarbindList   = null;
    this.responseVarbindList  = null;
  }


  /**Constructor.
   *
   * @param message   message for the error. 
   * 
   * @param cause     the Throwable to be wrapped
   */
  public SNMPIOException(String message, Throwable cause) {
    super(message, cause);
    this.errorCode = UNKNOWN_ERROR;
    this.varbindIndex = VARBIND_NOT_APPLICABLE;
    this.requestVarbindList = null;
    this.responseVarbindList = null;
  }


  /**
   * Get the error code. 
   * 
   * @return error code
   */
  public int getErrorCode() {return errorCode;}

  /**
   * Short error text for logs: the message when one was given, else the error code.
   * 
   * @return error text
   */
  public String getErrorMessage() {
    return (getMessage() != null) ? getMessage() : "error code: " + getErrorCode();
  }

  /**
   * Get the request varbinds.
   * 
   * @return request varbinds
   */
  public Vector getRequestVarbinds() {return requestVarbindList;}

  /**
   * Get the response varbinds. 
   * 
   * @return the response varbinds
   */
  public Vector getResponseVarbinds() {return responseVarbindList;}

  /**
   * Get the index of the varbind which causes the error. Index starts from 0.
   * -1 indicates that the variable is not applicable.
   *
   * @return varbind index
   */
  public int getVarbindErrorIndex() {return varbindIndex;}


  /**
   * Get the request varbind related to the error. 
   * 
   * @return request varbind
   */
  public Varbind getRequestVarbindWithError() {
    // Throws if the index is -1 or the request list is null.
    return (Varbind)requestVarbindList.elementAt(getVarbindErrorIndex());
  }

  /**
   * Get the response varbind related to the error.
   * 
   * @return response varbind
   */
  public Varbind getResponseVarbindWithError() {
    return (Varbind)responseVarbindList.elementAt(getVarbindErrorIndex());
  }

  /** 
   * Stringify the object. 
   *
   * @return    string format of the object
   */
  @Override
  public String toString() {
    String result = "SNMPIOException:" + target + ", error code: " + getErrorCode() + ", varbind index: " +
      getVarbindErrorIndex() + "\n" + "request varbinds: ";

    if (requestVarbindList != null) {
      for (int i = 0; i < requestVarbindList.size(); i++) {
        if (requestVarbindList.elementAt(i) != null)
          result = result + (requestVarbindList.elementAt(i).toString());
        else
          result = result + "null";
        // Request entries are split by newlines with none after the last one, while each response
        // entry ends with a newline.
        if (i < requestVarbindList.size() - 1)
          result = result + "\n";
      }
    }
    else {
      result = result + "null";
    }

    result = result + "\n" + "response varbinds: ";
    if (responseVarbindList != null) {
      for (int i = 0; i < responseVarbindList.size(); i++)
        if (responseVarbindList.elementAt(i) != null)
          result = result + responseVarbindList.elementAt(i).toString() + "\n";
        else result = result + "null varbind\n";
    }
    else {
      result = result + "null";
    }

    // The message is added only when one of the message-taking constructors was used.
    if (getMessage() != null) {
      result = result + "\n" + "other message:" + getMessage();
    }
    
    return result;
  }

  /**
   * Place the request varbinds.
   * @param varbinds  varbinds to place
   */
  public void setRequestVarbinds(Vector varbinds) {
    this.requestVarbindList = varbinds;
  }

  /**
   * Place the response varbinds.
   * @param varbinds  varbinds to place
   */
   public void setResponseVarbinds(Vector varbinds) {
    this.responseVarbindList = varbinds;
   }

  
}
