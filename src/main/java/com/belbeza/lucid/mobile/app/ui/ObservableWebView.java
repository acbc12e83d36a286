/*
 * WebView that, after the base class has handled them, forwards each scroll change and each size
 * change to at most one listener of each kind. Without a listener set, the change is not
 * forwarded.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Subclass of WebView that notifies listeners of scroll and size changes.
 */
public class ObservableWebView extends WebView
{
    private OnScrollChangeListener onScrollChangeListener;
    private OnSizeChangeListener onSizeChangeListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int styles) {
        super(context, attrs, styles);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener l)
    {
        this.onScrollChangeListener = l;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener l)
    {
        this.onSizeChangeListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The base handler runs first, so the listener is told only after the view has handled the
        // change itself.
        super.onScrollChanged(l, t, oldl, oldt);

        if(onScrollChangeListener != null)
        {
            onScrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh)
    {
        super.onSizeChanged(w, h, ow, oh);

        if(onSizeChangeListener != null)
        {
            onSizeChangeListener.onSizeChanged(this, w, h, ow, oh);
        }
    }

    public interface OnScrollChangeListener
    {
        void onScrollChanged(WebView webview, int l, int t, int oldl, int oldt);
    }

    public interface OnSizeChangeListener
    {
        void onSizeChanged(WebView webview, int w, int h, int ow, int oh);
    }
}
