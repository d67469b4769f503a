/*
 * Holds the facts gathered about one discovered device as string properties keyed by the PROP_
 * constants, plus SNMP security settings, an update mode and an element ID kept in plain fields.
 * Callers fill it with setProperty or addAll and read it back through getProperty and the named
 * getters, which give an empty string for an absent key. A static table maps device-type strings
 * to a Boolean: isSupportedDevice only asks whether the type is listed, while isCanopyRadio also
 * needs its flag to be TRUE. Both equals and hashCode rest on the ESN property alone.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DeviceProperties {
  /**
   * Holds the string properties and, through setHelperClass, arbitrary objects under their keys;
   * clear empties both kinds at once.
   */
  Properties m_Properties = new Properties();
  
  /**
   * Starts true in the constructor and changes only through setSNMPsupport; SNMPsupport and
   * getSNMPSupport read this same flag.
   */
  boolean m_SNMPsupport;
  
  public static final String PROP_ESN = "ESN";
  public static final String PROP_SW_VERSION = "SWVersion";
  public static final String PROP_BOOT_VERSION = "BootVersion";
  public static final String PROP_FPGA_VERSION = "FPGAVersion";
  public static final String PROP_ENC_TYPE = "EncryptionType";
  public static final String PROP_DEVICE_TYPE = "DeviceType";
  public static final String PROP_HW_PLATFORM = "HWPlatform";
  public static final String PROP_FREQ_BAND = "FrequencyBand";

  public static final String PROP_SYS_NAME = "Site Name";
  public static final String PROP_SYS_LOCATION = "Site Location";
  public static final String PROP_SYS_CONTACT = "Site Contact";
  public static final String PROP_SYS_DESCRIPTION = "Description";
  public static final String PROP_SYS_UPTIME = "SysUpTime";
  
  public static final String PROP_SCH_MODE = "SchedulerMode";
  
  public static final String PROP_HOST_ADDR = "HostAddress";
  public static final String PROP_PASSWORD = "Password";
  public static final String PROP_SNMP_COMMUNITY = "SNMPCommunityString";
  public static final String PROP_PLD_VERSION = "PLDVersion";

  public static final String DEVICE_NAME = "DeviceName";

  public static final String DEV_TYPE_AP = "AP";
  public static final String DEV_TYPE_APAS = "APAS";
  public static final String DEV_TYPE_BH = "BH";
  public static final String DEV_TYPE_BH20 = "BH20";
  public static final String DEV_TYPE_HSBH_60 = "HSBH 30/60";
  public static final String DEV_TYPE_HSBH_300 = "HSBH 150/300";
  public static final String DEV_TYPE_CMM = "CMM";
  public static final String DEV_TYPE_CMM4 = "CMM4";
  public static final String DEV_TYPE_SM = "SM";
  public static final String DEV_TYPE_OFDM_ULAP = "ULAP";
  public static final String DEV_TYPE_OFDM_OSU = "OSU";
  public static final String DEV_TYPE_BRIDGE = "PLV-B";
  public static final String DEV_TYPE_MODEM = "PLV-M";
  public static final String DEV_TYPE_GATEWAY = "PLV-G";
  public static final String DEV_TYPE_REPEATER = "PLV-R";
  public static final String DEV_TYPE_BRIDGE1 = "PLV-B1";
  public static final String DEV_TYPE_MODEM1 = "PLV-M1";

  /**
   * Considered supported types.
   */
  public static HashMap c_SupportedTypes = new HashMap();
  
  /* Initialize the supported types */ 
  static {
	  // TRUE marks a type that isCanopyRadio accepts; FALSE still counts for isSupportedDevice,
	  // which checks only that the key is present. Keys match exactly, so "HSBH 30/60" must be
	  // given with its space and slash.
	  c_SupportedTypes.put( DEV_TYPE_APAS, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_AP, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_SM, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_OFDM_ULAP, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_OFDM_OSU, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_BH, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_BH20, Boolean.TRUE );
      c_SupportedTypes.put( DEV_TYPE_HSBH_60, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_HSBH_300, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_CMM, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_CMM4, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_BRIDGE, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_MODEM, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_GATEWAY, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_REPEATER, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_BRIDGE1, Boolean.FALSE );
      c_SupportedTypes.put( DEV_TYPE_MODEM1, Boolean.FALSE );
  }
  /**
   * Direct update mode.
   */
  public static final int UPDATE_MODE_DIRECT = 0;
  public static final int UPDATE_MODE_AUTOUPDATE = 1;
  
  /**
   * Holds one of the UPDATE_MODE_ values by convention only; setUpdateMode stores any int without
   * checking it.
   */
  private int m_iUpdateMode = UPDATE_MODE_DIRECT;

  /**
   * Returns the shared static map itself, so an entry put through it changes the answers of
   * isSupportedDevice and isCanopyRadio for every instance; synchronized covers only fetching the
   * reference, not later reads or writes.
   */
  public static synchronized HashMap getSupportedTypes(){
	  return c_SupportedTypes;
  }


  public DeviceProperties() {
      m_SNMPsupport = true;
  }
  
  
  public void setProperty(String name, String value) {
    m_Properties.setProperty( name, value );
  }
  

  public String getProperty(String name) {
    // Never returns null: a missing key, or a key whose value is not a String (such as a stored
    // helper object), yields the empty string.
    return m_Properties.getProperty( name, "" );
  }
  
  
  public void dump(PrintStream out) {
    // Properties.list shortens long values, so this output is for viewing and cannot be read back
    // as data.
    m_Properties.list( out );
  }
  

  public void clear() {
    m_Properties.clear();
  }


  public void addAll(Map src) {
    // Each key and value is turned into a string with toString, and the value is then looked up
    // again by that string. If that lookup fails or the value is null, a NullPointerException is
    // thrown inside the try and only that entry is skipped. Existing keys are overwritten.
    Iterator keyIt = src.keySet().iterator();

    while( keyIt.hasNext() ) {
      try {
        String key = keyIt.next().toString();
        String val = src.get( key ).toString();
        m_Properties.setProperty( key, val );
      } catch( Exception e ) {
        // Silenty ignore
      }
    }
    
  }
  
  
  public boolean isSupportedDevice() {
    // An absent type arrives as "", which is not a key of the table, so the result is false.
    // Example: "CMM" is listed with FALSE yet gives true here.
    String deviceType = getProperty( DeviceProperties.PROP_DEVICE_TYPE );
    if( deviceType == null || !DeviceProperties.getSupportedTypes().containsKey( deviceType ) ) {
      return false;
    }
    
    return true;
  }

  public boolean isCanopyRadio() {
      String deviceType = getProperty( DeviceProperties.PROP_DEVICE_TYPE );
      if( deviceType == null )
          return false;
      // Unlike isSupportedDevice, a type listed with FALSE returns false. "AP" gives true, "CMM"
      // gives false, and an unknown string gives false because get returns null.
      Boolean ret = (Boolean)DeviceProperties.getSupportedTypes().get(deviceType);
      if ( ret == null )
          return false;
      return ret.booleanValue();
  }
  
  /**
   * Same lookup for a bare type string; a null argument finds no entry in the HashMap, so the
   * result is false.
   */
  public static boolean isCanopyRadio( String deviceType )
  {
      Boolean ret = (Boolean)DeviceProperties.getSupportedTypes().get(deviceType);
      if ( ret == null )
          return false;
      return ret.booleanValue();
  }
  /**
   * @return the m_SNMPsupport
   */
  public boolean SNMPsupport() {
    return m_SNMPsupport;
  }

  /**
   * @param p_SNMPsupport the m_SNMPsupport to set
   */
  public void setSNMPsupport(boolean p_SNMPsupport) {
    m_SNMPsupport = p_SNMPsupport;
  }
  
  
  public String getHostAddress() {
    return getProperty( PROP_HOST_ADDR );
  }
  
  
  public String getPassword() {
    return getProperty( PROP_PASSWORD );
  }
  
  
  public String getSNMPCommunity() {
    return getProperty( PROP_SNMP_COMMUNITY );
  }
    
  
  public String getSchedulerMode() {
    return getProperty( PROP_SCH_MODE );
  }

  public boolean getSNMPSupport() {
	return m_SNMPsupport;  
  }
  
  public void setUpdateMode( int iMode ){ m_iUpdateMode = iMode;}
  public int getUpdateMode(){return m_iUpdateMode;}
  
