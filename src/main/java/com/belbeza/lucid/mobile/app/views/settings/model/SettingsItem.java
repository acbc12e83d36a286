/*
 * Base of settings rows: the name is fixed, and each subclass returns a constant view type that
 * adapters switch on.
 */
package com.belbeza.lucid.mobile.app.views.settings.model;

/**
 * A row of a settings list. The view type picks the row layout: 0 header, 1 action, 2 toggle.
 */
public abstract class SettingsItem {

    private final String name;

    public SettingsItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract int getViewType();
}
