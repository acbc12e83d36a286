/*
 * Settings row with a fixed hint plus a mutable key and on/off value; the value starts false and
 * the key starts null until set. View type 2 selects the toggle layout.
 */
package com.belbeza.lucid.mobile.app.views.settings.model;

public class ToggleItem extends SettingsItem {

    private final String hint;
    private String key;
    private boolean value;

    public ToggleItem(String name, String hint) {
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

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
