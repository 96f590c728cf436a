/*
 * Holds one saved-favourite entry about the person who was saved: the saving record's id, that
 * person's id and picture, and profile details and area. Every field is a String passed through
 * getters and setters untouched, and any field never set returns null.
 */
package com.albetia.lifeservice.model;

public class CollectModel {

    private String collect_id;//收藏ID

    private String nick_name;//昵称

    private String sex;//性别

    private String age;//年龄

    /**
     * This person id is separate from collect_id, which identifies the saving record itself, so
     * the two must not be swapped.
     */
    private String accepter_id;//被收藏者

    private String accepter_img;//被收藏者头像

    public String getAccepter_img() {
        return accepter_img;
    }

    public void setAccepter_img(String accepter_img) {
        this.accepter_img = accepter_img;
    }

    public String getOften_area() {
        return often_area;
    }

    public void setOften_area(String often_area) {
        this.often_area = often_area;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAccepter_id() {
        return accepter_id;
    }

    public void setAccepter_id(String accepter_id) {
        this.accepter_id = accepter_id;
    }

    /**
     * This field is declared after its accessors. Java ignores field order, so getOften_area above
     * already works on it.
     */
    private String often_area;//地区

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
