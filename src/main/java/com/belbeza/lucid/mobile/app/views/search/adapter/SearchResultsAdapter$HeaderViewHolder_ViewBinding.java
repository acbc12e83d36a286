/*
 * Looks up the header row's three TextViews by id and stores them in the HeaderViewHolder's
 * fields, so the adapter's bindHeaderViewHolder can set their text. unbind reverses this once and
 * then refuses to run again.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class SearchResultsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.HeaderViewHolder target;

  @UiThread
  public SearchResultsAdapter$HeaderViewHolder_ViewBinding(SearchResultsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks this id or the view is not a TextView. The
    // quoted field name only appears in that error message.
    target.searchTerm = Utils.findRequiredViewAsType(source, R.id.search_term, "field 'searchTerm'", TextView.class);
    target.skippedWords = Utils.findRequiredViewAsType(source, R.id.skipped_words, "field 'skippedWords'", TextView.class);
    target.resultsCount = Utils.findRequiredViewAsType(source, R.id.results_count, "field 'resultsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultsAdapter.HeaderViewHolder target = this.target;
    // Because target was set to null on the first call, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTerm = null;
    target.skippedWords = null;
    target.resultsCount = null;
  }
}
