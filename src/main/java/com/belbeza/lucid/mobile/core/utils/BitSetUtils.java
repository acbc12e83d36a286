/*
 * Null-tolerant helpers over BitSet, where each set bit stands for an item id: counting, emptiness
 * and conversion to a Set of Integer.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

/**
 * BitSet helpers. The bits are item ids.
 */
public class BitSetUtils {

    private BitSetUtils() {
    }

    public static int count(BitSet bitSet) {
        return (bitSet == null) ? 0 : bitSet.cardinality();
    }

    public static boolean isNotEmpty(BitSet bitSet) {
        return bitSet != null && !bitSet.isEmpty();
    }

    /**
     * A new mutable set holding the index of every set bit.
     */
    public static Set<Integer> set(BitSet bitSet) {
        Set<Integer> set = new HashSet<Integer>();
        if (bitSet != null) {
            // nextSetBit gives -1 after the last set bit, which ends the loop; bits {2, 5} yield
            // the set [2, 5].
            for (int i = bitSet.nextSetBit(0); i >= 0; i = bitSet.nextSetBit(i + 1)) {
                set.add(i);
            }
        }
        return set;
    }
}
