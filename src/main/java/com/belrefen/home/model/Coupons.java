/*
 * Coupon record whose fields are all strings, including days and amount. They are set one at a
 * time through setters, and toString is the only way this class reads them back.
 */
package com.belrefen.home.model;

/**
 * 优惠券列表
 * 
 */
public class Coupons {
	/**
	 * 优惠券id
	 */
	private String id;
	/**
	 * 优惠券组id
	 */
	private String couponGroupId;
	/**
	 * 天数
	 */
	private String days;
	/**
	 * 优惠券名字
	 */
	private String name;
	/**
	 * 优惠券金额
	 */
	private String offerPrice;
	/**
	 * 优惠券说明
	 */
	private String info;

	public void setId(String id) {
		this.id = id;
	}

	public void setCouponGroupId(String couponGroupId) {
		this.couponGroupId = couponGroupId;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Coupons [id=");
		builder.append(id);
		builder.append(", coupon_group_id=");
		builder.append(couponGroupId);
		builder.append(", days=");
		builder.append(days);
		builder.append(", name=");
		builder.append(name);
		builder.append(", offerprice=");
		builder.append(offerPrice);
		builder.append(", info=");
		builder.append(info);
		builder.append("]");
		return builder.toString();
	}

}
