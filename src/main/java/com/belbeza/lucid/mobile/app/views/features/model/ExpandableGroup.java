/*
 * Lets a list query a group's child count, each child's row type, and whether it expands.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

/**
 * A list group whose children are shown below it when expanded. T is the type of child item.
 */
public interface ExpandableGroup<T> {

    int getChildCount();

    /**
     * The row view type of the child at position.
     */
    int getChildViewType(int position);

    boolean isExpandable();
}
