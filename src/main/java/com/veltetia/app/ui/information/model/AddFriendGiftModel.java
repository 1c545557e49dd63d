package com.veltetia.app.ui.information.model;

/**
 * A gift offered when adding a friend: img is a drawable resource id, price what the request
 * costs.
 */
public class AddFriendGiftModel {
    private int id;
    private int img;
    private double price;

    /**
     * Values are set only here; the class has no setters, so a gift cannot change after
     * construction.
     */
    public AddFriendGiftModel(int id, int img, double price) {
        this.id = id;
        this.img = img;
        this.price = price;
    }

    public int getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }
}
