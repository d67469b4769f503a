/*
 * A process-wide static map from MAC address to last known password; restorePassword copies a
 * cached entry into an element and reports whether one existed.
 */
package src;

import java.util.HashMap;

public class PasswordCache
{
  static HashMap m_Cache = new HashMap();

  public static void clear()
  {
    m_Cache.clear();
  }

  public static void cachePassword(String strKey, String strVal)
  {
    m_Cache.put(strKey, strVal);
  }

  public static void cachePassword(NetworkElement el)
  {
    m_Cache.put(el.getMAC(), el.getPassword());
  }

  public static boolean restorePassword(NetworkElement el)
  {
    if (m_Cache.containsKey(el.getMAC()))
    {
      el.setPassword((String)m_Cache.get(el.getMAC()));
      return true;
    }

    return false;
  }
}
