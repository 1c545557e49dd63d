package com.veltetia.app.utils.okgoUtils;

/**
 * A reply whose data is a single number, used as a 0/1 flag by the phone and code checks. A
 * missing data reads as 0.
 */
public class BaseDoubleModel extends BaseModel {
    private double data;

    /**
     * Primitive field, so this never returns null, only a number.
     */
    public double getData() {
        return data;
    }
}
