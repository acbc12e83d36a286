/*
 * Connects the four views of an EntitiesAdapter.EntityViewHolder to views in a row layout, looked
 * up by resource id, and later releases them. The constructor fills the holder's fields from the
 * source view, and each lookup checks that the view is present and of the expected type. unbind
 * drops the reference to the holder first and then nulls each field.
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

public class EntitiesAdapter$EntityViewHolder_ViewBinding implements Unbinder {
  private EntitiesAdapter.EntityViewHolder target;

  @UiThread
  public EntitiesAdapter$EntityViewHolder_ViewBinding(EntitiesAdapter.EntityViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.row_layout, "field 'container'", ViewGroup.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.otherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'otherName'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntitiesAdapter.EntityViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.name = null;
    target.otherName = null;
    target.thumbnail = null;
  }
}
