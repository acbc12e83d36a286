/*
 * Connects the image container, image and name views of an EntitiesAdapterNew.GroupViewHolder to
 * views in a group row layout, looked up by resource id with a type check for each. unbind
 * releases the holder and clears all three fields.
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

public class EntitiesAdapterNew$GroupViewHolder_ViewBinding implements Unbinder {
  private EntitiesAdapterNew.GroupViewHolder target;

  @UiThread
  public EntitiesAdapterNew$GroupViewHolder_ViewBinding(EntitiesAdapterNew.GroupViewHolder target,
      View source) {
    this.target = target;

    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntitiesAdapterNew.GroupViewHolder target = this.target;
    // Fails on a second call, because the reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.imageView = null;
    target.itemName = null;
  }
}
