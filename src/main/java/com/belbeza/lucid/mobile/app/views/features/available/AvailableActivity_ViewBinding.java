/*
 * Binds AvailableActivity's mToolbar to the R.id.toolbar view and sets it back to null on unbind.
 * The lookup is required, so construction fails if the id is absent or not a Toolbar. Only the
 * first unbind succeeds; later calls throw IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class AvailableActivity_ViewBinding implements Unbinder {
  private AvailableActivity target;

  @UiThread
  public AvailableActivity_ViewBinding(AvailableActivity target) {
    // The decor view is the root, so ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AvailableActivity_ViewBinding(AvailableActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
