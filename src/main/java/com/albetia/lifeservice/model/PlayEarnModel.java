/*
 * Holds one earning entry as an id, a way, a description and a url, all Strings with plain
 * accessors.
 */
package com.albetia.lifeservice.model;

public class PlayEarnModel {

    private String earn_money_id;//赚钱项id

    private String earn_way;//赚钱方式

    /**
     * The url is returned exactly as set, with no check that it is well formed.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEarn_desc() {
        return earn_desc;
    }

    public void setEarn_desc(String earn_desc) {
        this.earn_desc = earn_desc;
    }

    public String getEarn_way() {
        return earn_way;
    }

    public void setEarn_way(String earn_way) {
        this.earn_way = earn_way;
    }

    public String getEarn_money_id() {
        return earn_money_id;
    }

    public void setEarn_money_id(String earn_money_id) {
        this.earn_money_id = earn_money_id;
    }

    /**
     * This field is declared last, after its accessors; Java ignores field order, so getEarn_desc
     * above still works on it.
     */
    private String earn_desc;//赚钱内容
}
