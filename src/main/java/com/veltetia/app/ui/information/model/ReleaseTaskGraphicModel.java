package com.veltetia.app.ui.information.model;

/**
 * One image-and-text block of a task being written. img is the uploaded image URL, description the
 * block's text.
 */
public class ReleaseTaskGraphicModel {
    private String img;
    private String description;

    /**
     * Both fields are null until set; the getters return "" so an unfilled block reads as empty
     * rather than null.
     */
    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
