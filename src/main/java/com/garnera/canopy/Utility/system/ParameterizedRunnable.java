/*
 * A Runnable base holding either a single argument or an argument array; each constructor fills
 * one and leaves the other null, and subclasses read them inside run().
 */
package com.garnera.canopy.Utility.system;

public abstract class ParameterizedRunnable implements Runnable {
  protected Object m_param = null;
  protected Object[] m_params = null;

  public Object getParam() { return m_param; }
  public void setParam(Object param) { m_param = param; }
  public ParameterizedRunnable(Object param) { m_param = param; }
  public Object[] getParams() { return m_params; }
  public void setParams(Object[] p) { m_params = p; }
  public ParameterizedRunnable(Object[] p) { m_params = p; }
  public abstract void run();
}
