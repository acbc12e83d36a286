/*
 * Fills SearchActivity's five bound view fields by looking each id up under a source view, and
 * sets them back to null on unbind. Utils.findRequiredViewAsType throws if a view is missing or
 * has the wrong type, so the layout must contain all five ids.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, which covers the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mSearchToolbar = Utils.findRequiredViewAsType(source, R.id.search_toolbar, "field 'mSearchToolbar'", ViewGroup.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    target.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.options_button, "field 'mOptionsButton'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchToolbar = null;
    target.mSearchView = null;
    target.mBackButton = null;
    target.mOptionsButton = null;
    target.mRecyclerView = null;
  }
}
