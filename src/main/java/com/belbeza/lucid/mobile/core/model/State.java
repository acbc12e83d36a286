/*
 * ORMLite row for the state table: one selectable state of a multistate feature, with its feature
 * id, comments, and flags and paths for a fact sheet, images and a thumbnail. Its own fields have
 * only getters, because ORMLite reads rows straight into the fields.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.StateDaoImpl;

/**
 * Item row whose item type is 2, the code ItemTypeUtils maps to "state". It belongs to one
 * multistate feature.
 */
@DatabaseTable(daoClass = StateDaoImpl.class, tableName = "state")
public class State extends BaseItem {

    /**
     * Column names, used by the annotations below and public for query code.
     */
    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String COMMENTS_FIELD = "comments";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";

    /**
     * Stays -1 until a row sets it, so -1 means no feature has been loaded.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private int featureId = -1;

    @DatabaseField(columnName = COMMENTS_FIELD)
    private String comments;

    @DatabaseField(columnName = HAS_FACT_SHEET_FIELD)
    private boolean hasFactSheet;

    @DatabaseField(columnName = HAS_IMAGES_FIELD)
    private boolean hasImages;

    @DatabaseField(columnName = HAS_THUMBNAIL_FIELD)
    private boolean hasThumbnail;

    @DatabaseField(columnName = FACT_SHEET_PATH_FIELD)
    private String factSheetPath;

    @DatabaseField(columnName = THUMBNAIL_PATH_FIELD)
    private String thumbnailPath;

    // item type 2 = state
    public State() {
        // ORMLite calls this no-arg constructor for every row it reads, so each State carries type
        // 2 without a column.
        super((byte) 2);
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getComments() {
        return comments;
    }

    public boolean getHasFactSheet() {
        return hasFactSheet;
    }

    public boolean getHasImages() {
        return hasImages;
    }

    public boolean getHasThumbnail() {
        return hasThumbnail;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Prints id, name, feature id and the three flags, but not the comments or the paths.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("State[");
        buffer.append("id=").append(getId());
        buffer.append(",name=").append(getName());
        buffer.append(",featureId=").append(featureId);
        buffer.append(",hasFactSheet=").append(hasFactSheet);
        buffer.append(",hasImages=").append(hasImages);
        buffer.append(",hasThumbnail=").append(hasThumbnail);
        buffer.append("]");
        return buffer.toString();
    }
}
