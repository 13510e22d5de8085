package com.belrefen.gdstatistic.data;

/**
 * 在线时长心跳数据；在线附加信息可缺。
 */
public class OnlineData extends StatData<OnlineSpecial>
{
}
