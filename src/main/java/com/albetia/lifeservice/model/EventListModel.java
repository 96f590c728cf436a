/*
 * Holds one activity list entry: id, title, image, address, distance, sign-up and visit counts,
 * pin state and audit state. All nine fields are Strings with plain accessors and no validation.
 * Counts and distance must be parsed before arithmetic or numeric sorting, and a field never set
 * reads back as null.
 */
package com.albetia.lifeservice.model;

public class EventListModel {

    private String activity_id;

    private String activity_title;

    private String source_img;

    /**
     * As in CircleListModel and MainShopListModel, distance is unformatted text, and this class
     * fixes no unit.
     */
    private String distance;

    private String signup_count;

    /**
     * MainShopListModel documents "1" for a field of the same name, but this class states no
     * values of its own.
     */
    private String top_state;

    private String visit_count;

    private String activity_address;

    private String is_audit;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getSignup_count() {
        return signup_count;
    }

    public void setSignup_count(String signup_count) {
        this.signup_count = signup_count;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTop_state() {
        return top_state;
    }

    public void setTop_state(String top_state) {
        this.top_state = top_state;
    }

    public String getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(String visit_count) {
        this.visit_count = visit_count;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }
}
