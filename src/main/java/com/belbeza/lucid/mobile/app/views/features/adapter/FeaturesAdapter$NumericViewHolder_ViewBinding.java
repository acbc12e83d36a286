/*
 * Fills all ten view fields of a NumericViewHolder, from the row frame, thumbnail and comments
 * text to the numeric input and check box, using the views with matching ids in a row view, and
 * nulls every one on unbind. Every lookup is required, so a numeric row layout missing any of
 * these ids fails when the holder is built.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeaturesAdapter$NumericViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapter.NumericViewHolder target;

  @UiThread
  public FeaturesAdapter$NumericViewHolder_ViewBinding(FeaturesAdapter.NumericViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.child_layout, "field 'childLayout'", ViewGroup.class);
    target.itemComments = Utils.findRequiredViewAsType(source, R.id.item_comments, "field 'itemComments'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", ViewGroup.class);
    // The input is held as a plain TextView; FeaturesAdapter only sets its text, tags and a click
    // handler on it.
    target.numericInput = Utils.findRequiredViewAsType(source, R.id.numeric_input, "field 'numericInput'", TextView.class);
    // The check box is an ImageView whose icon FeaturesAdapter swaps by selection; it is not a
    // checkable widget.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapter.NumericViewHolder target = this.target;
    // Target is nulled before the fields, so unbind may run once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.imageLayout = null;
    target.imageView = null;
    target.itemName = null;
    target.rightArrow = null;
    target.childLayout = null;
    target.itemComments = null;
    target.inputLayout = null;
    target.numericInput = null;
    target.checkBox = null;
  }
}
