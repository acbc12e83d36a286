/*
 * Presenter contract for content search: it takes a SearchQuery for its attached
 * ContentSearchView.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;

public interface ContentSearchPresenter extends BasePresenter<ContentSearchView> {

    void search(SearchQuery query);
}
