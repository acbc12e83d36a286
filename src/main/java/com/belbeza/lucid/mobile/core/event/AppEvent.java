package com.belbeza.lucid.mobile.core.event;

import java.io.Serializable;

/**
 * Event passed from AppEventManager to listeners registered under its key. It is Serializable, so
 * the value must also be serializable for the event to serialize.
 */
public class AppEvent implements Serializable {

    /**
     * Constants
     */
    private static final long serialVersionUID = -7184443395819623277L;

    /**
     * Event keys
     */
    public final static String FEATURES_CHANGED = "features_changed";
    public final static String ENTITIES_DISCARDED = "entities_discarded";
    public final static String ENTITIES_RESTORED = "entities_restored";
    public final static String FEATURE_SELECTED = "feature_selected";
    public final static String INIT_KEY = "init_key";
    public final static String RESTART_KEY = "restart_key";
    public final static String RESTORE_SESSION = "restore_session";
    public final static String STATE_SELECTED = "state_selected";
    public final static String SUBSETS_CHANGED = "subsets_changed";

    /**
     * Member variables
     */
    private final String key;
    /**
     * The key is fixed at construction. The value can be replaced later through setValue.
     */
    private Object value;

    /**
     * Constructor
     *
     * @param k Key
     */
    public AppEvent(String k) {
        // The key is stored as given and not checked; listeners are looked up by its equals().
        key = k;
    }

    /**
     * Constructor
     *
     * @param k Key
     * @param v Value
     */
    public AppEvent(String k, Object v) {
        // Delegates to the one-argument constructor so the key is always set in one place.
        this(k);
        value = v;
    }

    /**
     * Gets the key
     *
     * @return Key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the value
     *
     * @return Value
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value
     *
     * @param v Value
     */
    public void setValue(Object v) {
        value = v;
    }

    /**
     * Returns the string representation of the object
     *
     * @return Object as string
     */
    public String toString() {
        // Used by the debug logging in AppEventManager.fireEvent.
        StringBuilder sb = new StringBuilder();
        sb.append("AppEvent[");
        sb.append("key=" + key);
        sb.append(",value=" + value);
        sb.append("]");
        return sb.toString();
    }
}
