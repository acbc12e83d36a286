/*
 * Adds a persisted name and an in-memory item type code to BaseModel.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Named item row. The item type (ItemTypeUtils codes) is fixed by the subclass and is not a column.
 */
public abstract class BaseItem extends BaseModel {

    public static final String NAME_FIELD = "name";

    /**
     * Final and not annotated, so ORMLite neither stores nor reads it; it comes only from the
     * subclass constructor.
     */
    private final byte itemType;

    @DatabaseField(columnName = NAME_FIELD)
    private String name;

    protected BaseItem(byte itemType) {
        this.itemType = itemType;
    }

    public byte getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
