/*
 * Settings row showing only its name; view type 0 selects the header layout.
 */
package com.belbeza.lucid.mobile.app.views.settings.model;

public class HeaderItem extends SettingsItem {

    public HeaderItem(String name) {
        super(name);
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
