package com.veltetia.app.ui.information.model;

/**
 * One image-and-text block of a task being written. img is the uploaded image URL. Nothing sets
 * msg, so getMsg() is always "".
 */
public class ReleaseTaskGraphicModel {
    private String img;
    private String description;
    private String msg;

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

    public String getMsg() {
        return msg == null ? "" : msg;
    }
}
