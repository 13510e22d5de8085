package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * <p>
 * This model represents one paper item parsed from JSON.
 * </p>
 * <p>
 * It stores paper identity, title, answer time, record id, source, scoring
 * data, and the exam-state flag.
 * </p>
 */
public final class PaperInfo {
    /** Paper id. */
    public int paperId;
    /** Human-readable paper title. */
    public String title;
    /** Answer time. */
    public int answerTime;
    /** Record id (`pdid`). */
    public int pdId;
    /** Source of the paper. */
    public String source;
    /** Score of the current student on this paper. */
    public int studentScore;
    /** Paper total score. */
    public String score;
    /** Passing score. */
    public String passScore;
    /** Average score. */
    public String average;
    /** Highest score. */
    public int highestScore;
    /**
     * Filled from the "num" key; 0 when that key is absent.
     */
    public int num;

    /** Exam status (`isexam`). */
    public int isExam = 999;

    public PaperInfo() {
    }

    /**
     * data must not be null. score, passScore and average stay strings; a missing key gives "".
     */
    public PaperInfo(JSONObject data) {
        this.paperId = data.optInt("paper_id");
        this.title = data.optString("title");
        this.pdId = data.optInt("pdid");
        this.answerTime = data.optInt("answer_time");
        this.source = data.optString("source");
        this.studentScore = data.optInt("student_score");
        this.score = data.optString("score");
        this.passScore = data.optString("passscore");
        this.average = data.optString("average");
        this.highestScore = data.optInt("highest_score");
        this.num = data.optInt("num");
        // This overwrites the 999 default. A missing "isexam" key yields 0, not 999.
        isExam = data.optInt("isexam");
    }

    @Override
    public final String toString() {
        // Includes only title, score and isExam.
        return "头" + title + "总" + score + "态" + isExam;
    }
}
