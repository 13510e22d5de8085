package com.belrefen.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * This model represents one exercise group.
 * </p>
 * <p>
 * A group may contain one or more concrete paper items.
 * </p>
 */
public class ExerciseGroup implements Serializable {

    /** Whether the group is done. */
    private boolean done;
    /** Display title of the group. */
    private String title;
    /** Optional extra text of the group. */
    private String summary;
    /** Code of the group. */
    private String code;
    /** Label of the group. */
    private String label;
    /** Position of the group. */
    private int position;
    /** Score of the group. */
    private float score;
    /** Question count of the group. */
    private int count;
    /** Concrete paper items of the group. */
    private List<ExerciseItem> items;

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Null until the first addItem call, so callers must handle a null list as well as an empty
     * one.
     */
    public List<ExerciseItem> getItems() {
        return items;
    }

    /**
     * Null items are dropped and the list is created on first use, so this method never stores a
     * null entry.
     */
    public void addItem(ExerciseItem item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<ExerciseGroup.ExerciseItem>();
        }
        items.add(item);
    }

    /**
     * <p>
     * This model represents one concrete paper entry of an exercise group.
     * </p>
     */
    public static class ExerciseItem implements Serializable {
        /** Paper record id (`pdid`). */
        private int paperId;
        /** Display title of the paper item. */
        private String title;
        /** Question count of the current paper item. */
        private int itemCount;
        /** Modify date (`modifydate`). */
        private int modifyDate;
        /** Score of the current paper item. */
        private float score;

        /**
         * Leaves every field at its Java default: 0, 0f or null.
         */
        public ExerciseItem() {
        }

        /**
         * The item object must not be null. A missing int key gives 0 and a missing title gives
         * "".
         */
        public ExerciseItem(JSONObject item) {
            this.paperId = item.optInt("pdid");
            this.title = item.optString("title");
            this.itemCount = item.optInt("itemcount");
            this.modifyDate = item.optInt("modifydate");
            // optDouble returns NaN for a missing or non-numeric "score", and the float cast keeps
            // it NaN.
            this.score = (float) item.optDouble("score");
        }

        public float getScore() {
            return score;
        }

    }
}
