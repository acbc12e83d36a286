/*
 * Immutable pairing of a query string with the SearchOptions that go with it, both fixed at
 * construction.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

public class SearchQuery {

    private final String query;
    private final SearchOptions options;

    public String getQuery() {
        return query;
    }

    public SearchOptions getOptions() {
        return options;
    }

    public SearchQuery(String query, SearchOptions options) {
        this.query = query;
        this.options = options;
    }

}
