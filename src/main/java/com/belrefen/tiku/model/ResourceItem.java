package com.belrefen.tiku.model;

/**
 * <p>
 * This model represents one study-resource item.
 * </p>
 * <p>
 * It stores the item title, number, URL, and image URL.
 * </p>
 */
public class ResourceItem {

    /** Display title of the resource item. */
    private String title;

    /** Number of the resource item. */
    private int num;

    /** URL of the resource item. */
    private String url;

    /** Image URL of the resource item. */
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 0 until set.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The url and img values are stored and returned unchanged; no format is checked.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
