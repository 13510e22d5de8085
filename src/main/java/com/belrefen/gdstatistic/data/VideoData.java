package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 视频观看时长心跳数据；视频附加信息不可缺。
 */
public class VideoData extends StatData<VideoSpecial>
{
	@Override
	@JSONField(serialize = false)
	public boolean isValid()
	{
		return super.isValid() && getSpecial() != null;
	}
}
