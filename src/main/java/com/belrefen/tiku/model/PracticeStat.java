package com.belrefen.tiku.model;

import java.io.Serializable;

/**
 * <p>
 * This model represents aggregated practice statistics.
 * </p>
 * <p>
 * It stores totals together with done-count, correct-count, wrong-count, and
 * elapsed-time information.
 * </p>
 */
public class PracticeStat implements Serializable {

    /** Display title of the statistic bucket. */
    private String name;
    /** Total number of questions in the bucket. */
    private int total;
    /** Number of questions already answered in the bucket. */
    private int done;
    /** Number of correct answers in the bucket. */
    private int correct;
    /** Number of incorrect answers in the bucket. */
    private int wrong;
    /** Type of the bucket. */
    private int type;
    /** Total elapsed time. */
    private long time;

    /**
     * Any int is accepted as the bucket type; no range is checked here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * correct, wrong and done are set independently; nothing here keeps correct + wrong equal to
     * done or done within total.
     */
    public int getCorrect() {
        return correct;
    }

    public void setDone(int done) {
        this.done = done;
    }

    /**
     * The value is returned exactly as it was set; this class fixes no time unit.
     */
    public long getTime() {
        return time;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

}
