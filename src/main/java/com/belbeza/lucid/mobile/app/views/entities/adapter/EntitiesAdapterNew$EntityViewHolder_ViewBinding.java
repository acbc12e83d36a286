/*
 * Connects the six views of an EntitiesAdapterNew.EntityViewHolder (image container, image, text
 * container, name, other name and more button) to views in a row layout, looked up by resource id.
 * The constructor assigns each field and checks that the view is present and of the expected type.
 * unbind releases the holder and then clears every field, so the views are no longer referenced
 * from the holder.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class EntitiesAdapterNew$EntityViewHolder_ViewBinding implements Unbinder {
  private EntitiesAdapterNew.EntityViewHolder target;

  @UiThread
  public EntitiesAdapterNew$EntityViewHolder_ViewBinding(EntitiesAdapterNew.EntityViewHolder target,
      View source) {
    this.target = target;

    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", ViewGroup.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.otherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'otherName'", TextView.class);
    target.buttonMore = Utils.findRequiredViewAsType(source, R.id.button_more, "field 'buttonMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntitiesAdapterNew.EntityViewHolder target = this.target;
    // target is nulled right after this check, so a repeated unbind throws instead of silently
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.imageView = null;
    target.textLayout = null;
    target.itemName = null;
    target.otherName = null;
    target.buttonMore = null;
  }
}
