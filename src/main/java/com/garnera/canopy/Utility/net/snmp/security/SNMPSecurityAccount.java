package com.garnera.canopy.Utility.net.snmp.security;

import java.io.Serializable;

/**
 * Serializable holder of per-device SNMP security settings. No setter checks or normalizes its
 * value, so nulls and unknown protocol or level strings are stored as given.
 */
public class SNMPSecurityAccount implements Serializable
  {

  /**
   * Default 1 is v2c in ISecurityProtocol numbering (0 v1, 1 v2c, 2 v3). It is not the number sent
   * on the wire.
   */
  protected int m_snmpVersion = 1;
  protected String m_securityName = "Canopy";
  /**
   * The default level uses no authentication or privacy, so the protocol and passphrase fields
   * below start as null.
   */
  protected String m_securityLevel = ISecurityProtocol.NOAUTH_NOPRIV;
  protected String m_authProtocol = null;
  protected String m_authPassphrase = null;
  protected String m_privProtocol = null;
  protected String m_privPassphrase = null;
  protected String m_contextName = null;
  /**
   * Standard UDP port of an SNMP agent.
   */
  protected int m_port = 161;
  /**
   * Kept as text; nothing here enforces a format.
   */
  protected String m_engineID = null;

  /**
   * get SNMP version
   * @return SNMP version
   */
  public int getSNMPVersion()
    {
    return m_snmpVersion;
    }

  /**
   * set SNMP version
   * @param version		SNMP security model
   */
  public void setSNMPVersion(int version)
    {
    m_snmpVersion = version;
    }

  /**
   * get security name
   * @return security name
   */
  public String getSecurityName()
    {
    return m_securityName;
    }

  /**
   * set security name
   * @param secName		security name
   */
  public void setSecurityName(String secName)
    {
    m_securityName = secName;
    }

  /**
   * get security level
   * @return security level
   */
  public String getSecurityLevel()
    {
    return m_securityLevel;
    }

  /**
   * set security level
   * @param level	security level
   */
  public void setSecurityLevel(String level)
    {
    m_securityLevel = level;
    }

  /**
   * get auth protocol
   * @return auth protocol
   */
  public String getAuthProtocol()
    {
    return m_authProtocol;
    }

  /**
   * set auth protocol
   * @param protocol		auth protocol
   */
  public void setAuthProtocol(String protocol)
    {
    m_authProtocol = protocol;
    }

  /**
   * get auth passphrase
   * @return auth passphrase
   */
  public String getAuthPassphrase()
    {
    return m_authPassphrase;
    }

  /**
   * set auth passphrase
   * @param p	auth passphrase
   */
  public void setAuthPassphrase(String p)
    {
    m_authPassphrase = p;
    }

  /**
   * get priv protocol
   * @return priv protocol
   */
  public String getPrivProtocol()
    {
    return m_privProtocol;
    }

  /**
   * set priv protocol
   * @param protocol		priv protocol
   */
  public void setPrivProtocol(String protocol)
    {
    m_privProtocol = protocol;
    }

  /**
   * get priv passphrase
   * @return priv passphrase
   */
  public String getPrivPassphrase()
    {
    return m_privPassphrase;
    }

  /**
   * set priv passphrase
   * @param p		priv passphrase
   */
  public void setPrivPassphrase(String p)
    {
    m_privPassphrase = p;
    }

  /**
   * get context name
   * @return context name
   */
  public String getContextName()
    {
    return m_contextName;
    }

  /**
   * set context name
   * @param contextName		context name
   */
  public void setContextName(String contextName)
    {
    m_contextName = contextName;
    }

  /**
   * get SNMP port
   * @return SNMP port
   */
  public int getPort()
    {
    return m_port;
    }

  /**
   * set SNMP port
   * @param p	port number
   */
  public void setPort(int p)
    {
    m_port = p;
    }

  /**
   * get engine ID
   * @return engine ID
   */
  public String getEngineID()
    {
    return m_engineID;
    }

  /**
   * set engine ID
   * @param id		engine ID
   */
  public void setEngineID(String id)
    {
    m_engineID = id;
    }
  }
