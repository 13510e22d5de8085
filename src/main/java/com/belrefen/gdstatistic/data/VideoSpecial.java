package com.belrefen.gdstatistic.data;

/**
 * 视频时长的附加信息（目前没有字段，序列化为空对象）。
 */
public class VideoSpecial
{
}
