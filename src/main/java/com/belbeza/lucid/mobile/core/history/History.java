/*
 * Records one session as an ordered, serializable list of HistoryEvent objects, with a name and a
 * millisecond time stamp that starts as the construction time. Callers append with addEvent and
 * read or change that same list through getEvents.
 */
package com.belbeza.lucid.mobile.core.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A session: the selection events in the order they happened, with a name and a time stamp.
 */
public class History implements Serializable {

    /**
     * Fixed, so sessions serialized earlier still deserialize while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private long time;
    private final List<HistoryEvent> events = new ArrayList<HistoryEvent>();

    public History() {
        time = System.currentTimeMillis();
    }

    public void addEvent(HistoryEvent event) {
        events.add(event);
    }

    /**
     * The live list, not a copy.
     */
    public List<HistoryEvent> getEvents() {
        return events;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "History[name=" + name + ",time=" + time + ",events=" + events + "]";
    }
}
