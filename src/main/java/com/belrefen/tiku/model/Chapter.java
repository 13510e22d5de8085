package com.belrefen.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This model represents one chapter node in the chapter tree.
 * </p>
 * <p>
 * It stores the node identity, display title, question count, son flag,
 * ordering index, and optional children.
 * </p>
 */
public class Chapter implements Serializable {

    /** Chapter id. */
    private int id;
    /** Display title of the chapter or section. */
    private String title;
    /** Number of questions under the current chapter node. */
    private int num;
    /** Category id of the chapter. */
    private int icid;

    /**
     * Null until setExtra is called.
     */
    private ChapterExtra extra;
    /** Son flag of the current node. */
    private boolean isSon;
    /** Ordering index. */
    private int sort;
    /** Child nodes. */
    private List<Chapter> sons;

    public void setChapterId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIcid() {
        return icid;
    }

    public void setIcid(int icid) {
        this.icid = icid;
    }

    public boolean isSon() {
        return isSon;
    }

    public void setSon(boolean isSon) {
        this.isSon = isSon;
    }

    /**
     * The index accessors read and write the sort field.
     */
    public int getIndex() {
        return sort;
    }

    public void setIndex(int index) {
        sort = index;
    }

    /**
     * Null until the first addSon call, so a leaf node normally returns null rather than an empty
     * list.
     */
    public List<Chapter> getSons() {
        return sons;
    }

    /**
     * The list is created on first use. Unlike ExerciseGroup.addItem, a null son is not filtered
     * out.
     */
    public void addSon(Chapter son) {
        if (sons == null) {
            sons = new ArrayList<Chapter>();
        }
        sons.add(son);
    }

    /**
     * Nested sons are printed through List.toString, so the output covers the whole subtree below
     * this node. It leaves out extra, sort and the remark.
     */
    @Override
    public String toString() {
        return "Chapter [id=" + id + ", title=" + title + ", num=" + num + ", icid=" + icid + ", isSon=" + isSon
                + ", sons=" + sons + "]";
    }

    /**
     * Optional extended data of a node.
     */
    public static class ChapterExtra implements Serializable {
        /** Name of the node. */
        private String name;
        /** Description of the node. */
        private String desc;
        /** Modify date of the node. */
        private long modifyDate;

        public ChapterExtra() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(long modifyDate) {
            this.modifyDate = modifyDate;
        }
    }

    /** Optional remark text attached to the node. */
    private String des;

    /** Returns the extended data attached to this node. */
    public ChapterExtra getExtra() {
        return extra;
    }

    /** Attaches extended data to this node. */
    public void setExtra(ChapterExtra extra) {
        this.extra = extra;
    }

    /** Returns the remark text. */
    public String getRemark() {
        // The remark is stored in the field des.
        return des;
    }

    /** Stores the remark text. */
    public void setRemark(String remark) {
        this.des = remark;
    }

}
