/*
 * Holds one pair of star count and price, both doubles, set through the constructor and changeable
 * by setters; only the inherited fields come from BaseModel.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

public class MyPurseRechargeModel extends BaseModel {
    private double starNum;
    private double price;

    public MyPurseRechargeModel(double starNum, double price) {
        this.starNum = starNum;
        this.price = price;
    }

    public double getStarNum() {
        return starNum;
    }

    public void setStarNum(double starNum) {
        this.starNum = starNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
