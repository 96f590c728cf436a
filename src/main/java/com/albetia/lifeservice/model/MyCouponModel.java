/*
 * Holds one exchanged coupon entry: exchange id, coupon and shop names, use state, quantity and
 * image, all Strings moved through plain accessors with no checks.
 */
package com.albetia.lifeservice.model;

public class MyCouponModel {
    private String exchange_id;// 兑换ID

    private String coupon_name;// 优惠券名称

    private String shop_name;// 商家名称

	/**
	 * Compare with "1" or "2" as strings. A null or any other value is neither unused nor used, so
	 * a two-way if/else would misfile it.
	 */
	private String is_use;//1：未使用；2：已使用

    /**
     * The quantity is text, so parse it before summing: as strings, "2" + "3" gives "23", not 5.
     */
    private String buy_num;// 数量
    
    private String thumb_img;//优惠券图片

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    
    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }
}
