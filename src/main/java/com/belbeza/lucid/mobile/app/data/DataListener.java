/*
 * Pair of callbacks marking the start and end of a load.
 */
package com.belbeza.lucid.mobile.app.data;

public interface DataListener {

    void onStartedLoading();

    void onFinishedLoading();

}
