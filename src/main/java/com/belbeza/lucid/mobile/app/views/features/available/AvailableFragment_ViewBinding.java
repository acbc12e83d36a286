/*
 * Fills AvailableFragment's list and filter fields from R.id.recycler_view and R.id.filter_view
 * inside source, and empties both on unbind. Each lookup is required, so construction throws if
 * either view is missing or of the wrong type. Unbind may run only once.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class AvailableFragment_ViewBinding implements Unbinder {
  private AvailableFragment target;

  @UiThread
  public AvailableFragment_ViewBinding(AvailableFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableFragment target = this.target;
    // Target is nulled before the fields, which is what makes a repeat call land in the throw
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFilterView = null;
  }
}
