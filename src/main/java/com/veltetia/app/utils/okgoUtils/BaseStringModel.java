package com.veltetia.app.utils.okgoUtils;

/**
 * A reply whose data is a single string, such as a login token or a payment order string.
 */
public class BaseStringModel extends BaseModel {
    private String data;

    /**
     * Never returns null, so callers can test isEmpty() without a null check.
     */
    public String getData() {
        return data == null ? "" : data;
    }
}
