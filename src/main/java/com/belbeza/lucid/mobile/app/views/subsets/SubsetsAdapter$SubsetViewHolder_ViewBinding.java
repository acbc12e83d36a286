/*
 * Fills the subset row holder's container, label and checkmark image from the row layout, and
 * clears them on unbind. container is the view the adapter attaches its tap listener to, and
 * checkBox is an ImageView whose drawable the adapter swaps.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SubsetsAdapter$SubsetViewHolder_ViewBinding implements Unbinder
{
  private SubsetsAdapter.SubsetViewHolder target;

  @UiThread
  public SubsetsAdapter$SubsetViewHolder_ViewBinding(SubsetsAdapter.SubsetViewHolder target,
      View view)
  {
    this.target = target;

    target.container = Utils
        .findRequiredViewAsType(view, R.id.container, "field 'container'",
            ViewGroup.class);
    target.textView = Utils
        .findRequiredViewAsType(view, R.id.text_view, "field 'textView'",
            TextView.class);
    target.checkBox = Utils
        .findRequiredViewAsType(view, R.id.check_box, "field 'checkBox'",
            ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SubsetsAdapter.SubsetViewHolder target = this.target;
    if (target == null)
    {
      // A second unbind throws, because the first one nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.container = null;
    target.textView = null;
    target.checkBox = null;
  }
}
