package com.veltetia.app.ui.information.model;

/**
 * One way to book a user (for example an offline meeting), shown in the booking dialog. price is
 * the already formatted amount.
 */
public class MakeAppointmentTypeModel {
    private int id;
    private String title;
    private String tip;
    private String content;
    private String price;

    /**
     * Strings are stored as given; each getter turns a null field into "".
     */
    public MakeAppointmentTypeModel(int id, String title, String tip, String content, String price) {
        this.id = id;
        this.title = title;
        this.tip = tip;
        this.content = content;
        this.price = price;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTip() {
        return tip == null ? "" : tip;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     * Returned as given and never parsed, so formatting must happen before construction.
     */
    public String getPrice() {
        return price == null ? "" : price;
    }
}
