/*
 * ORMLite row for the normal_score table that adds a state id and a feature id to Score's entity
 * id and value.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDaoImpl;

/**
 * Score of one entity for one state. Equality is on the entity, so a set of scores counts
 * entities (PlayerKey.calculateNormalBestValueNew).
 */
@DatabaseTable(daoClass = NormalScoreDaoImpl.class, tableName = "normal_score")
public class NormalScore extends Score {

    /**
     * Column names shared by the field annotations below.
     */
    public static final String STATE_ID_FIELD = "state_id";
    public static final String FEATURE_ID_FIELD = "feature_id";

    @DatabaseField(columnName = STATE_ID_FIELD)
    private int stateId;

    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private int featureId;

    /**
     * ORMLite needs this no-arg constructor to build the rows it reads.
     */
    public NormalScore() {
        super();
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    /**
     * Ignores id, value, stateId and featureId: scores of entity 7 for states 3 and 9 are equal,
     * so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NormalScore)) return false;
        return entityId == ((NormalScore) o).entityId;
    }

    /**
     * Returns entityId so hashing agrees with equals; two equal scores always land in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return entityId;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("NormalScore[");
        buffer.append("id=").append(getId());
        buffer.append(",value=").append(getValue());
        buffer.append(",entityId=").append(getEntityId());
        buffer.append(",stateId=").append(stateId);
        buffer.append(",featureId=").append(featureId);
        buffer.append("]");
        return buffer.toString();
    }
}
