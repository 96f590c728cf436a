/*
 * Holds one message list entry: sender id, name and image, content, creation time, a type telling
 * system messages from private letters, a letter id, and a linked object described by re_type,
 * re_key_id, re_key_img and re_key_name. All eleven fields are Strings with plain accessors. The
 * class is Serializable, so an entry can be written out whole.
 */
package com.albetia.lifeservice.model;

import java.io.Serializable;

public class MsgListModel implements Serializable{
	
    private String send_user_id;//消息发送者id

    private String send_nick_name;// 昵称

    private String send_head_img;// 头像

    /**
     * Only "1", "2" and "3" are documented. Any other value, or null, matches none of them, so
     * code that branches on re_type needs a default path.
     */
    private String re_type;//消息类型 1：活动；2：商家；3：优惠券

    private String re_key_id;//消息对象id

    /**
     * Nothing here keeps re_key_img and re_key_name in step with re_key_id and re_type.
     */
    private String re_key_img;

    private String content;//内容
    
    private String create_time;

    /**
     * Compare this as text. "0" and "1" are the only documented codes, and an unset null is
     * neither.
     */
    private String type;//是否是系统消息 0:系统 1：私信

    private String letter_id;

    private String re_key_name;

    public String getRe_key_name() {
        return re_key_name;
    }

    public void setRe_key_name(String re_key_name) {
        this.re_key_name = re_key_name;
    }

    public String getRe_key_img() {
        return re_key_img;
    }

    public void setRe_key_img(String re_key_img) {
        this.re_key_img = re_key_img;
    }

    public String getRe_key_id() {
        return re_key_id;
    }

    public void setRe_key_id(String re_key_id) {
        this.re_key_id = re_key_id;
    }

    public String getRe_type() {
        return re_type;
    }

    public void setRe_type(String re_type) {
        this.re_type = re_type;
    }

    public String getSend_head_img() {
        return send_head_img;
    }

    public void setSend_head_img(String send_head_img) {
        this.send_head_img = send_head_img;
    }

    public String getSend_nick_name() {
        return send_nick_name;
    }

    public void setSend_nick_name(String send_nick_name) {
        this.send_nick_name = send_nick_name;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLetter_id() {
        return letter_id;
    }

    public void setLetter_id(String letter_id) {
        this.letter_id = letter_id;
    }
}
