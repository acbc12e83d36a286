/*
 * Value object for a position in an expandable list: a type (CHILD or GROUP), a group index, a
 * child index and a flat list index, with -1 meaning not set. The static factories fill in the
 * fields, and getRecycledOrCreate builds a new object on every call. equals and hashCode use all
 * four fields, so two positions match only when the type and every index agree.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

public class ExpandableListPosition {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public static ExpandableListPosition groupPosition(final int groupPos) {
        return obtain(GROUP, groupPos, -1, -1);
    }

    public static ExpandableListPosition childPosition(final int groupPos, final int childPos) {
        return obtain(CHILD, groupPos, childPos, -1);
    }

    public static ExpandableListPosition obtain(final int type, final int groupPos, final int childPos) {
        return obtain(type, groupPos, childPos, -1);
    }

    /**
     * Example: childPosition(2, 0) gives type CHILD, groupPos 2, childPos 0 and flatListPos -1;
     * groupPosition(2) also leaves childPos at -1.
     */
    public static ExpandableListPosition obtain(final int type, final int groupPos, final int childPos, final int flatListPos) {
        final ExpandableListPosition elp = getRecycledOrCreate();
        elp.type = type;
        elp.groupPos = groupPos;
        elp.childPos = childPos;
        elp.flatListPos = flatListPos;
        return elp;
    }

    private static ExpandableListPosition getRecycledOrCreate()
    {
        return new ExpandableListPosition();
    }

    public int type;
    public int groupPos;
    public int childPos;
    private int flatListPos;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof ExpandableListPosition)) {
            return false;
        }

        ExpandableListPosition another = (ExpandableListPosition) o;
        if (this.groupPos != another.groupPos) return false;
        if (this.childPos != another.childPos) return false;
        if (this.flatListPos != another.flatListPos) return false;
        if (this.type != another.type) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the four fields with multiplier 31 in the order equals checks them; flatListPos is
        // private, so only obtain sets it.
        int hashCode = groupPos;
        hashCode = hashCode * 31 + childPos;
        hashCode = hashCode * 31 + flatListPos;
        hashCode = hashCode * 31 + type;
        return hashCode;
    }
}
