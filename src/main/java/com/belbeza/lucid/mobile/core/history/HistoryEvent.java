/*
 * Immutable, serializable record of one selection step: an event type byte, the item id it acts on
 * and an optional text value; History keeps these in order.
 */
package com.belbeza.lucid.mobile.core.history;

import java.io.Serializable;

/**
 * Event types: 1 state selected, 2 state unselected, 3 feature selected (value holds the numeric
 * input), 4 feature unselected.
 */
public class HistoryEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte eventType;
    private final int itemId;
    private final String value;

    /**
     * Leaves value null, for event types that carry no input.
     */
    public HistoryEvent(byte eventType, int itemId) {
        this(eventType, itemId, null);
    }

    public HistoryEvent(byte eventType, int itemId, String value) {
        this.eventType = eventType;
        this.itemId = itemId;
        this.value = value;
    }

    /**
     * Copies all three fields; the value String is shared, not duplicated.
     */
    public HistoryEvent(HistoryEvent event) {
        this(event.eventType, event.itemId, event.value);
    }

    public byte getEventType() {
        return eventType;
    }

    public int getItemId() {
        return itemId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "HistoryEvent[type=" + eventType + ",itemId=" + itemId + ",value=" + value + "]";
    }
}
