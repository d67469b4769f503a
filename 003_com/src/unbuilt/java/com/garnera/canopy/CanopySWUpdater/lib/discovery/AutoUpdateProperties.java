/*
 * Stores auto-update settings as string key/value pairs in a java.util.Properties and offers typed
 * accessors over the key constants. Integer values are written as decimal strings and parsed back
 * on read, and the enabled flag is written as "1" or "0".
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import java.util.Properties;

public class AutoUpdateProperties
	{
	  Properties  m_Properties            =  new Properties();
	 
	  public  static final  String   PROP_AU_ENABLE            =  "AutoUpdate_Enable";
	  public  static final  String   PROP_AU_SERVER_ADDRESS    =  "AutoUpdate_Server_Address";
	  public  static final  String   PROP_AU_RETRY             =  "AutoUpdate_Retry";
	  public  static final  String   PROP_AU_RETRY_WAIT        =  "AutoUpdate_Retry_Wait";
	  public  static final  String   PROP_AU_REQ_ID            =  "AutoUpdate_ReqID"; 
	  public  static final  String   PROP_TFTP_ROOT            =  "TFTPRoot"; 
	  public  static final  String   PROP_TFTP_SERVER          =  "TFTPServer"; 
	  public  static final  String   PROP_AU_ACTION_LIST       =  "ActionList";  
	  public  static final  String   PROP_TFTP_MAX             =  "TFTPMax";

	  public void setProperty(final String property, final String value)
	    {
	       m_Properties.setProperty(property, value);
	    }
	  
	  public String getProperty(final String property)
	    {
	       // A missing key yields the empty string, never null.
	       return m_Properties.getProperty(property, "");
	    }
	  
	  public  String getAutoUpdateEnabled()
	  {
		  return getProperty(PROP_AU_ENABLE);
	  }
 
	  public String getAutoUpdateRetries()
	  {
	  	return getProperty(PROP_AU_RETRY);
	  }
	  
	  public  int getAutoUpdateReqID()
	  {
		  // An unset key gives "", so new Integer throws NumberFormatException; the same holds for
		  // the other int getters.
		  return  new Integer(getProperty(PROP_AU_REQ_ID)).intValue();
	  }
	  
	  public  int getAutoUpdateRetriesCount()
	  {
		  return  new Integer(getProperty(PROP_AU_RETRY)).intValue();
	  }
	  
	  public void setAutoUpdateRetriesCount(int p_newRetry)
	  {
	  	// Written as a decimal string so the int getter parses it back, e.g. 3 is stored as "3".
	  	setProperty(PROP_AU_RETRY,new Integer(p_newRetry).toString());
	  }
	  
	  public  int   getAutoUpdateRetryWaitCount()
	  {
		  return  new Integer(getProperty(PROP_AU_RETRY_WAIT)).intValue();
	  }
	  
	  public void setAutoUpdateRetryWaitCount(int p_newRetryWait)
	  {
	  	setProperty(PROP_AU_RETRY_WAIT,new Integer(p_newRetryWait).toString());
	  }
	  
	  
	  public  boolean   isAutoUpdateEnabled()
	  {
		  //if "AutoUpdate_Enable" property is set to "1", auto update is enabled.
		  String enabled = getProperty(PROP_AU_ENABLE);
		  // "1" is accepted, and so is "true" in any letter case through Boolean; "0", "" or "yes"
		  // give false.
		  return  "1".equals(enabled) || new Boolean(enabled).booleanValue();
	  }
	  
	  public void setAutoUpdateEnabled(boolean p_Value)
	  {
		  // Writes "1" or "0", which isAutoUpdateEnabled reads back as true or false.
		  if (p_Value)
		  {
			  setProperty(PROP_AU_ENABLE,new Integer(1).toString());
		  }
		  else
		  {
			  setProperty(PROP_AU_ENABLE,new Integer(0).toString());
		  }
	  }	  
		  
	  	 
}
