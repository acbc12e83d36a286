/*
 * Settings row with a fixed hint and a key that is set after construction and null until then;
 * view type 1 selects the action layout.
 */
package com.belbeza.lucid.mobile.app.views.settings.model;

public class ActionItem extends SettingsItem {

    private final String hint;
    private String key;

    public ActionItem(String name, String hint) {
        super(name);
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
