package com.belbeza.lucid.mobile.app.views;

/**
 * Base interface for views within the application.
 */
public interface BaseView {

    /**
     * BaseActivity and BaseFragment implement all three methods by only logging.
     */
    void onError(String message, Throwable error);

    void onError(String message);

    void showLoading(boolean show);

}
