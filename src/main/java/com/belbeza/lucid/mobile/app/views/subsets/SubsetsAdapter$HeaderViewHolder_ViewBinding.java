/*
 * Fills the header holder's textView from the item view's text_view and clears it on unbind; the
 * lookup is required, so the header layout must contain that id.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SubsetsAdapter$HeaderViewHolder_ViewBinding implements Unbinder
{
  private SubsetsAdapter.HeaderViewHolder target;

  @UiThread
  public SubsetsAdapter$HeaderViewHolder_ViewBinding(SubsetsAdapter.HeaderViewHolder target,
      View view)
  {
    this.target = target;

    target.textView = Utils
        .findRequiredViewAsType(view, R.id.text_view, "field 'textView'",
            TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SubsetsAdapter.HeaderViewHolder target = this.target;
    if (target == null)
    {
      // Thrown on a second unbind because the first one already nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textView = null;
  }
}
