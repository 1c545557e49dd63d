package com.veltetia.app.ui.my.model;

/**
 * One row of the settings list or the pay type picker. icon is a drawable resource id; msg is the
 * optional text on the right (the customer service phone number), "" when there is none.
 */
public class SettingModel {
    private int id;
    private int icon;
    private String name;
    private String msg;

    /**
     * For rows with no right-side text: msg stays null and getMsg() turns it into "".
     */
    public SettingModel(int id, int icon, String name) {
        this(id, icon, name, null);
    }

    public SettingModel(int id, int icon, String name, String msg) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getMsg() {
        // Never null, so it can be set on a TextView directly.
        return msg == null ? "" : msg;
    }
}
