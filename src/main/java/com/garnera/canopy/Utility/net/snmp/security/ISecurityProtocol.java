/*
 * Holds shared SNMP security constants: names for the three security levels, names for the auth
 * and priv protocols, and both numeric codes and text labels for the security model.
 */
package com.garnera.canopy.Utility.net.snmp.security;

public interface ISecurityProtocol
  {

  public final static String NOAUTH_NOPRIV = "NOAUTH_NOPRIV";
  public final static String AUTH_NOPRIV = "AUTH_NOPRIV";
  public final static String AUTH_PRIV = "AUTH_PRIV";

  public final static String AUTH_MD5 = "MD5";
  public final static String AUTH_SHA = "SHA";

  public final static String PRIV_DES = "DES";
  public final static String PRIV_AES = "AES";
  /**
   * PRIV_AES names no key size, unlike the three sized AES names that follow it.
   */
  public final static String PRIV_AES128 = "AES128";
  public final static String PRIV_AES192 = "AES192";
  public final static String PRIV_AES256 = "AES256";

  /**
   * Security model
   */
  public static final int SECURITY_MODEL_UNKNOWN = -1;
  /**
   * Codes 0, 1 and 2 line up with the host version values that the snmp4j session maps to SNMP v1,
   * v2c and v3.
   */
  public static final int SECURITY_MODEL_SNMPv1 = 0;
  public static final int SECURITY_MODEL_SNMPv2c = 1;
  public static final int SECURITY_MODEL_SNMPv3 = 2;
  public static final int SECURITY_MODEL_ANY = 3;

  public static final String SECURITY_MODEL_STR_SNMPv2c = "v2c";
  public static final String SECURITY_MODEL_STR_SNMPv1 = "v1";
  public static final String SECURITY_MODEL_STR_SNMPv3 = "v3";
  public static final String SECURITY_MODEL_STR_USM = "USM";
  public static final String SECURITY_MODEL_STR_ANY = "ANY";
  public static final String SECURITY_MODEL_STR_UNKNOWN = "<Unknown>";

  }
