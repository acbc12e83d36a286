/*
 * ORMLite row for state_image: the BaseImage columns plus a link to the State the image belongs
 * to, which ORMLite stores as the state's id.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.StateImageDaoImpl;

/**
 * Image row tied to one State through the state_id column.
 */
@DatabaseTable(daoClass = StateImageDaoImpl.class, tableName = "state_image")
public class StateImage extends BaseImage {

    /**
     * The column holds only the state's id; without foreignAutoRefresh, the State on a loaded
     * StateImage has just its id set.
     */
    public static final String STATE_ID_FIELD = "state_id";

    /**
     * A foreign field, so a QueryBuilder on state_image can join the state table.
     */
    @DatabaseField(columnName = STATE_ID_FIELD, foreign = true)
    private State state;

    /**
     * ORMLite needs this no-arg constructor to create the rows it reads.
     */
    public StateImage() {
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("StateImage[");
        buffer.append("id=").append(getId());
        buffer.append(",caption=").append(caption);
        buffer.append(",filename=").append(filename);
        buffer.append(",position=").append(position);
        buffer.append(",size=").append(size);
        // Prints -1 as state_id when no State is attached.
        buffer.append(",state_id=").append((state == null) ? -1 : state.getId());
        buffer.append("]");
        return buffer.toString();
    }
}
