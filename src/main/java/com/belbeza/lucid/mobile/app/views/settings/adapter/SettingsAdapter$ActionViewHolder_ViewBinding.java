/*
 * Fills the three view fields of a SettingsAdapter.ActionViewHolder from its row layout, and
 * clears them again on unbind. target holds the bound holder between those two calls, and a null
 * target means unbind has already run.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SettingsAdapter$ActionViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.ActionViewHolder target;

  @UiThread
  public SettingsAdapter$ActionViewHolder_ViewBinding(SettingsAdapter.ActionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view has another type,
    // instead of leaving a null field.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view_2, "field 'textView2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter.ActionViewHolder target = this.target;
    // Only one unbind is allowed per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.textView1 = null;
    target.textView2 = null;
  }
}
