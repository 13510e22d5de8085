package com.belrefen.gdstatistic.data;

/**
 * 统计事件类型：事件名与事件类型说明。
 */
public class TypeInfo
{
	private String eventName;
	private String eventType;

	public String getEventName()
	{
		return eventName;
	}

	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}

	public String getEventType()
	{
		return eventType;
	}

	public void setEventType(String eventType)
	{
		this.eventType = eventType;
	}
}
