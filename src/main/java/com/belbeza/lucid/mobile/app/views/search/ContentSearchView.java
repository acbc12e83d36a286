/*
 * View side of content search: it receives search results and can clear shown results.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;

public interface ContentSearchView extends BaseView {

    void onSearchResults(SearchResults results);

    void clearResults();
}
