/*
 * Persists one dependency score row per state and feature pair in the dependency_score table
 * through ORMLite, using the DAO class named in the table annotation. The column-name constants
 * are public so query code can build where-clauses from the same names the annotations use. The
 * nested interface lists the byte codes kept in value.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.DependencyScoreDaoImpl;

@DatabaseTable(daoClass = DependencyScoreDaoImpl.class, tableName = "dependency_score")
public class DependencyScore extends BaseModel {

    public static final String STATE_ID_FIELD = "state_id";
    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String VALUE_FIELD = "value";

    @DatabaseField(columnName = STATE_ID_FIELD)
    protected Integer stateId;

    @DatabaseField(columnName = FEATURE_ID_FIELD)
    protected Integer featureId;

    @DatabaseField(columnName = VALUE_FIELD)
    protected byte value = 0;

    public DependencyScore() {
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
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

    public void setValue(byte value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DependencyScore[");
        buffer.append("id=").append(getId());
        buffer.append(",stateId=").append(stateId);
        buffer.append(",featureId=").append(featureId);
        buffer.append(",value=").append(value);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Codes for value; setValue does not check them, so any byte can be stored.
     */
    public interface DependencyScoreValue {
        byte ABSENT                = 0;
        byte NEGATIVE              = 1;
        byte POSITIVE              = 2;
    }
}
