/*
 * Groups values by key in a HashMap of ArrayLists, creating each list on the first add for its
 * key.
 */
package com.belbeza.lucid.mobile.core.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map of keys to lists of values. get never returns null: an unknown key gives an empty list.
 */
public class MappedList<K, V> {

    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    public void add(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * An unknown key gets a fresh list that isn't stored, so adding to it changes nothing; a known
     * key gets the live list, so adding to it does.
     */
    public List<V> get(K key) {
        List<V> list = map.get(key);
        return (list != null) ? list : new ArrayList<V>();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    /**
     * Number of keys.
     */
    public int size() {
        return map.size();
    }
}
