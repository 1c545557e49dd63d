/*
 * Holds a code and message; getMsg turns a null message into an empty string.
 */
package com.veltetia.app.utils.okgoUtils;


public class BaseModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }


    public String getMsg() {
        if (msg==null) return  "";
        return msg;
    }

}
