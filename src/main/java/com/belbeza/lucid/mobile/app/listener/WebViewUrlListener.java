/*
 * One callback that is asked before a url loads, so the host can handle that url itself instead.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.webkit.WebView;

/**
 * Lets the host handle a url; returns true when the web view must not load it.
 */
public interface WebViewUrlListener {
    boolean shouldInterceptUrlLoading(WebView view, String url);
}
