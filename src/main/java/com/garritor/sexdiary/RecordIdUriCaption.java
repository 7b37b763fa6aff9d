package com.garritor.sexdiary;

import android.net.Uri;

/**
 * One card of CaptionedImagesArrayAdapter: the partner's id, the image and full image URIs, and
 * the caption.
 */
public class RecordIdUriCaption {

    private Integer id;
    private Uri imageUri;
    private Uri imageFullUri;
    private String caption;

    /**
     * id is the partner's; OneBoyActivity passes both URIs on as strings and the caption as
     * itemName.
     */
    public RecordIdUriCaption(Integer id, Uri imageUri, Uri imageFullUri, String caption) {
        this.id = id;
        this.imageUri = imageUri;
        this.imageFullUri = imageFullUri;
        this.caption = caption;
    }

    public Integer getId() {
        return id;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getImageFullUri() {
        return imageFullUri;
    }

    public String getCaption() {
        return caption;
    }
}
