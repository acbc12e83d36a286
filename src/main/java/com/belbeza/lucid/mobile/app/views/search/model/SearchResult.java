/*
 * Holds one entity's id and overall count, plus a list of per-term (term, count) pairs that starts
 * empty and either grows through addTermCount or is replaced whole through setTermCounts.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    private final int entityId;
    private final int count;
    private List<Pair<String, Integer>> termCounts = new ArrayList<>();

    /**
     * Replaces the list itself, so later addTermCount calls append to the list passed in here.
     */
    public void setTermCounts(List<Pair<String, Integer>> termCounts) {
        this.termCounts = termCounts;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public int getCount() {
        return this.count;
    }

    public SearchResult(int entityId, int count) {
        this.entityId = entityId;
        this.count = count;
    }

    public List<Pair<String, Integer>> getTermCounts() {
        return termCounts;
    }

    public void addTermCount(String term, int count) {
        termCounts.add(Pair.create(term, count));
    }

    /**
     * Counts the terms with a positive count rather than summing counts: pairs (a,2), (b,0), (c,1)
     * give 2.
     */
    public int getTermCount() {
        int count = 0;

        for (Pair<String, Integer> pair : termCounts) {
            if (pair.second > 0) {
                count++;
            }
        }

        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("entityId=");
        builder.append(getEntityId());
        builder.append(",count=");
        builder.append(getCount());
        return "SearchResult[" + builder.toString() + "]";
    }

}
