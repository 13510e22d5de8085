package com.belrefen.tiku.model;

import java.io.Serializable;

/**
 * <p>
 * This model represents question-category statistics.
 * </p>
 * <p>
 * It stores the category identity, visible title, exam rate, rate and
 * question count.
 * </p>
 */
public class Category implements Serializable {

    /** Category id. */
    private int icid;
    /** Display title of the category. */
    private String title;
    /** Exam rate of the category. */
    private int examRate;
    /** Rate of the category. */
    private int rate;
    /** Number of questions in this category. */
    private int num;

    public int getIcid() {
        return icid;
    }

    public void setIcid(int icid) {
        this.icid = icid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The setters enforce no range on examRate and rate; any int is stored as given.
     */
    public int getExamRate() {
        return examRate;
    }

    public void setExamRate(int examRate) {
        this.examRate = examRate;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Prints all five fields under the prefix "Cat".
        return "Cat [icid=" + icid + ", title=" + title + ", examRate=" + examRate + ", rate=" + rate + ", num="
                + num + "]";
    }

}
