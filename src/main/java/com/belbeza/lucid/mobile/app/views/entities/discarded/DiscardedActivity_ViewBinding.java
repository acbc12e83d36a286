/*
 * Assigns DiscardedActivity's mToolbar from the R.id.toolbar view and clears it again on unbind.
 * The lookup is required, so a layout lacking that id, or holding a non-Toolbar under it, makes
 * construction throw. Unbind works once; a repeat call throws IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class DiscardedActivity_ViewBinding implements Unbinder {
  private DiscardedActivity target;

  @UiThread
  public DiscardedActivity_ViewBinding(DiscardedActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscardedActivity_ViewBinding(DiscardedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscardedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
