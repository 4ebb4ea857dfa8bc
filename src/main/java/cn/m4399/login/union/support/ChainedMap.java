/*
 * A HashMap whose chain method puts and returns the map for fluent filling. opt returns a default
 * only for absent keys.
 */
package cn.m4399.login.union.support;

import java.util.HashMap;

/**
 * A HashMap filled by chained puts.
 */
public class ChainedMap<K, V> extends HashMap<K, V> {
    public ChainedMap<K, V> chain(K key, V value) {
        put(key, value);
        return this;
    }

    public V opt(K key, V def) {
        return containsKey(key) ? get(key) : def;
    }
}
