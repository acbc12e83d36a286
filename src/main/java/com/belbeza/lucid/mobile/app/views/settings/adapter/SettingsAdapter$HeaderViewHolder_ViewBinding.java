/*
 * Looks up the single text view of a SettingsAdapter.HeaderViewHolder by id and assigns it, then
 * nulls it on unbind. Unbind may run only once, because it clears target first.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.HeaderViewHolder target;

  @UiThread
  public SettingsAdapter$HeaderViewHolder_ViewBinding(SettingsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Fails during construction if R.id.text_view is absent or is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
