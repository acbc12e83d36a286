/*
 * Read access to items as a count plus lookup by position.
 */
package com.belbeza.lucid.mobile.app.data;

public interface DataSource<T> {

    int getDataCount();

    T getDataItemAt(int position);

}
