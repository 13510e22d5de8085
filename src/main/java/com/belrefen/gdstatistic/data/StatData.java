package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 心跳数据：基础信息、事件类型、附加信息、数据版本与扩展 JSON。
 */
public class StatData<S>
{
	private BaseInfo baseInfo;
	private TypeInfo type;
	private S special;
	private String versions;
	private String extendJson;

	public BaseInfo getBaseInfo()
	{
		return baseInfo;
	}

	public void setBaseInfo(BaseInfo baseInfo)
	{
		this.baseInfo = baseInfo;
	}

	public TypeInfo getType()
	{
		return type;
	}

	public void setType(TypeInfo type)
	{
		this.type = type;
	}

	public S getSpecial()
	{
		return special;
	}

	public void setSpecial(S special)
	{
		this.special = special;
	}

	public String getVersions()
	{
		return versions;
	}

	public void setVersions(String versions)
	{
		this.versions = versions;
	}

	public String getExtendJson()
	{
		return extendJson;
	}

	public void setExtendJson(String extendJson)
	{
		this.extendJson = extendJson;
	}

	/**
	 * 有基础信息（已登录）和事件类型才可发送。
	 */
	@JSONField(serialize = false)
	public boolean isValid()
	{
		return baseInfo != null && type != null;
	}
}
