package com.garnera.canopy.Utility.net.snmp.security;

/**
 * addUsmUser(user) takes no replace flag. addUsmUser(user, replace) lets a caller ask for an
 * existing user to be replaced.
 */
public interface IUsmUserManager
  {

  /**
   * Add a new USM user
   * @param user	USM user
   * @exception Exception
   */
  public void addUsmUser(USMUser user) throws Exception;

  /**
   * Add a new USM user or replace existing USM user
   * @param user	USM user
   * @param replace replace option
   * @exception Exception
   */
  public void addUsmUser(USMUser user, boolean replace) throws Exception;


  /**
   * Set the local Engine ID
   * @param id	engine ID
   * @param cnt 
   */
  public void setUSMLocalEngine(byte[] id, int cnt);

  /**
   * Add a new USM user
   * @param engineId	engine's ID
   * @param index	USM user's index
   */
  public void addUSM(byte[] engineId, int index);
  }
