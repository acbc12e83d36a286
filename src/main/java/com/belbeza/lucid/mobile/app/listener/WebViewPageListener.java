/*
 * Two callbacks that mirror a web view's page start and page finish events; they pass the view and
 * url, plus the favicon at start.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Receives page load events from a web view.
 */
public interface WebViewPageListener {
    void onPageLoadStarted(WebView view, String url, Bitmap favicon);

    void onPageLoadFinished(WebView view, String url);
}
