/*
 * Process-wide in-memory key-value store reached through a single instance; entries last until
 * they are deleted or flushed, or the process ends.
 */
package com.net.my.calendar.ovulation.core;

import java.util.HashMap;
import java.util.Map;

public class Cache {

    private Map<Object, Object> memory;

    private Cache() {
        memory = new HashMap<>();
    }

    /**
     * Holder-class idiom: the instance is created when InternalCacheHelper is first loaded, which
     * happens on the first call here.
     */
    public static Cache getInstance() {
        return InternalCacheHelper.instance;
    }

    public Object get(Object key) {
        return memory.get(key);
    }

    /**
     * Returns true only when a non-null value was replaced; a new key returns false.
     */
    public boolean set(Object key, Object value) {
        return memory.put(key, value) != null;
    }

    public boolean delete(Object key) {
        return memory.remove(key) != null;
    }

    public void flushAll() {
        memory.clear();
    }

    private static class InternalCacheHelper {
        private static Cache instance = new Cache();
    }
}