// Helper classes
  public void setHelperClass(String classKey, Object classInstance){
	  // Stores the object in the same table as the string properties. A helper key equal to a
	  // PROP_ name therefore replaces that property, and getProperty cannot see the helper because
	  // it is not a String.
	  m_Properties.put( classKey, classInstance );
  }
  
  public Object getHelperClass(String classKey){
	  return m_Properties.get( classKey );
  }

  //  Key of the AutoupdateProperties helper class
  public static final String KEY_HELPER_CLASS_AUTOUPDATE = "AutoupdateProperties";
  /**
   * Two devices are considered equal if their ESNs are the same.
   */
  public boolean equals(Object obj) {
    // Only the ESN strings are compared, and both sides give "" when unset, so two instances
    // without an ESN are equal.
    if( obj != null && obj instanceof DeviceProperties ) {
      DeviceProperties toCompare = (DeviceProperties)obj;

      if( this.getProperty( PROP_ESN ).equals( toCompare.getProperty( PROP_ESN ) ) ) {
        return true;
      }
    }

    return false;
  }

  
  /**
   * Stays -1 until setElementID is called.
   */
  protected int m_elementID = -1;
  
  public int hashCode(){
    // Hashes the same ESN string that equals compares, so equal instances get equal hash codes.
    // Changing the ESN after the instance is stored as a HashMap key or in a HashSet leaves it
    // under its old hash.
    return getProperty(PROP_ESN).hashCode();
  }
  public void setElementID(int id ){m_elementID = id;}
  public int getElementID(){return m_elementID;}

  /**
   *  Authentication and privacy settings
   */		
	  
  private int authProtocol = 0;
  /**
   * These security values live outside m_Properties, so clear and addAll leave them unchanged; the
   * protocols and level default to 0 and the pass phrases to null.
   */
  private String authPassword = null;
  private int privProtocol = 0;
  private String privPassword = null;
  private int securityLevel = 0;
  /**
   * Stays null until set; the setter and getter pass the caller's array itself, so later changes
   * to that array show through here.
   */
  private int[] retryIntervals = null;
  
  public int getSecurityLevel() {
    return securityLevel;
  }

  public void setSecutiryLevel(int level) {
    this.securityLevel = level;
  }

  public int getAuthProtocol() {
    return authProtocol;
  }

  public void setAuthProtocol(int auth) {
    this.authProtocol = auth;
  }

  public int getPrivProtocol() {
    return privProtocol;
  }

  public void setPrivProtocol(int priv) {
    this.privProtocol = priv;
  }
  
  public String getAuthPassPhrase() {
    return authPassword;
  }
  
  public void setAuthPassPhrase(String pwd) {
    this.authPassword= pwd;
  }
  
  public String getPrivPassPhrase() {
    return privPassword;
  }
  
  public void setPrivPassPhrase(String pwd) {
    this.privPassword= pwd;
  }
  
  public int[] getRetryIntervals() {
    return retryIntervals;
  }

  public void setRetryIntervals(int[] intervals) {
    this.retryIntervals=intervals;
  }
   
}
