/*
 * Links one image row in entity_image to its owning Entity through a foreign column, while
 * caption, filename, position and size come from BaseImage.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.EntityImageDaoImpl;

@DatabaseTable(daoClass = EntityImageDaoImpl.class, tableName = "entity_image")
public class EntityImage extends BaseImage {

    public static final String ENTITY_ID_FIELD = "entity_id";

    /**
     * Stored as a foreign key to the entity table; after a load only the id may be filled in, so
     * other Entity fields may be unset until refreshed.
     */
    @DatabaseField(columnName = ENTITY_ID_FIELD, foreign = true)
    private Entity entity;

    public EntityImage() {
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("EntityImage[");
        buffer.append("id=").append(getId());
        buffer.append(",caption=").append(this.caption);
        buffer.append(",filename=").append(this.filename);
        buffer.append(",position=").append(this.position);
        buffer.append(",size=").append(this.size);
        // Prints -1 when no entity is attached, so toString does not fail on a missing link.
        buffer.append(",entity_id=").append((entity == null) ? -1 : entity.getId());
        buffer.append("]");
        return buffer.toString();
    }

}
