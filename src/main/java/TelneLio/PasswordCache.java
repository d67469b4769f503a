package TelneLio;

import java.util.HashMap;

/**
 * Holds passwords keyed by MAC address across all callers; the map is static, unsynchronized and
 * never evicts except through clear().
 */
public class PasswordCache
{
    static HashMap m_Cache = new HashMap();
    
    /**
     * Clear the data cache.
     */
    public static void clear()
    {
        m_Cache.clear();
    }

    /**
     * Cache a password for a MAC address.
     * @param strKey
     * @param strVal
     */
    public static void cachePassword(String strKey, String strVal)
    {
        m_Cache.put(strKey, strVal);
    }

    /**
     * Cache a password for a network element.
     * @param el
     */
    public static void cachePassword(NetworkElement el)
    {
        // A later call for the same MAC replaces the earlier password; a null MAC or password is
        // stored as given.
        m_Cache.put(el.getMAC(), el.getPassword());
    }

    /**
     * Restore a password for a network element.
     * @param el
     */
    public static boolean restorePassword(NetworkElement el)
    {
        // The element's password is left untouched when the MAC has no entry, so callers must
        // check the return value.
        if (m_Cache.containsKey(el.getMAC()))
        {
            el.setPassword((String) m_Cache.get(el.getMAC()));
            return true;
        }
        return false;
    }

}
