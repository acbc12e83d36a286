/*
 * Fills DownloadsActivity's three view fields by looking up the container, toolbar and recycler
 * view by id. The lookup starts from the window's decor view unless another root is given, and
 * fails if a view is missing or of the wrong type.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class DownloadsActivity_ViewBinding implements Unbinder {
  private DownloadsActivity target;

  @UiThread
  public DownloadsActivity_ViewBinding(DownloadsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadsActivity target = this.target;
    // A second unbind throws, since the first one clears the target reference; the view fields are
    // then nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
