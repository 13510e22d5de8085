package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Report an error in a question (J14), opened from the question screen's button with the current question. */
public class SubmitErrorTest extends TikuTestBase {

    @Before
    public void currentQuestion() {
        Question q = new Question();
        q.setId(1007);
        q.setType(1);
        ExamState.getInstance().currentQuestion = q;
    }

    @Test
    public void chosenTypeAndDescriptionAreSent() throws Exception {
        login("13800138000");
        TikuActivity form = open(104);
        form.findViewById(R.id.tk_err_btn3).performClick();
        ((EditText) form.findViewById(R.id.tk_err_edittext)).setText("  答案应为B  ");
        form.findViewById(R.id.tk_err_btn).performClick();
        waitFor("sent", () -> form.isFinishing());
        assertEquals("提交成功，感谢您的纠错", toast());
        Map<String, Object> report = backend.tiku.errorReports.get(0);
        assertEquals(1007, report.get("question_id"));
        assertEquals(3, report.get("error_type"));
        assertEquals("答案应为B", report.get("error_string"));
    }

    @Test
    public void reportWithoutTypeOrDescriptionIsRefused() throws Exception {
        login("13800138000");
        TikuActivity form = open(104);
        ((EditText) form.findViewById(R.id.tk_err_edittext)).setText("选项重复");
        form.findViewById(R.id.tk_err_btn).performClick();
        assertEquals("请选择错误类型", toast());
        form.findViewById(R.id.tk_err_btn6).performClick();
        ((EditText) form.findViewById(R.id.tk_err_edittext)).setText("   ");
        form.findViewById(R.id.tk_err_btn).performClick();
        assertEquals("请输入错误描述", toast());
        waitFor("idle", () -> true);
        assertTrue(backend.tiku.errorReports.isEmpty());
        assertTrue(!form.isFinishing());
    }
}
