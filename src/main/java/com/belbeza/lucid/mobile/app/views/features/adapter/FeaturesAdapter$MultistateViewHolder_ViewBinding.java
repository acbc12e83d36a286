/*
 * Fills all eight view fields of a MultistateViewHolder, from the row frame and thumbnail to the
 * comments text and the nested RecyclerView of states, using the views with matching ids in a row
 * view, and nulls every one on unbind. Every lookup is required, so a multistate row layout
 * missing any of these ids fails as soon as the holder is built.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeaturesAdapter$MultistateViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapter.MultistateViewHolder target;

  @UiThread
  public FeaturesAdapter$MultistateViewHolder_ViewBinding(
      FeaturesAdapter.MultistateViewHolder target, View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.child_layout, "field 'childLayout'", ViewGroup.class);
    target.itemComments = Utils.findRequiredViewAsType(source, R.id.item_comments, "field 'itemComments'", TextView.class);
    // Only the nested list view is found here; its adapter, layout manager and shared view pool
    // are set each time FeaturesAdapter binds the row.
    target.childRecyclerView = Utils.findRequiredViewAsType(source, R.id.child_recycler_view, "field 'childRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapter.MultistateViewHolder target = this.target;
    // Clearing target before the fields makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.imageLayout = null;
    target.imageView = null;
    target.itemName = null;
    target.rightArrow = null;
    target.childLayout = null;
    target.itemComments = null;
    target.childRecyclerView = null;
  }
}
