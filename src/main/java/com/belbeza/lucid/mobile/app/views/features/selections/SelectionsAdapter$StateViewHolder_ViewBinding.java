/*
 * Binds the name, thumbnail and checkbox views of a state child row into a StateViewHolder by id,
 * and clears them on unbind. A missing or mistyped view fails in the constructor. A repeated
 * unbind throws IllegalStateException, because the target is nulled first.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SelectionsAdapter$StateViewHolder_ViewBinding implements Unbinder {
  private SelectionsAdapter.StateViewHolder target;

  @UiThread
  public SelectionsAdapter$StateViewHolder_ViewBinding(SelectionsAdapter.StateViewHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionsAdapter.StateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before clearing the views makes any later unbind reach the
    // already-cleared check above.
    this.target = null;

    target.itemName = null;
    target.thumbnail = null;
    target.checkBox = null;
  }
}
