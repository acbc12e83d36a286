/*
 * Holds the integer primary key that every table row shares.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of every persisted row: the _id primary key.
 */
public abstract class BaseModel {

    public static final String ID_FIELD = "_id";

    /**
     * id = true, not generatedId, so the value set here is the stored key.
     */
    @DatabaseField(columnName = ID_FIELD, id = true)
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
