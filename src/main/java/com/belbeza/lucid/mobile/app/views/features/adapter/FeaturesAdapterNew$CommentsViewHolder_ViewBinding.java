/*
 * Fills the comments row holder's textView from the row's R.id.text_view when ButterKnife.bind
 * runs in the holder's constructor, and empties it again on unbind.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeaturesAdapterNew$CommentsViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.CommentsViewHolder target;

  @UiThread
  public FeaturesAdapterNew$CommentsViewHolder_ViewBinding(FeaturesAdapterNew.CommentsViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no such view or the view is not a
    // TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapterNew.CommentsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
