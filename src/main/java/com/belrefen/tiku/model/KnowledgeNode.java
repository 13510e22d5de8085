package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * <p>
 * This model represents one node inside the knowledge-point tree.
 * </p>
 * <p>
 * It stores the node identity, display title, aggregate statistics, and local
 * state such as level, selection state, and current practice mode.
 * </p>
 */
public final class KnowledgeNode {

    /** Identifier of the current knowledge-point node (`icid`). */
    private String id;
    /** Display title of the knowledge-point node. */
    private String title;
    /** Ordering index. */
    public int order;
    /** Total number of questions of the current node. */
    private int num;
    /** Number of favorited questions of the current node. */
    private int fav;
    /** Number of wrong questions of the current node. */
    private int wr;

    /** Number of finished questions of the current node. */
    private int fn;

    /** Level of the node. */
    public int level;

    /** Son flag of the node. */
    public boolean son;
    /**
     * The constructor does not touch hidden, remarked or tagged, so they start false.
     */
    public boolean hidden = false;
    /** Whether the current node is checked. */
    public boolean checked;

    /** Current practice mode for this node: 0 normal, 1 wrong, 2 favorited. */
    private byte mode;

    public boolean remarked;

    public boolean tagged;

    /**
     * Exam rate (`exam_rate`).
     */
    private int level4cat;

    private int alread_do_rate;
    public int des;

    /**
     * level, mode, checked and son are assigned before the try block, so they hold even when
     * parsing fails.
     */
    public KnowledgeNode(JSONObject dat, int level, byte mode) {
        this.level = level;
        checked = false;
        this.mode = mode;
        son = false;
        try {
            // The opt* getters do not throw, so these five fields are filled even if a later key
            // fails.
            id = dat.optString("icid");
            title = dat.optString("title");
            num = dat.optInt("num");
            level4cat = dat.optInt("exam_rate");
            alread_do_rate = dat.optInt("alread_do_rate");
            // optInt gives 0 for a missing or non-numeric count, so each of fn, fav and wr is read
            // on its own and one bad count does not affect the others.
            fn = dat.optInt("finum");
            fav = dat.optInt("fanum");
            wr = dat.optInt("wrnum");
        } catch (Exception e) {
            // The error is only printed, so the caller gets a partly filled node rather than an
            // exception.
            e.printStackTrace();
        }
    }

    public String getCode() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public final int getFinishedNum() {
        return fn;
    }

    /**
     * @return whether any special mode (wrong / favorited) is active for
     *         current node
     */
    public final boolean isModeSet() {
        // Any nonzero mode counts, including values other than 1 and 2.
        return mode != 0;
    }

    /** Returns the effective question count for the currently selected mode. */
    public final int getModeCount() {
        // Mode 1 gives the wrong count and mode 2 the favorited count. Every other value, 0
        // included, gives the total num.
        switch (mode) {
        case 1:
            return wr;
        case 2:
            return fav;
        default:
            return num;
        }
    }

    @Override
    public final String toString() {
        // Includes the wrong and favorited counts but not num or the finished count.
        return title + " 错" + wr + " 收" + fav + " 级" + level + " 子" + son
                + " 序" + order + " 点" + id;
    }

    /** Toggles the checked state. */
    public final void toggleChecked() {
        checked = !checked;
    }

}
