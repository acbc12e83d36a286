/*
 * Assigns ImageGridFragment's mRecyclerView from the R.id.recycler_view view inside source and
 * clears it on unbind. A missing or non-RecyclerView view makes construction throw. A second
 * unbind throws IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class ImageGridFragment_ViewBinding implements Unbinder {
  private ImageGridFragment target;

  @UiThread
  public ImageGridFragment_ViewBinding(ImageGridFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
