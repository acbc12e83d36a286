/*
 * Shared ORMLite columns for image rows: caption, file name, list position and byte size. Callers
 * read any subclass's values through the Image interface.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Image row: caption, file name, position in the item's image list and size in bytes.
 */
public abstract class BaseImage extends BaseModel implements Image {

    public static final String CAPTION_FIELD = "caption";
    public static final String FILENAME_FIELD = "filename";
    public static final String POSITION_FIELD = "position";
    public static final String SIZE_FIELD = "size";

    /**
     * Protected so subclasses can print the fields directly in toString.
     */
    @DatabaseField(columnName = CAPTION_FIELD)
    protected String caption;

    @DatabaseField(columnName = FILENAME_FIELD)
    protected String filename;

    /**
     * The position getter is not part of Image, so code holding only an Image can't read the
     * order.
     */
    @DatabaseField(columnName = POSITION_FIELD)
    protected int position;

    @DatabaseField(columnName = SIZE_FIELD)
    protected int size;

    @Override
    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
