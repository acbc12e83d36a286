/*
 * Looks up RemainingFragment's list and filter views inside source and stores them in its fields;
 * unbind drops both references. Both lookups are required, so a layout missing either id fails at
 * construction. Calling unbind twice throws IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class RemainingFragment_ViewBinding implements Unbinder {
  private RemainingFragment target;

  @UiThread
  public RemainingFragment_ViewBinding(RemainingFragment target, View source) {
    this.target = target;

    // The list is taken from R.id.menu_list, not R.id.recycler_view as in the sibling fragments.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemainingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFilterView = null;
  }
}
