/*
 * Immutable set of three boolean search flags, fixed by the constructor and read through accessors
 * named after each flag.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

public class SearchOptions {

    private final boolean matchAllWords;
    private final boolean searchRemainingItems;
    private final boolean sortResultCount;

    public boolean matchAllWords() {
        return matchAllWords;
    }

    public boolean searchRemainingItems() {
        return searchRemainingItems;
    }

    public boolean sortResultCount() {
        return sortResultCount;
    }

    /**
     * Argument order matches the field order; because all three are booleans, swapped arguments
     * still compile.
     */
    public SearchOptions(boolean matchAllWords, boolean searchRemainingItems, boolean sortResultCount) {
        this.matchAllWords = matchAllWords;
        this.searchRemainingItems = searchRemainingItems;
        this.sortResultCount = sortResultCount;
    }

}
