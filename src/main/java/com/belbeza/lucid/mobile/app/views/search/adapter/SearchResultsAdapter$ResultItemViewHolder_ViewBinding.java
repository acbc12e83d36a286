/*
 * Looks up the result row's name, match count, image container and image views by id and stores
 * them in a ResultItemViewHolder. bindResultItemViewHolder in the adapter then fills them for each
 * search result. unbind nulls the same four fields and can succeed only once per binding.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SearchResultsAdapter$ResultItemViewHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.ResultItemViewHolder target;

  @UiThread
  public SearchResultsAdapter$ResultItemViewHolder_ViewBinding(SearchResultsAdapter.ResultItemViewHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.matchCount = Utils.findRequiredViewAsType(source, R.id.match_count, "field 'matchCount'", TextView.class);
    // Only the container is a ViewGroup. bindResultItemViewHolder hides it when the entity has no
    // thumbnail, rather than hiding just the ImageView.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultsAdapter.ResultItemViewHolder target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field leaves the holder with no references to this row's views.
    target.itemName = null;
    target.matchCount = null;
    target.imageLayout = null;
    target.imageView = null;
  }
}
