package com.veltetia.app.ui.information.model;

/**
 * One entry of a function grid (member perks, personal centre). icon is a drawable resource id;
 * tip is the short highlight shown with the name, for example "50名" with "好友数量".
 */
public class MemberFunctionModel {
    private int id;
    private int icon;
    private String tip;
    private String name;

    /**
     * For entries with no highlight: tip stays null and getTip returns "".
     */
    public MemberFunctionModel(int id, int icon, String name) {
        this(id, icon, null, name);
    }

    /**
     * icon is used as a drawable resource id and is not checked here.
     */
    public MemberFunctionModel(int id, int icon, String tip, String name) {
        this.id = id;
        this.icon = icon;
        this.tip = tip;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTip() {
        return tip == null ? "" : tip;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
