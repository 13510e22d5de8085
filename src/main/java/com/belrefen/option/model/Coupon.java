/*
 * Holds one coupon as parsed by CouponListTask and displayed by MyCouponItemView; keycode and
 * projDesc can be set but are never read back here.
 */
package com.belrefen.option.model;

public class Coupon {

	private String keycode;
	private boolean timeValid;// 是否过期
	private int useCount;// 使用次数
	/**
	 * Seconds, not milliseconds: MyCouponItemView multiplies both times by 1000 before formatting.
	 */
	private long startTime;// 开始时间
	private long endTime;// 结束时间
	private String projDesc;
	private int offerPrice;
	private int needPrice;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setKeycode(String keycode) {
		this.keycode = keycode;
	}

	public boolean isTimeValid() {
		return timeValid;
	}

	/**
	 * Only 1 gives true; 0, any other number, or a missing key (which optInt turns into 0) gives
	 * false.
	 */
	public void setTimeValid(int isValiDate) {
		this.timeValid = isValiDate == 1 ? true : false;
	}

	public int getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(int offerPrice) {
		this.offerPrice = offerPrice;
	}

	public void setProjDesc(String projDesc) {
		this.projDesc = projDesc;
	}

	public int getNeedPrice() {
		return needPrice;
	}

	public void setNeedPrice(int needPrice) {
		this.needPrice = needPrice;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}
	
	

}
