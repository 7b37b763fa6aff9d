/*
 * Holds one entry of an events list: an image id, an on/off switch state, a name, the event id and
 * the existsBoys flag. Plain getters and setters read and replace each field, and toString prints
 * all five fields.
 */
package com.garritor.sexdiary;

public class ItemListEvents {

    private Integer imageId;
    private boolean switchOnOff;
    private String name;
    private Integer idEvent;
    private boolean existsBoys;

    /**
     * The first parameter, idImage, is stored in the imageId field, and the other arguments follow
     * the field order. The Integer fields can hold null, unlike the two boolean flags.
     */
    public ItemListEvents(Integer idImage, boolean switchOnOff, String name, Integer idEvent, boolean existsBoys) {
        this.imageId = idImage;
        this.switchOnOff = switchOnOff;
        this.name = name;
        this.idEvent = idEvent;
        this.existsBoys = existsBoys;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public boolean isSwitchOnOff() {
        return switchOnOff;
    }

    public void setSwitchOnOff(boolean switchOnOff) {
        this.switchOnOff = switchOnOff;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(Integer idEvent) {
        this.idEvent = idEvent;
    }

    public boolean isExistsBoys() {
        return existsBoys;
    }

    public void setExistsBoys(boolean existsBoys) {
        this.existsBoys = existsBoys;
    }

    @Override
    public String toString() {
        return "ItemListEvents{" +
                "imageId=" + imageId +
                ", switchOnOff=" + switchOnOff +
                ", name='" + name + '\'' +
                ", idEvent=" + idEvent +
                ", existsBoys=" + existsBoys +
                '}';
    }
}
