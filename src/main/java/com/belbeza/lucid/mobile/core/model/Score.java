/*
 * Common ORMLite columns for score rows: the entity a score belongs to and its code byte.
 * Subclasses add what the score is about.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Score of one entity: value holds the score code bits.
 */
public abstract class Score extends BaseModel {

    public static final String ENTITY_ID_FIELD = "entity_id";
    public static final String VALUE_FIELD = "value";

    @DatabaseField(columnName = ENTITY_ID_FIELD)
    protected int entityId;

    /**
     * One byte, so at most eight code bits.
     */
    @DatabaseField(columnName = VALUE_FIELD)
    protected byte value;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
