/*
 * Maps one row of scoping_score, pairing an entity id and a feature id with a byte value, through
 * ORMLite. ABSENT and NOT_SCOPED name two value codes, and the field constants keep query column
 * names in step with the annotations.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.ScopingScoreDaoImpl;

@DatabaseTable(daoClass = ScopingScoreDaoImpl.class, tableName = "scoping_score")
public class ScopingScore extends BaseModel {

    public static final byte ABSENT = 0;
    public static final byte NOT_SCOPED = 1;

    public static final String ENTITY_ID_FIELD = "entity_id";
    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String VALUE_FIELD = "value";

    /**
     * Boxed Integer, so an unset id is null rather than 0.
     */
    @DatabaseField(columnName = ENTITY_ID_FIELD)
    protected Integer entityId;

    @DatabaseField(columnName = FEATURE_ID_FIELD)
    protected Integer featureId;

    @DatabaseField(columnName = VALUE_FIELD)
    protected byte value = ABSENT;

    public ScopingScore() {
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public Integer getFeatureId() {
        return featureId;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Takes any byte; ABSENT and NOT_SCOPED are the only codes named here.
     */
    public void setValue(byte value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("ScopingScore[");
        buffer.append("id=").append(getId());
        buffer.append(",entityId=").append(entityId);
        buffer.append(",featureId=").append(featureId);
        buffer.append(",value=").append(value);
        buffer.append("]");
        return buffer.toString();
    }

}
