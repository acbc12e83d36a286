/*
 * Immutable pairing of an entity id with a count, both fixed at construction; toString renders
 * them as SearchMatch[entityId=…,count=…] for logging.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

public class SearchMatch {

    private final int entityId;
    /**
     * Set once in the constructor with no setter, so a different count needs a new instance.
     */
    private final int count;

    public int getEntityId() {
        return this.entityId;
    }

    public int getCount() {
        return this.count;
    }

    public SearchMatch(int entityId, int count) {
        this.entityId = entityId;
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("entityId=");
        builder.append(getEntityId());
        builder.append(",count=");
        builder.append(getCount());
        return "SearchMatch[" + builder.toString() + "]";
    }

}
