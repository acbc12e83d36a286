/*
 * Callback carrying a success flag plus any number of result values.
 */
package com.belbeza.lucid.mobile.app.listener;

public interface ResultListener {
    void onResult(boolean success, Object... data);
}
