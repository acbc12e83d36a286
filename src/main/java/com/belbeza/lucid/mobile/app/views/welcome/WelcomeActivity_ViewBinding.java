/*
 * Binds WelcomeActivity's annotated fields to views found under a root view and sends continue
 * button clicks to onViewClicked. The constructor looks up each view, the toolbar as optional and
 * the web view and button as required, then registers a debouncing click listener. unbind clears
 * the fields and the listener, and it can run only once.
 */
package com.belbeza.lucid.mobile.app.views.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View continueButtonView;

  @UiThread public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public WelcomeActivity_ViewBinding(final WelcomeActivity target, View
      source) {
    this.target = target;

    View view;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'",
        Toolbar.class);

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field " +
        "'mWebView'", WebView.class);

    view = Utils.findRequiredView(source, R.id.continue_button, "field 'mButton' " +
        "and method 'onViewClicked'");

    target.mButton = Utils.castView(view, R.id.continue_button, "field 'mButton'",
        Button.class);

    continueButtonView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @CallSuper @Override public void unbind() {
    WelcomeActivity target = this.target;

    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
    target.mButton = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
