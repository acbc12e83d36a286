/*
 * Holds a final key and value, set once through the protected constructor, so instances come from
 * subclasses or from this package. toString prints them as (key,value).
 */
package com.belbeza.lucid.mobile.app.model.tuple;

/**
 * An immutable key/value pair.
 */
public class ImmutablePair<L, R> {

    private final L key;
    private final R value;

    protected ImmutablePair(L key, R value) {
        this.key = key;
        this.value = value;
    }

    public L getKey() {
        return key;
    }

    public R getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "(" + key + "," + value + ")";
    }
}
