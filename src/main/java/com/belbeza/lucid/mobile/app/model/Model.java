package com.belbeza.lucid.mobile.app.model;

import java.io.Serializable;

/**
 * Abstract class to describe a Lucid model object.
 */
public abstract class Model implements Serializable {

    /**
     * Gets the id of this model.
     * @return    the id of this model.
     */
    public abstract int getId();
}
