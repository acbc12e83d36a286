/*
 * Maps one row of numeric_score to an object through ORMLite, adding a feature id and four bounds
 * to the value and entity id that Score supplies. There are no setters, so these fields are set
 * when ORMLite reads a row.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDaoImpl;

@DatabaseTable(daoClass = NumericScoreDaoImpl.class, tableName = "numeric_score")
public class NumericScore extends Score {

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String O_MIN_FIELD = "o_min";
    public static final String N_MIN_FIELD = "n_min";
    public static final String N_MAX_FIELD = "n_max";
    public static final String O_MAX_FIELD = "o_max";

    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private Integer featureId;

    /**
     * The bounds are boxed Double so a null column stays null instead of becoming 0; unboxing a
     * null one throws, so callers must check first.
     */
    @DatabaseField(columnName = O_MIN_FIELD)
    private Double outsideMin;

    /**
     * The normal pair and the outside pair are stored independently; nothing in this class checks
     * their order.
     */
    @DatabaseField(columnName = N_MIN_FIELD)
    private Double normalMin;

    @DatabaseField(columnName = N_MAX_FIELD)
    private Double normalMax;

    @DatabaseField(columnName = O_MAX_FIELD)
    private Double outsideMax;

    public NumericScore() {
        super();
    }

    public Integer getFeatureId() {
        return featureId;
    }

    public Double getOutsideMin() {
        return outsideMin;
    }

    public Double getNormalMin() {
        return normalMin;
    }

    public Double getNormalMax() {
        return normalMax;
    }

    public Double getOutsideMax() {
        return outsideMax;
    }

    /**
     * Prints the bounds under short o and n labels that follow the column names.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("NumericScore[");
        buffer.append("id=").append(getId());
        buffer.append(",value=").append(getValue());
        buffer.append(",entityId=").append(getEntityId());
        buffer.append(",featureId=").append(featureId);
        buffer.append(",oMin=").append(outsideMin);
        buffer.append(",nMin=").append(normalMin);
        buffer.append(",nMax=").append(normalMax);
        buffer.append(",oMax=").append(outsideMax);
        buffer.append("]");
        return buffer.toString();
    }
}
