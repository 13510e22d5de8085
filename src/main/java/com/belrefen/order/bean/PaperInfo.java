/*
 * Plain data holder for one paper inside a paper order; CompleteOrderListTask fills every field
 * from one paper_mj JSON item.
 */
package com.belrefen.order.bean;

public class PaperInfo {
    private int pdid;// 订单主键id
    private int paperId; //试卷Id
    private String title; //试卷标题
    /**
     * CompleteOrderListTask sets this to -1 when the JSON item has no status.
     */
    private int status;
    /**
     * Has a setter but no getter in this class.
     */
    private int type;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPdid() {
        return pdid;
    }

    public void setPdid(int pdid) {
        this.pdid = pdid;
    }
}
