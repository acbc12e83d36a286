/*
 * Binds SelectionsFragment's mRecyclerView to the R.id.list view inside source and nulls it on
 * unbind. The view must exist and be a RecyclerView, or construction throws.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SelectionsFragment_ViewBinding implements Unbinder {
  private SelectionsFragment target;

  @UiThread
  public SelectionsFragment_ViewBinding(SelectionsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionsFragment target = this.target;
    // A repeat unbind sees the null left by the first and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
