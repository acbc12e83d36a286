/*
 * Assigns DiscardedFragment's mRecyclerView from the R.id.recycler_view view found inside source,
 * and nulls it on unbind. The view must be present and be a RecyclerView, or construction throws.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class DiscardedFragment_ViewBinding implements Unbinder {
  private DiscardedFragment target;

  @UiThread
  public DiscardedFragment_ViewBinding(DiscardedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscardedFragment target = this.target;
    // Target is cleared before the field, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
