package com.garnera.canopy.CanopySWUpdater.Model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The property map of a network element node: keys are always text and values are text, since
 * every value is written out as an XML attribute. Anything else (including null) is refused with
 * an IllegalArgumentException, so a bad value never reaches a saved archive.
 */
public class ValidatingHashMap extends HashMap {

    public Object put(Object key, Object value) {
        if (!(key instanceof String) || !(value instanceof String)) {
            throw new IllegalArgumentException("Element property " + key + " must be a text value, not: " + value);
        }
        return super.put(key, value);
    }

    //  HashMap.putAll does not go through put, so each entry is checked here
    public void putAll(Map source) {
        Iterator entries = source.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            put(entry.getKey(), entry.getValue());
        }
    }
}
