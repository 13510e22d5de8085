package com.belrefen.tiku.model;

/**
 * <p>
 * This model represents one exercise paper record.
 * </p>
 * <p>
 * It stores the ordering number, paper title, question and answered counts,
 * favorite flag, note count, answer-reveal flag, content, source, completion
 * state and update time.
 * </p>
 */
public class ExerciseRecord {

    /** Sort order. */
    private int index;
    /** Human-readable paper title. */
    private String title;
    /** Total number of questions contained in the paper. */
    private int num;
    /** Number of questions already answered. */
    private int done;
    /** Whether the current paper has been favorited. */
    private boolean collect;
    
    /**
     * Note count of the paper; 0 until set.
     */
    private int noteNum;

    /** Whether answers are shown for the current paper. */
    private boolean showAnswer;

    /** Paper content. */
    private String content;

    /** Paper source. */
    private String source;

    /**
     * Whether the current paper is finished.
     */
    private boolean completed;

    /** Update time. */
    private long localTime;

    /**
     * The accessor names differ from the field names: index, num, done, collect and completed sit
     * behind SortOrder, QuestionCount, DoneCount, Favorite and Finished.
     */
    public int getSortOrder() {
        return index;
    }

    public void setSortOrder(int index) {
        this.index = index;
    }

    public int getQuestionCount() {
        return num;
    }

    public void setQuestionCount(int num) {
        this.num = num;
    }

    /**
     * The done count is stored as given and is not capped at the question count.
     */
    public int getDoneCount() {
        return done;
    }

    public void setDoneCount(int done) {
        this.done = done;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFavorite() {
        return collect;
    }

    public void setFavorite(boolean collect) {
        this.collect = collect;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A stored flag only; it is not derived from the done and question counts.
     */
    public boolean isFinished() {
        return completed;
    }

    public void setFinished(boolean completed) {
        this.completed = completed;
    }

    /**
     * Returned as set; the unit comes from whoever calls setUpdateTime.
     */
    public long getUpdateTime() {
        return localTime;
    }

    public void setUpdateTime(long localTime) {
        this.localTime = localTime;
    }

}
