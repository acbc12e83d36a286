/*
 * Maps one row of the feature table to an object through ORMLite and passes item type 1 to
 * BaseItem. Besides a type code, it stores an include-in-best flag, a list name, comments, units,
 * fact-sheet, image and thumbnail flags with their paths, and a group id. hasComments and
 * hasListName treat null and empty text the same way through StringUtils.isNotEmpty. The
 * column-name constants are public so query code and the annotations share one spelling.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.FeatureDaoImpl;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

@DatabaseTable(daoClass = FeatureDaoImpl.class, tableName = "feature")
public class Feature extends BaseItem {

    public static final String FEATURE_TYPE_FIELD = "feature_type";
    public static final String INCLUDE_IN_BEST_FIELD = "include_in_best";
    public static final String LIST_NAME_FIELD = "list_name";
    public static final String COMMENTS_FIELD = "comments";
    public static final String UNITS_FIELD = "units";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";
    public static final String GROUP_ID_FIELD = "group_id";

    @DatabaseField(columnName = FEATURE_TYPE_FIELD)
    private byte featureType = 0;

    @DatabaseField(columnName = INCLUDE_IN_BEST_FIELD)
    private boolean includeInBest;

    @DatabaseField(columnName = LIST_NAME_FIELD)
    private String listName;

    @DatabaseField(columnName = COMMENTS_FIELD)
    private String comments;

    /**
     * Free-text unit label, printed by toString and not parsed here.
     */
    @DatabaseField(columnName = UNITS_FIELD)
    private String units;

    @DatabaseField(columnName = HAS_FACT_SHEET_FIELD)
    private boolean hasFactSheet;

    @DatabaseField(columnName = HAS_IMAGES_FIELD)
    private boolean hasImages;

    @DatabaseField(columnName = HAS_THUMBNAIL_FIELD)
    private boolean hasThumbnail;

    /**
     * Kept apart from hasFactSheet; setting the path does not set the flag, or the reverse.
     */
    @DatabaseField(columnName = FACT_SHEET_PATH_FIELD)
    private String factSheetPath;

    @DatabaseField(columnName = THUMBNAIL_PATH_FIELD)
    private String thumbnailPath;

    @DatabaseField(columnName = GROUP_ID_FIELD)
    private int groupId = -1;

    // item type 1 = feature
    public Feature() {
        super((byte) 1);
    }

    public byte getFeatureType() {
        return featureType;
    }

    public void setFeatureType(byte featureType) {
        this.featureType = featureType;
    }

    public boolean getIncludeInBest() {
        return includeInBest;
    }

    public void setIncludeInBest(boolean includeInBest) {
        this.includeInBest = includeInBest;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public boolean getHasFactSheet() {
        return hasFactSheet;
    }

    public void setHasFactSheet(boolean hasFactSheet) {
        this.hasFactSheet = hasFactSheet;
    }

    public boolean getHasImages() {
        return hasImages;
    }

    public void setHasImages(boolean hasImages) {
        this.hasImages = hasImages;
    }

    public boolean getHasThumbnail() {
        return hasThumbnail;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Null and empty comments both give false, through StringUtils.isNotEmpty.
     */
    public boolean hasComments() {
        return StringUtils.isNotEmpty(comments);
    }

    /**
     * False for a null or empty listName, so callers need no separate null test.
     */
    public boolean hasListName() {
        return StringUtils.isNotEmpty(listName);
    }

    /**
     * Includes units and groupId but leaves out the fact-sheet and thumbnail paths.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Feature[");
        buffer.append("id=").append(getId());
        buffer.append(",name=").append(getName());
        buffer.append(",featureType=").append(featureType);
        buffer.append(",includeInBest=").append(includeInBest);
        buffer.append(",listName=").append(listName);
        buffer.append(",comments=").append(comments);
        buffer.append(",units=").append(units);
        buffer.append(",hasFactSheet=").append(hasFactSheet);
        buffer.append(",hasImages=").append(hasImages);
        buffer.append(",hasThumbnail=").append(hasThumbnail);
        buffer.append(",groupId=").append(groupId);
        buffer.append("]");
        return buffer.toString();
    }
}
