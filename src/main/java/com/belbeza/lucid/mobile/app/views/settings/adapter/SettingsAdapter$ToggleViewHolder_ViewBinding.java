/*
 * Assigns the two text views and the SwitchCompat of a SettingsAdapter.ToggleViewHolder by id, and
 * releases them on unbind. A null target records that unbind has run, so a second call throws.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SettingsAdapter$ToggleViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.ToggleViewHolder target;

  @UiThread
  public SettingsAdapter$ToggleViewHolder_ViewBinding(SettingsAdapter.ToggleViewHolder target,
      View source) {
    this.target = target;

    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view_2, "field 'textView2'", TextView.class);
    // The toggle must be a SwitchCompat in the layout. Any other type, or a missing id, fails here
    // before the holder is ever used.
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter.ToggleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer references the holder.
    this.target = null;

    target.textView1 = null;
    target.textView2 = null;
    target.toggle = null;
  }
}
