/*
 * Pairs an Integer with a Boolean; instances come only from the static of factory, because the
 * constructor is private.
 */
package com.belbeza.lucid.mobile.app.model;

import com.belbeza.lucid.mobile.app.model.tuple.ImmutablePair;

public class Selection extends ImmutablePair<Integer, Boolean> {

    public static Selection of(final Integer left, final Boolean right) {
        return new Selection(left, right);
    }

    private Selection(final Integer left, final Boolean right) {
        super(left, right);
    }
}
