/*
 * Describes one entry built in code with an id, a message, an icon number and an optional url.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

public class JobAuthModel extends BaseModel {

    private int id;
    private String msg;
    private int icon;
    private String url;

    public JobAuthModel(int id, String msg, int icon) {
        this.id = id;
        this.msg = msg;
        this.icon = icon;
    }

    public JobAuthModel(int id, String msg, int icon,String url) {
        this.id = id;
        this.msg = msg;
        this.icon = icon;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getUrl() {
        // Entries made with the three-argument constructor leave url null, so this returns "" for
        // them.
        return url==null?"":url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
