/*
 * Maps one row of the entity table to an object through ORMLite, and both constructors tie it to
 * item type 3 in BaseItem. Fields hold a type code, an alternative name, comments, flags for
 * whether a fact sheet, images and a thumbnail exist, their paths and a parent id. The flags and
 * paths are separate fields, so setting one does not update the other. hasComments and
 * hasOtherName treat null and empty text alike by going through StringUtils.isNotEmpty. The public
 * column-name constants mirror the annotations for use in queries.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.EntityDaoImpl;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

@DatabaseTable(daoClass = EntityDaoImpl.class, tableName = "entity")
public class Entity extends BaseItem {

    public static final String ENTITY_TYPE_FIELD = "entity_type";
    public static final String OTHER_NAME_FIELD = "other_name";
    public static final String COMMENTS_FIELD = "comments";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";
    public static final String PARENT_ID_FIELD = "parent_id";

    @DatabaseField(columnName = ENTITY_TYPE_FIELD)
    private byte entityType = 0;

    /**
     * Alternative name; callers can test it with hasOtherName rather than a null check.
     */
    @DatabaseField(columnName = OTHER_NAME_FIELD)
    private String otherName;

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

    @DatabaseField(columnName = PARENT_ID_FIELD)
    private int parentId = -1;

    // item type 3 = entity
    public Entity() {
        super((byte) 3);
    }

    /**
     * Sets the name through BaseItem after the item type is fixed, so one call gives an object
     * carrying both.
     */
    public Entity(String name) {
        super((byte) 3);
        this.setName(name);
    }

    public byte getEntityType() {
        return entityType;
    }

    public void setEntityType(byte entityType) {
        this.entityType = entityType;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * True only for non-empty text as judged by StringUtils.isNotEmpty; a null comment counts as
     * absent.
     */
    public boolean hasComments() {
        return StringUtils.isNotEmpty(comments);
    }

    public boolean hasOtherName() {
        return StringUtils.isNotEmpty(otherName);
    }

    /**
     * Lists id, name and the stored fields for logging; the fact sheet and thumbnail paths are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Entity[");
        buffer.append("id=").append(getId());
        buffer.append(",name=").append(getName());
        buffer.append(",entityType=").append(entityType);
        buffer.append(",otherName=").append(otherName);
        buffer.append(",comments=").append(comments);
        buffer.append(",hasFactSheet=").append(hasFactSheet);
        buffer.append(",hasImages=").append(hasImages);
        buffer.append(",hasThumbnail=").append(hasThumbnail);
        buffer.append(",parentId=").append(parentId);
        buffer.append("]");
        return buffer.toString();
    }
}
