/*
 * Wires WhyDiscardedFragment's fields to views found under the given root and routes close button
 * clicks to onViewClicked; unbind clears those references and the listener.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class WhyDiscardedFragment_ViewBinding implements Unbinder {
  private WhyDiscardedFragment target;

  private View closeButtonView;

  @UiThread
  public WhyDiscardedFragment_ViewBinding(final WhyDiscardedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description, if the layout lacks the id, so every bound
    // view must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onViewClicked'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageButton.class);
    // Kept so that unbind can remove the click listener later.
    closeButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhyDiscardedFragment target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.title = null;
    target.webView = null;
    target.progressBar = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
