package com.garritor.sexdiary;

/**
 * One row of a partner's history: the date of an event and the event's name.
 */
public class ItemListHistory {

    private String dateEvent;
    private String nameEvent;

    /**
     * Both strings are kept as given; OneBoyActivity joins them with two spaces for display.
     */
    public ItemListHistory(String dateEvent, String nameEvent) {
        this.dateEvent = dateEvent;
        this.nameEvent = nameEvent;
    }

    public String getDateEvent() {
        return dateEvent;
    }

    public String getNameEvent() {
        return nameEvent;
    }
}
