/*
 * Static helpers that treat a null collection as empty, plus short generic factories whose type
 * arguments come from the assignment target.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Null-safe collection helpers and factories.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Null and an empty collection both count as empty, so isNotEmpty(null) is false.
     */
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }

    /**
     * 0 for null.
     */
    public static int size(Collection<?> coll) {
        return (coll == null) ? 0 : coll.size();
    }

    /**
     * Returns ArrayList rather than List, so callers get the concrete type.
     */
    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <T> HashSet<T> newHashSet() {
        return new HashSet<T>();
    }
}
