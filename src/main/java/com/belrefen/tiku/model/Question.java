/*
 * Holds one question's answers and display state, and derives from them whether it is answered,
 * whether it is right, and per-option selection and state arrays. The type code picks each path:
 * type 3 uses answers "1" and "0" over two slots, type 5 combines its sub-questions added through
 * addQuestion, type 1 compares exactly and other types compare letter sets. A stored result of 1
 * or 2 overrides the derived judgement in isTrueRS. Knowledge points are parsed from a JSON array
 * through KnowledgePoint.fromJson.
 */
package com.belrefen.tiku.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.tiku.html.QuestionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This model represents one question entity.
 * </p>
 * <p>
 * It stores question identity, type, options count, answers, correctness
 * state, favorite flag, nested sub-questions, and knowledge points.
 * </p>
 */
public class Question implements Serializable {

    /** Question id. */
    private int id;

    /** Question type code used by the scoring logic. */
    private int type;

    /** Parent id. */
    private int pid;

    /** Number of selectable options for choice questions. */
    private int partnum;

    /** User answer text. */
    private String answer = "";

    /** Correct answer text. */
    private String answer_;

    /** Answer judgement state: 1 correct, 2 wrong, otherwise judged from the answers. */
    private int result;

    /** Explanation/analysis text. */
    private String explain;

    /**
     * Whether the current question is marked as favorite.
     */
    private boolean isCollection;

    /** Whether the analysis and correct answer should be shown. */
    private boolean isParse;

    /** Total note count belonging to the current question. */
    private int noteNum;

    /**
     * Knowledge points of the question.
     */
    private List<KnowledgePoint> knowledgePoints;

    /**
     * Nested child questions.
     */
    private List<Question> subItems;

    /**
     * Index inside the list.
     */
    private int order;

    /** Index of the currently displayed child question. */
    private int subIndex;

    /** Whether the user answer was already recorded on the server (已经答过了), so it is not sent again. */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPartnum() {
        return partnum;
    }

