package com.garnera.canopy.Utility.net.snmp.security;

import java.io.Serializable;

/**
 * Serializable description of one USM user. After the constructor or setSecurityName, the security
 * name is never null; every other field may be null.
 */
public class USMUser implements Serializable
  {

  private String authProtocol = null;
  private String authPassword = null;
  private String privProtocol = null;
  private String privPassword = null;
  private String securityName = ""; // security name
  private String engineID = null;       // engine ID

  /**
   * Constructor
   * @param securityName	security name 
   * @param engineID		engine ID 
   * @param authProtocol	auth protocol
   * @param authPassword	auth password
   * @param privProtocol	priv protocol
   * @param privPassword	priv password
   */
  public USMUser(String securityName, String engineID,
          String authProtocol, String authPassword, String privProtocol,
          String privPassword)
    {
    this.securityName = securityName;
    this.authProtocol = authProtocol;
    this.authPassword = authPassword;
    this.privProtocol = privProtocol;
    this.privPassword = privPassword;
    this.engineID = engineID;

    // A null security name becomes "", so getSecurityName() never returns null.
    if (this.securityName == null)
      {
      this.securityName = "";
      }

    }

  /**
   * get the hash value of these properties  
   * @return the hash value of these properties
   */
  @Override
  public int hashCode()
    {
    // All non-null fields are joined in a fixed order, passwords included. Changing any field, a
    // password too, changes the hash, so don't mutate a user held as a key in a hash-based
    // collection. A null field and an empty one add the same nothing to the key.
    String key = "";
    if (securityName != null)
      {
      key += securityName;
      }
    if (engineID != null)
      {
      key += engineID;
      }
    if (authProtocol != null)
      {
      key += authProtocol;
      }
    if (authPassword != null)
      {
      key += authPassword;
      }
    if (privProtocol != null)
      {
      key += privProtocol;
      }
    if (privPassword != null)
      {
      key += privPassword;
      }
    return key.hashCode();
    }

  /**
   * check if two USM user are same
   * @param obj	another USM user
   * @return <i>true</i> if they are same, <i>false</i> otherwise 
   */
  @Override
  public boolean equals(Object obj)
    {
    if (this == obj)
      {
      return true;
      }
    if (!(obj instanceof USMUser))
      {
      return false;
      }
    USMUser other = (USMUser) obj;
    return same(securityName, other.securityName) && same(engineID, other.engineID)
            && same(authProtocol, other.authProtocol) && same(authPassword, other.authPassword)
            && same(privProtocol, other.privProtocol) && same(privPassword, other.privPassword);
    }

  // A null field and an empty one compare alike, matching hashCode().
  private static boolean same(String a, String b)
    {
    return (a == null ? "" : a).equals(b == null ? "" : b);
    }

  /**
   * get the security name
   * @return the security name
   */
  public String getSecurityName()
    {
    return this.securityName;
    }

  /**
   * set the security name
   * @param sn	the security name
   */
  public void setSecurityName(String sn)
    {
    this.securityName = sn;
    if (this.securityName == null)
      {
      this.securityName = "";
      }
    }

  /**
   * get auth protocol
   * @return auth protocol
   */
  public String getAuthProtocol()
    {
    return this.authProtocol;
    }

  /**
   * set auth protocol
   * @param ap	auth protocol
   */
  public void setAuthProtocol(String ap)
    {
    this.authProtocol = ap;
    }

  /**
   * get priv protocol
   * @return priv protocol
   */
  public String getPrivProtocol()
    {
    return this.privProtocol;
    }

  /**
   * set priv protocol
   * @param pp		priv protocol
   */
  public void setPrivProtocol(String pp)
    {
    this.privProtocol = pp;
    }

  /**
   * get auth password
   * @return auth password
   */
  public String getAuthPassPhrase()
    {
    return this.authPassword;
    }

  /**
   * set auth password
   * @param ap	auth password
   */
  public void setAuthPassPhrase(String ap)
    {
    this.authPassword = ap;
    }

  /**
   * get private password
   * @return private password
   */
  public String getPrivPassPhrase()
    {
    return this.privPassword;
    }

  /**
   * set private password
   * @param pp	private password
   */
  public void setPrivPassPhrase(String pp)
    {
    this.privPassword = pp;
    }

  /**
   * get engine ID
   * @return engine ID
   */
  public String getEngineID()
    {
    return this.engineID;
    }

  /**
   * set engine ID
   * @param eg		engine ID
   */
  public void setEngineID(String eg)
    {
    // Null becomes "" here, while the constructor stores null as given. getEngineID() returns null
    // only when the constructor got null and this setter was never called.
    this.engineID = eg;
    if (this.engineID == null)
      {
      this.engineID = "";
      }
    }

  /**
   * return USM user information
   * @return USM user information 
   */
  @Override
  public String toString()
    {
    // A null field prints as an empty value after its label, e.g. "auth=, auth pwd=" when no
    // authentication is set.
    String s = "Engine ID=";
    if (engineID != null)
      {
      s += engineID;
      }
    s += ", securityName=";
    if (securityName != null)
      {

      s += securityName;
      }
    s += ", auth=";
    if (authProtocol != null)
      {

      s += authProtocol;
      }
    s += ", auth pwd=";
    if (authPassword != null)
      {
      s += authPassword;
      }
    s += ", priv=";
    if (privProtocol != null)
      {

      s += privProtocol;
      }
    s += ", priv pwd=";
    if (privPassword != null)
      {
      s += privPassword;
      }
    return s;
    }
  }
