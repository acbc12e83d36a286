/*
 * Wires the six views of a feature row into a FeatureViewHolder's fields by resource id, then
 * clears them on unbind. The constructor looks up each view under the given source view. A missing
 * view or a wrong view type makes the constructor fail. unbind may run once; it drops the target
 * reference and nulls every field it set.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SelectionsAdapter$FeatureViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here means the bindings were already cleared.
   */
  private SelectionsAdapter.FeatureViewHolder target;

  @UiThread
  public SelectionsAdapter$FeatureViewHolder_ViewBinding(SelectionsAdapter.FeatureViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    target.textMedia = Utils.findRequiredViewAsType(source, R.id.text_media, "field 'textMedia'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.child_layout, "field 'childLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionsAdapter.FeatureViewHolder target = this.target;
    // A second unbind call lands here, because the first one set the target field to null before
    // clearing the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.textMedia = null;
    target.itemName = null;
    target.thumbnail = null;
    target.rightArrow = null;
    target.childLayout = null;
  }
}