    public void setPartnum(int partnum) {
        this.partnum = partnum;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Only type 3 passes the stored value through QuestionHelper.getJudgeOptionText with the given
     * context; other types return the raw answer, which starts as an empty string rather than
     * null.
     */
    public String getAnswerTitle(Context ctx) {
        String ret = answer;
        if (this.type == 3) {
            ret = QuestionHelper.getJudgeOptionText(ctx, ret);
        }
        return ret;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer_() {
        return answer_;
    }

    /**
     * Same rule as getAnswerTitle but for the correct answer, which has no default and may still
     * be null.
     */
    public String getCorrectAnswerTitle(Context ctx) {
        String ret = answer_;
        if (this.type == 3) {
            ret = QuestionHelper.getJudgeOptionText(ctx, ret);
        }
        return ret;
    }

    public void setAnswer_(String answer_) {
        this.answer_ = answer_;
    }

    public int getTrue() {
        return result;
    }

    /**
     * Only 1 and 2 are read by isTrueRS; any other value makes it fall back to isJudged.
     */
    public void setTrue(int isTrue) {
        this.result = isTrue;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public boolean isParse() {
        return isParse;
    }

    public void setParse(boolean isParse) {
        this.isParse = isParse;
    }

    /**
     * Gives the same result as getAnswerTitle.
     */
    public String getAnswerLabel(Context ctx) {
        String ret = answer;
        if (this.type == 3) {
            ret = QuestionHelper.getJudgeOptionText(ctx, ret);
        }
        return ret;
    }

    /**
     * Type 5 counts as answered when each direct sub-question has a non-empty answer, and also
     * when it has no sub-questions at all; deeper children are not checked here.
     */
    public boolean answered() {
        if (this.type == 5) {
            if (subItems != null && subItems.size() > 0) {
                for (Question Question : subItems) {
                    if (TextUtils.isEmpty(Question.getAnswer())) {
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }

        }
        if(TextUtils.isEmpty(answer)){
            return false;
        }
        return true;
    }

    /**
     * 先看判定结果，否则调用{@link #isJudged()}
     */
    public boolean isTrueRS() {
        // Example: result 0 on a type 2 question with answer "AB" and correct answer "BA" falls
        // through to isJudged and gives true.
        if (result == 1) {
            return true;
        }
        if (result == 2) {
            return false;
        }
        return isJudged();
    }

    /**
     * 根据用户答案和正确答案判断是否答对
     */
    public boolean isJudged() {

        // With an empty answer the question is wrong; when the correct answer is empty or the text
        // "null", only the answer "0" counts as right, otherwise the two must match exactly.
        if (type == 3) {
            if (TextUtils.isEmpty(answer)) {
                return false;
            }

            if (TextUtils.isEmpty(answer_) || "null".equals(answer_)) {
                return "0".equals(answer);
            }
            return answer_.equals(answer);
        }
        // Exact string equality with the correct answer as the receiver, so the correct answer
        // must be non-null for type 1.
        if (type == 1) {
            return answer_.equals(answer);
        }
        // ANDs the judgement of every sub-question; &= still evaluates all of them after a false
        // one, and no sub-questions gives true.
        if (type == 5) {
            if (subItems == null || subItems.size() == 0)
                return true;
            boolean b = true;
            for (Question Question : subItems) {
                b &= Question.isJudged();
            }
            return b;
        }
        // Commas and spaces are removed, lengths must match, and each user letter must occur in
        // the correct answer; "A, C" against "C,A" becomes "AC" against "CA" and is right, while
        // "AB" against "ABC" fails on length.
        if(!TextUtils.isEmpty(answer)&&!TextUtils.isEmpty(answer_)){
            String userAnswer = answer.replace(",", "");
            userAnswer = userAnswer.replace(" ", "");
            String correctAnswer=  answer_.replace(",", "");
            correctAnswer=correctAnswer.replace(" ", "");
            if(userAnswer.length()!=correctAnswer.length()){
                return false;
            }
            for (int i = 0; i < userAnswer.length(); i++) {
                if(correctAnswer.indexOf( userAnswer.charAt(i))<0){
                    return false;
                }
            }
            return true;
        }
        // Either answer being empty makes the question wrong.
        return false;
    }

    /**
     * 某个选项是否被选中
     */
    public boolean[] getAnswers() {
        // Returns null when the type is not 3 and partnum is 0 or less.
        boolean[] datas = null;
        // Slot 0 is true for "1" and slot 1 for "0"; any other answer leaves both false.
        if (type == 3) {
            datas = new boolean[2];
            datas[0] = "1".equals(answer);
            datas[1] = "0".equals(answer);
            return datas;
        }
        if (partnum > 0) {
            datas = new boolean[partnum];
            for (int i = 0; i < partnum; i++) {
                if (TextUtils.isEmpty(answer)) {
                    datas[i] = false;
                } else {
                    // Option i maps to the i-th capital letter, so partnum 4 with answer "AC"
                    // gives true, false, true, false.
                    datas[i] = answer.contains("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i) + "");
                }
            }
            return datas;
        }
        return datas;
    }

    /**
     * 获取每个选项的状态
     */
    public int[] getStateData() {
        // Codes per option: 0 neither selected nor correct, 1 correct only, 2 selected only, 3
        // selected and correct; null when the type is not 3 and partnum is 0 or less.
        String selectedAnswer = this.answer;
        int[] datas = null;
        if (type == 3) {
            datas = new int[2];
            // With no answer only the correct slot is marked 1, and a correct answer other than
            // "1" or "0" leaves both slots 0.
            if (TextUtils.isEmpty(selectedAnswer)) {
                datas[0] = "1".equals(answer_) ? 1 : 0;
                datas[1] = "0".equals(answer_) ? 1 : 0;
                return datas;
            }
            // Once answered, any correct answer other than "1" is handled as "0" and any selection
            // other than "1" as choosing "0"; for example correct "0" with selection "1" gives 2
            // and 1.
            if ("1".equals(answer_)) {
                if ("1".equals(selectedAnswer)) {
                    datas[0] = 3;
                    datas[1] = 0;
                } else {
                    datas[0] = 1;
                    datas[1] = 2;
                }
            } else {
                if ("1".equals(selectedAnswer)) {
                    datas[0] = 2;
                    datas[1] = 1;
                } else {
                    datas[0] = 0;
                    datas[1] = 3;
                }
            }

            return datas;
        }
        if (partnum > 0) {
            datas = new int[partnum];
            for (int i = 0; i < partnum; i++) {
                boolean my = false;
                boolean right = false;
                if (!TextUtils.isEmpty(selectedAnswer) && selectedAnswer.indexOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) >= 0) {// 选中
                    my = true;
                }
                // The correct answer must be non-null here because indexOf is called on it
                // directly, unlike the selection, which is checked for empty first. Example:
                // partnum 4, selection "AB" and correct "AC" give 3, 2, 1, 0.
                if (answer_.indexOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) >= 0) {
                    right = true;
                }
                if (my) {
                    if (right) {// 我选了，而他选了
                        datas[i] = 3;
                    } else {// 我选了，而他没有选
                        datas[i] = 2;
                    }
                } else {
                    if (right) {// 我没有选，而他选了
                        datas[i] = 1;
                    } else {// 我没有选，而他也没选
                        datas[i] = 0;
                    }
                }
            }
            return datas;
        }
        return datas;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
     
        this.order = order;
    }

    /**
     * Open or closed flag read through isOpen and setOpen, false until set; it is kept apart from
     * subIndex.
     */
    private boolean showSub = false;

    public boolean isOpen() {
        return showSub;
    }

    public void setOpen(boolean value) {
        this.showSub = value;
    }

    public List<Question> getSubItems() {
        return subItems;
    }

    /**
     * The list is created on first add, so getSubItems returns null until then, and answered and
     * isJudged treat null like an empty list.
     */
    public void addQuestion(Question question){
        if(subItems==null)
            subItems=new ArrayList<Question>();
        subItems.add(question);
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Created on first add; after setKnowledgePoints, later adds append to the list that was
     * passed in.
     */
    public void addKnowledgePoint(KnowledgePoint point) {
        if (knowledgePoints == null)
            knowledgePoints = new ArrayList<KnowledgePoint>();
        knowledgePoints.add(point);
    }

    public void setKnowledgePoints(List<KnowledgePoint> knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public List<KnowledgePoint> getKnowledgePoints() {
        return knowledgePoints;
    }

    /** Returns the titles of the knowledge points, or null when there are none. */
    public String[] getKnowledgePointTitles() {
        // Returns null rather than an empty array when there are no points.
        if (knowledgePoints == null || knowledgePoints.size() == 0) {
            return null;
        }
        int size = knowledgePoints.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = knowledgePoints.get(i).getTitle();
        }
        return titles;
    }

    /** Parses the knowledge points in the array and adds them. */
    public void addKnowledgePoints(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // optJSONObject gives null for an entry that is not an object, fromJson then returns
            // null and the entry is skipped.
            KnowledgePoint point = KnowledgePoint.fromJson(array.optJSONObject(i));
            if (point != null) {
                addKnowledgePoint(point);
            }
        }
    }

    @Override
    public String toString() {
        // Sub-questions are printed through their own toString, so nested questions appear inline.
        return "Question [itemId=" + id + ", type=" + type + ", pid=" + pid + ", partnum=" + partnum + ", userAnswer=" + answer
                + ", correctAnswer=" + answer_ + ", isTrue=" + result + ", isFavor=" + isCollection + ", sons="
                + subItems + ", indexInList=" + order + ", isShowAnswer=" + isParse + ","
                + " noteNum=" + noteNum + ", currentDisplaySonIndex=" + subIndex + "]";
    }

    /**
     * One knowledge point attached to a question.
     */
    public static class KnowledgePoint implements Serializable {
        private int id;
        private String title;
        private String definition;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDefinition() {
            return definition;
        }

        /**
         * Returns null for a null object; a missing knowledge_id gives 0, and optString yields a
         * string even for a missing title, so trim has a value to work on.
         */
        public static final KnowledgePoint fromJson(JSONObject jObj) {
            if (jObj == null) {
                return null;
            }
            KnowledgePoint point = new KnowledgePoint();
            point.id = jObj.optInt("knowledge_id");
            point.title = jObj.optString("title").trim();
            point.definition = jObj.optString("definition");
            return point;
        }
    }

}
