/*
 * Holds the outcome of one search: the query text, a term count, a full-match count, the list of
 * SearchResult entries and a list of skipped words. All are set by the single constructor and read
 * back through getters, with no setters.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

import java.util.List;

public class SearchResults {

    private String query;
    private int termCount;
    private int fullMatchCount;
    private List<SearchResult> results;
    private List<String> skippedWords;

    public String getQuery() {
        return query;
    }

    public int getTermCount() {
        return termCount;
    }

    public int getFullMatchCount() {
        return fullMatchCount;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public List<String> getSkippedWords() {
        return skippedWords;
    }

    public SearchResults (String query, int termCount, int fullMatchCount, List<SearchResult> results, List<String> skippedWords) {
        this.query = query;
        this.termCount = termCount;
        this.fullMatchCount = fullMatchCount;
        // Both lists are stored as passed, so later changes the caller makes to them show through
        // the getters.
        this.results = results;
        this.skippedWords = skippedWords;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("query=");
        builder.append(query);
        builder.append(",termCount=");
        builder.append(termCount);
        builder.append(",fullMatchCount=");
        builder.append(fullMatchCount);
        return "SearchResults[" + builder.toString() + "]";
    }
}
