/*
 * Carries one partner's fields from OneBoyActivity.onPause to
 * DatabaseAssistant.saveItemToDatabase. There are no setters, so values are fixed once the
 * constructor has run.
 */
package com.garritor.sexdiary;

/**
 * One ITEMS row: a partner's id, name, meeting date and place, contacts and note.
 */
public class RecordInfoBoy {

    private Integer id;
    private String itemName;
    private String meetingDate;
    private String meetingPoint;
    private String contacts;
    private String note;

    /**
     * Leaves every field null.
     */
    public RecordInfoBoy() {
    }

    public RecordInfoBoy(Integer id, String itemName, String meetingDate, String meetingPoint, String contacts, String note) {
        this.id = id;
        this.itemName = itemName;
        this.meetingDate = meetingDate;
        this.meetingPoint = meetingPoint;
        this.contacts = contacts;
        this.note = note;
    }

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMeetingDate() {
        return meetingDate;
    }

    public String getMeetingPoint() {
        return meetingPoint;
    }

    public String getContacts() {
        return contacts;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as null.
        return "RecordInfoBoy{" +
                "id=" + id +
                ", itemName='" + itemName + '\'' +
                ", meetingDate='" + meetingDate + '\'' +
                ", meetingPoint='" + meetingPoint + '\'' +
                ", contacts='" + contacts + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
