/*
 * Holds one completed paper order parsed by CompleteOrderListTask: its title, course id, order id,
 * price and the papers it contains. courseId and orderId have only setters here.
 */
package com.belrefen.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷订单
 */
public class PaperOrder {

    private String title;
    private int courseId;
    private String orderId;
    private double payPrice;
    /**
     * Stays null until the first addPaper call, so getPapers returns null, not an empty list, for
     * an order with no papers.
     */
    private List<PaperInfo> papers;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addPaper(PaperInfo paperInfo) {
        if (papers == null) {
            papers = new ArrayList<PaperInfo>();
        }
        papers.add(paperInfo);
    }

    public List<PaperInfo> getPapers() {
        return papers;
    }
}
