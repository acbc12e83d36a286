/*
 * Connects an EntityFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's fields and wires the why-discarded button to onViewClicked
 * through a debouncing listener. unbind reverses all of this and may be called only once.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class EntityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private EntityFragment target;

  /**
   * Kept so unbind can detach the click listener from this same button.
   */
  private View whyDiscardedButton;

  @UiThread
  public EntityFragment_ViewBinding(final EntityFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the view is missing or of the wrong type, naming the field in its
    // message.
    target.mGalleryContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'mGalleryContainer'", ViewGroup.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'mOtherName'", TextView.class);
    target.mDiscardedLayout = Utils.findRequiredViewAsType(source, R.id.discarded_layout, "field 'mDiscardedLayout'", ViewGroup.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_layout, "field 'mWebViewLayout'", ViewGroup.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.button_why_discarded, "method 'onViewClicked'");
    whyDiscardedButton = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // forwards a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EntityFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryContainer = null;
    target.mTitleLayout = null;
    target.mName = null;
    target.mOtherName = null;
    target.mDiscardedLayout = null;
    target.mWebViewLayout = null;
    target.mWebView = null;

    whyDiscardedButton.setOnClickListener(null);
    whyDiscardedButton = null;
  }
}
