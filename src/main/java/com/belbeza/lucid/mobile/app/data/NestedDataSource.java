/*
 * Child counts and child lookup per group, addressed by group position.
 */
package com.belbeza.lucid.mobile.app.data;

public interface NestedDataSource<T> {

    int getChildDataCount(int groupPosition);

    T getChildDataItemAt(int groupPosition, int position);

}
