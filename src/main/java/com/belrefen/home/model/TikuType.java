/*
 * Holds a position, a string, an int drawId and a nested TikuType list.
 */
package com.belrefen.home.model;

import java.util.List;

public class TikuType {
    /** 列表类型 */
    public int position;
    /** 名称 */
    public String str;
    /** 列表 */
    public List<TikuType> tkList;
    public int drawId;
}
