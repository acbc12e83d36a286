/*
 * Looks up the numeric input text and the checkbox of an input child row and assigns them into an
 * InputViewHolder, then nulls both fields on unbind. Both lookups are required, so a layout that
 * lacks either id fails in the constructor, as does one that holds another view type there.
 * Calling unbind twice throws.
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

public class SelectionsAdapter$InputViewHolder_ViewBinding implements Unbinder {
  private SelectionsAdapter.InputViewHolder target;

  @UiThread
  public SelectionsAdapter$InputViewHolder_ViewBinding(SelectionsAdapter.InputViewHolder target,
      View source) {
    this.target = target;

    target.numericInput = Utils.findRequiredViewAsType(source, R.id.numeric_input, "field 'numericInput'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionsAdapter.InputViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the view fields are cleared, so any repeat call fails the check above instead
    // of clearing twice.
    this.target = null;

    target.numericInput = null;
    target.checkBox = null;
  }
}
