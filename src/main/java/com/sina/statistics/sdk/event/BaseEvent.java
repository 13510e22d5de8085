/*
 * Holds one event, either created by a subclass constructor or rebuilt from a stored row, and
 * builds its JSON. getJsonContent combines device fields read through DataHelper with the order
 * data to make the string that gets stored. getJsonObject later parses that stored string and adds
 * conv_id and bhv_time for upload. id, time and dataState hold values only after they are set from
 * a row.
 */
package com.sina.statistics.sdk.event;

import android.content.Context;

import com.sina.statistics.sdk.Constants;
import com.sina.statistics.sdk.DataHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 基本基础类，包含基础属性。组装<br>
 * 
 * 
 */
public class BaseEvent {
	private int id;
	private String eventType; // 事件类型
	private String basicContent; // 基本信息
	private String time; // 事件发生时间
	private int dataState; // 数据是否被成功上传状态,
							// 0：没有被上传；1：被上传
	private String orderId;// 订单号
	private String payAmount;// 支付金额
	private String appId;// 应用Id，用于标识不同APP
	private String osVersion;// 系统版本
	private String model;// 设备型号
	private String imei;
	private String ip;
	private String netType; // 网络类型
	private DataHelper dataHelper = null;
	private Context mContext;

	/**
	 * Only eventType is kept here; orderId and payAmount are not stored, so subclasses set them
	 * through the setters.
	 */
	public BaseEvent(Context context, String eventType, String orderId,
			String payAmount) {
		mContext = context;
		dataHelper = DataHelper.getInstance(mContext);
		this.eventType = eventType;
	}

	public JSONObject getJsonObject() {
		// On a JSONException the error is printed and whatever was built is returned; that is null
		// if parsing itself failed.
		JSONTokener jsonParser = new JSONTokener(getBasicContent());
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) jsonParser.nextValue();
			jsonObject.put("conv_id", getEventType());
			jsonObject.put("bhv_time", getTime());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getAppId() {
		return appId;
	}

	public String getBasicContent() {
		return basicContent;
	}

	public String getCurrentTime() {
		// Whole seconds since the epoch as text, with milliseconds truncated, so 12999 ms gives
		// "12".
		long time = System.currentTimeMillis() / 1000;
		String str = Long.toString(time);
		return str;
	}

	// 获取事件类型
	public String getEventType() {
		return eventType;
	}

	public int getDataState() {
		return dataState;
	}

	public int getId() {
		return id;
	}

	/**
	 * Read live from DataHelper rather than from the imei field, so setImei has no effect on the
	 * payload; the same holds for model and osVersion.
	 */
	public String getImei() {
		return dataHelper.getImei();
	}

	public String getIp() {
		return DataHelper.getIp();
	}

	/*
	 * 发送给SERVER的Json数据
	 */
	public String getJsonContent() {
		// JSONObject.put drops keys whose value is null, so a start or register event is stored
		// without order_id and order_price.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("platform", Constants.OS_TYPE);
			jObject.put("imei", getImei());
			jObject.put("ip", getIp());
			jObject.put("mobile_type", getModel());
			jObject.put("os", getOsVersion());
			jObject.put("order_id", getOrderId());
			jObject.put("order_price", getPayAmount());
			jObject.put("net_type", getNetType(mContext));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("jsoncontent exception");
		}
		// Returns the JSON text of whatever keys were added, even if a put failed before the
		// catch.
		return String.valueOf(jObject);
	}

	public String getModel() {
		return dataHelper.getModel();
	}

	public String getNetType(Context context) {
		return dataHelper.getNetType(context);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOsVersion() {
		return dataHelper.getOsVersion();
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getTime() {
		return time;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBasicContent(String basicContent) {
		this.basicContent = basicContent;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
