/*
 * Turns the home-page JSON string into one object of counts, flags and strings plus a list of
 * LiveItem banners. parse reads each key with opt calls, so a missing key leaves 0, false or an
 * empty string, while a JSONException makes it return null. The nested continue_do object fills
 * the last-question fields. Each entry of the live_one array becomes a LiveItem according to its
 * type.
 */
package com.belrefen.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页元素载体
 * 
 */
public class HomePageElement {

	/**
	 * 广告图片
	 */
	private String bdpic;
	/**
	 * 倒计时
	 */
	private int countdown;
	/**
	 * 学员状态
	 */
	private String appStatus;
	/**
	 * 考试总数
	 */
	private int itemNum;
	/**
	 * 签到总数,已签到过的总的天数
	 */
	private int signNum;
	/**
	 * 上次做的试题id
	 */
	private int lastPdid;
	/**
	 * 上次做题类型
	 */
	private int pdType;
	/**
	 * 今天是否已经签到
	 */
	private boolean isSign;
	/**
	 * 优惠券数量
	 */
	private int couponNum;
	/**
	 * 消息数量
	 */
	private int msgNum;
	/**
	 * 是否允许app推送
	 */
	private boolean pushLiveSet;
	/**
	 * 菜单层级
	 */
	private String layer;
	/**
	 * 客服qq
	 */
	private String serviceQq;
	/**
	 * 笔记条数
	 */
	private int noteNum;

	private List<LiveItem> liveItems;

	/**
	 * 解析方法
	 */
	public static final HomePageElement parse(String data) {
		try {
			JSONObject jObject = new JSONObject(data);
			HomePageElement item = new HomePageElement();
			item.setCountdown(jObject.optInt("countdown_data"));
			item.setAppStatus(jObject.optString("app_status"));
			item.setItemNum(jObject.optInt("item_num"));
			// Flags come from integer codes: is_sign must be 1 and push_live_set must be 2 for a
			// true value, and any other number gives false.
			item.setSign(jObject.optInt("is_sign") == 1);
			item.setSignNum(jObject.optInt("sign"));
			item.setCouponNum(jObject.optInt("yhq_num"));
			item.setMsgNum(jObject.optInt("system_message_num"));
			item.setBdpic(jObject.optString("bdpic"));
			item.setPushLiveSet(jObject.optInt("push_live_set") == 2);
			item.layer = jObject.optString("layer");
			item.serviceQq = jObject.optString("service_qq");
			item.noteNum = jObject.optInt("note_num");
			// 继续做
			JSONObject continueObject = jObject.optJSONObject("continue_do");
			if (continueObject != null) {
				item.lastPdid = continueObject.optInt("pdid");// 上次转题的ID
				item.pdType = continueObject.optInt("type");// 判断上次做题的类型
			}
			// A missing or empty live_one array yields one default LiveItem with an empty pic and
			// type 0.
			JSONArray jArray = jObject.optJSONArray("live_one");
			if (jArray != null && jArray.length() > 0) {
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					// jObject is reused for each element, and the top-level object is not read
					// again after this point.
					jObject = jArray.optJSONObject(i);
					if (jObject == null) {
						continue;
					}
					LiveItem lItem = new LiveItem();
					int type = jObject.optInt("type");
					// A type-1 entry becomes a default item only when it is the array's sole
					// entry, and with two or more entries it is dropped. An array of two type-1
					// entries therefore leaves liveItems null.
					if (type == 1) { // 默认
						if (len == 1) {
							lItem.setPic("");
							item.addLiveItem(lItem);
							continue;
						}
					} else {
						// Type 2 adds the link fields and type 3 adds the course id. Any other
						// type except 1 keeps only its type and pic.
						if (type == 2) { // 添加连接
							lItem.setIsUrl(jObject.optInt("isurl") == 1);
							lItem.setUrl(jObject.optString("url"));
						} else if (type == 3) { // 直播
							lItem.setCourseId(jObject.optInt("course_id"));
						}
						lItem.setType(type);
						lItem.setPic(jObject.optString("pic"));
						item.addLiveItem(lItem);
					}
				}
			} else {
				LiveItem lItem = new LiveItem(); // 添加默认
				lItem.setPic("");
				item.addLiveItem(lItem);
			}
			return item;
		} catch (JSONException e) {
			// 解析失败返回null
		}
		return null;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getLastPdid() {
		return lastPdid;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getPdType() {
		return pdType;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public String getBdpic() {
		return bdpic;
	}

	public void setBdpic(String bdpic) {
		this.bdpic = bdpic;
	}

	public boolean isPushLiveSet() {
		return pushLiveSet;
	}

	public void setPushLiveSet(boolean pushLiveSet) {
		this.pushLiveSet = pushLiveSet;
	}

	/**
	 * The list is created on the first add, so getLiveItems returns null until then. After that it
	 * returns the internal list itself.
	 */
	public void addLiveItem(LiveItem item) {
		if (liveItems == null) {
			liveItems = new ArrayList<LiveItem>();
		}
		liveItems.add(item);
	}

	public List<LiveItem> getLiveItems() {
		return liveItems;
	}

	public String getLayer() {
		return layer;
	}

	public String getServiceQq() {
		return serviceQq;
	}

	@Override
	public String toString() {
		StringBuilder builder2 = new StringBuilder();
		builder2.append("HomePageElement [countdown=");
		builder2.append(countdown);
		builder2.append(", appStatus=");
		builder2.append(appStatus);
		builder2.append(", itemNum=");
		builder2.append(itemNum);
		builder2.append(", signNum=");
		builder2.append(signNum);
		builder2.append(", lastPdid=");
		builder2.append(lastPdid);
		builder2.append(", isSign=");
		builder2.append(isSign);
		builder2.append(", couponNum=");
		builder2.append(couponNum);
		builder2.append(", msgNum=");
		builder2.append(msgNum);
		builder2.append(", bdpic=");
		builder2.append(bdpic);
		builder2.append("]");
		return builder2.toString();
	}

	/**
	 * 直播中实体
	 */
	public static class LiveItem {
		/**
		 * Nothing in this file assigns id or status, so getId and getStatus return 0.
		 */
		private int id;
		private int status;
		private String pic;
		private int courseId;
		private String url;
		private boolean isUrlFlag;
		/**
		 * 类型
		 * <p>
		 * 1默认
		 * <p>
		 * 2图片链接
		 * <p>
		 * 3课程链接
		 */
		private int type;

		public int getId() {
			return id;
		}

		public int getStatus() {
			return status;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean isUrl() {
			return isUrlFlag;
		}

		public void setIsUrl(boolean isUrl) {
			this.isUrlFlag = isUrl;
		}

		public int getType() {
			return type;
		}

		/**
		 * parse calls this only for entries whose type is not 1, so default items keep type 0
		 * rather than 1.
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * @return the courseId
		 */
		public int getCourseId() {
			return courseId;
		}

		/**
		 * @param courseId
		 *            the courseId to set
		 */
		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}
	}
}
