package com.veltetia.app.ui.find.model;

/**
 * One entry of a local option menu (more, share, visibility, member and sex pickers). id is the
 * value reported back on a tap; img is a drawable resource id, 0 for text-only entries.
 */
public class DynamicDetailsMoreModel {
    private int id;
    private int img;
    private String name;

    public DynamicDetailsMoreModel(int id, String name) {
        // Same as passing img 0.
        this(id, 0, name);
    }

    public DynamicDetailsMoreModel(int id, int img, String name) {
        this.id = id;
        this.img = img;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        // A null name becomes "".
        return name == null ? "" : name;
    }
}
