/*
 * A mutable holder for one catalog event kind: its id, its display name and the image resource id
 * that goes with it.
 */
package com.garritor.sexdiary;

public class RecordCatalogEvents {

    private int idEvent;
    private String nameEvent;
    /**
     * This is a boxed Integer, so it can be null, unlike the int id.
     */
    private Integer imageIdEvent;

    public RecordCatalogEvents(int idEvent, String nameEvent, Integer imageIdEvent) {
        this.idEvent = idEvent;
        this.nameEvent = nameEvent;
        this.imageIdEvent = imageIdEvent;
    }

    public int getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(int idEvent) {
        this.idEvent = idEvent;
    }

    public String getNameEvent() {
        return nameEvent;
    }

    public void setNameEvent(String nameEvent) {
        this.nameEvent = nameEvent;
    }

    public Integer getImageIdEvent() {
        return imageIdEvent;
    }

    public void setImageIdEvent(Integer imageIdEvent) {
        this.imageIdEvent = imageIdEvent;
    }

    @Override
    public String toString() {
        // The image id is quoted like a string, and a null image id prints as 'null'.
        return "RecordCatalogEvents{" +
                "idEvent=" + idEvent +
                ", nameEvent='" + nameEvent + '\'' +
                ", imageIdEvent='" + imageIdEvent + '\'' +
                '}';
    }
}
