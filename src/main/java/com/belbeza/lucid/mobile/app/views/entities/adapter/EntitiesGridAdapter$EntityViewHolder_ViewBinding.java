/*
 * Fills an EntityViewHolder's imageView and itemName from R.id.image_view and R.id.item_name
 * inside the item view, and nulls them again on unbind. The fields are assigned directly, so they
 * must not be private in EntityViewHolder.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class EntitiesGridAdapter$EntityViewHolder_ViewBinding implements Unbinder {
  private EntitiesGridAdapter.EntityViewHolder target;

  @UiThread
  public EntitiesGridAdapter$EntityViewHolder_ViewBinding(EntitiesGridAdapter.EntityViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntitiesGridAdapter.EntityViewHolder target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.itemName = null;
  }
}
