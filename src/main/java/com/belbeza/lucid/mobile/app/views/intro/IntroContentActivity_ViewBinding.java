/*
 * Fills the activity's toolbar and web view fields from its window's view tree, failing if a
 * required view is missing or of the wrong type. unbind sets both fields back to null and detaches
 * the target, so a second unbind throws IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class IntroContentActivity_ViewBinding implements Unbinder {
  private IntroContentActivity target;

  @UiThread
  public IntroContentActivity_ViewBinding(IntroContentActivity target) {
    // Binds against the decor view, so views anywhere in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroContentActivity_ViewBinding(IntroContentActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
  }
}
