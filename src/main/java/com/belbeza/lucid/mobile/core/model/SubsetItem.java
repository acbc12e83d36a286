/*
 * ORMLite row for subset_item, one per member of a subset: subset_id names the Subset and item_id
 * names the member.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SubsetItemDaoImpl;

/**
 * Membership row: item_id is a feature or entity id, by the type of the subset.
 */
@DatabaseTable(daoClass = SubsetItemDaoImpl.class, tableName = "subset_item")
public class SubsetItem extends BaseModel {

    public static final String SUBSET_ID_FIELD = "subset_id";
    public static final String ITEM_ID_FIELD = "item_id";

    /**
     * Plain ints, not foreign fields; ORMLite fills them directly, so there are no setters.
     */
    @DatabaseField(columnName = SUBSET_ID_FIELD)
    private int subsetId;

    @DatabaseField(columnName = ITEM_ID_FIELD)
    private int itemId;

    public SubsetItem() {
    }

    public int getSubsetId() {
        return subsetId;
    }

    public int getItemId() {
        return itemId;
    }
}
