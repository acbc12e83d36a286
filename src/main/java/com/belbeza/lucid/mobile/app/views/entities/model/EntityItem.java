/*
 * Holds a copy of an Entity's display fields for the list and grid adapters. The constructor
 * copies eight fields from the Entity but leaves images unset, so images stays null until
 * setImages is called. The has* checks report whether a text field is non-empty, and showInGrid
 * combines the entity type with the thumbnail check.
 */
package com.belbeza.lucid.mobile.app.views.entities.model;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;

/**
 * A view model for displaying entities in entity views such as list
 * and grid.
 */
public class EntityItem {

    private int id;
    private byte entityType;
    private int parentId;
    private String comments;
    private String name;
    private String otherName;
    private String factSheetPath;
    private String thumbnailPath;
    /**
     * Not filled by the constructor; it is null until setImages is called.
     */
    private List<Image> images;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setEntityType(byte entityType) {
        this.entityType = entityType;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getId() {
        return id;
    }

    public byte getEntityType() {
        return entityType;
    }

    public int getParentId() {
        return parentId;
    }

    public String getComments() {
        return comments;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Copies id, type, parent id, comments, both names and both paths from the entity, and leaves
     * images out.
     */
    public EntityItem(Entity entity) {
        this.id = entity.getId();
        this.entityType = entity.getEntityType();
        this.parentId = entity.getParentId();
        this.comments = entity.getComments();
        this.name = entity.getName();
        this.otherName = entity.getOtherName();
        this.factSheetPath = entity.getFactSheetPath();
        this.thumbnailPath = entity.getThumbnailPath();
    }

    /**
     * The result comes from StringUtils.isNotEmpty on the comments text.
     */
    public boolean hasComments() {
        return StringUtils.isNotEmpty(comments);
    }

    public boolean hasOtherName() {
        return StringUtils.isNotEmpty(otherName);
    }

    public boolean hasFactsheet() {
        return StringUtils.isNotEmpty(factSheetPath);
    }

    public boolean hasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }

    /**
     * True only when the type is 0 and a thumbnail path is present; for example, type 1 with a
     * thumbnail gives false, and so does type 0 with an empty thumbnail path.
     */
    public boolean showInGrid() {
        return entityType == 0 && hasThumbnail();
    }

}
