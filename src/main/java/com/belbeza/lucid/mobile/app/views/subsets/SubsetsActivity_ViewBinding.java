/*
 * Connects SubsetsActivity's view fields to the views in its layout and its apply button to
 * onViewClicked, and undoes both in unbind. Each lookup is a required one, so a layout without one
 * of these ids fails at bind time instead of leaving a null field.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SubsetsActivity_ViewBinding implements Unbinder
{
  private SubsetsActivity target;

  private View applyButtonView;

  @UiThread
  public SubsetsActivity_ViewBinding(SubsetsActivity target)
  {
    // Binds against the window's decor view, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubsetsActivity_ViewBinding(final SubsetsActivity target, View view)
  {
    this.target = target;

    target.mContainer = Utils
        .findRequiredViewAsType(view, R.id.container, "field 'mContainer'",
            ViewGroup.class);
    target.mToolbar = Utils
        .findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'",
            Toolbar.class);
    target.mTabLayout = Utils
        .findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'",
            TabLayout.class);
    target.mRecyclerView = Utils
        .findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'",
            RecyclerView.class);
    // The apply button is looked up once, kept in applyButtonView for unbind, and cast to Button
    // for the field.
    View applyButton = Utils
        .findRequiredView(view, R.id.apply_button, "field 'mApplyButton' and method 'onViewClicked'");
    target.mApplyButton = Utils
        .castView(applyButton, R.id.apply_button, "field 'mApplyButton'",
            Button.class);
    applyButtonView = applyButton;
    // The debounced listener drops a rapid repeat tap instead of calling onViewClicked twice.
    applyButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SubsetsActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of doing nothing.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContainer = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mRecyclerView = null;
    target.mApplyButton = null;

    // The click listener is removed as well, because it holds a reference to the activity.
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
  }
}
