package com.garnera.canopy.Utility.net;

import java.io.Serializable;

/**
 * This class specifies how to communicate with a server, once we have 
 * a connection.
 * 
 */
public class UserLoginAccount implements Serializable {

	// The login id and password
	protected String m_loginID="root";
	/**
	 * Login defaults to "root" with an empty password until set. The password is stored as a plain
	 * String and serialized with the object.
	 */
	protected String m_password="";
	
	/** get the login id
	 */
	public String getLoginID() 
	{
		return m_loginID;
	}
	/** set the login id
	 */
	public void setLoginID(String loginID) 
	{
		this.m_loginID = loginID;
	}
	/** get the password
	 */
	public String getPassword() 
	{
		return m_password;
	}
	/** set the password
	 */
	public void setPassword(String password) 
	{
		this.m_password = password;
	}
}
