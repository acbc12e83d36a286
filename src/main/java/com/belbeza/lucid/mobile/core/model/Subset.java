/*
 * ORMLite row for the subset table: a named group whose subsetType tells whether its SubsetItem
 * rows hold feature ids or entity ids.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SubsetDaoImpl;

/**
 * Item row whose item type is 4, the code ItemTypeUtils maps to "subset". subsetType 1 is a
 * subset of features, 2 a subset of entities.
 */
@DatabaseTable(daoClass = SubsetDaoImpl.class, tableName = "subset")
public class Subset extends BaseItem {

    public static final String SUBSET_TYPE_FIELD = "subset_type";

    /**
     * A byte read straight from the column; other values are stored unchanged.
     */
    @DatabaseField(columnName = SUBSET_TYPE_FIELD)
    private byte subsetType;

    // item type 4 = subset
    public Subset() {
        // Every Subset gets this code, including the rows ORMLite builds through this no-arg
        // constructor.
        super((byte) 4);
    }

    public byte getSubsetType() {
        return subsetType;
    }

    public void setSubsetType(byte subsetType) {
        this.subsetType = subsetType;
    }

    @Override
    public String toString() {
        return "Subset[id=" + getId() + ",name=" + getName() + ",subsetType=" + subsetType + "]";
    }
}
