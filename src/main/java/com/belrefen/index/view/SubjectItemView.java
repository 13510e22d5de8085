/*
 * Shows one ProjectInfo as a title over a vertical list of its subjects, and records the tapped
 * subject as the user's current one. bindData rebuilds the subject rows from scratch, gives the
 * row for index i the id 65400 + i, and keeps the ProjectInfo in subjectGroup. onClick reverses
 * that id to find the subject in the same list. The User's stored subject is highlighted when
 * binding, and a tap updates and saves the User before raising an event through eventListener.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.model.Subject;
import com.belrefen.model.User;
import com.belrefen.common.util.AppSettings;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.model.ProjectInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

/**
 * 选择科目
 */
public class SubjectItemView extends AbsLinearLayout implements View.OnClickListener {

    private LinearLayout subjectsLayout;
    private TextView projectText;
    /**
     * Only bindData sets this, and onClick reads it. It stays null until a ProjectInfo is bound,
     * and until then clicks do nothing.
     */
    private ProjectInfo subjectGroup;

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        this.projectText = (TextView) findViewById(R.id.idx_tv_projcet);
        this.subjectsLayout = (LinearLayout) findViewById(R.id.idx_ll_subjects);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void bindData(Object object) {
        // A null or non-ProjectInfo argument is ignored, and whatever rows were built before stay
        // on screen.
        if (null != object && object instanceof ProjectInfo) {
            this.subjectGroup = (ProjectInfo) object;
            projectText.setText(subjectGroup.getName());
            List<Subject> subjects = this.subjectGroup.getItems();

            // Clearing first stops a rebind from appending a second set of rows.
            this.subjectsLayout.removeAllViews();
            Resources resources = getResources();
            if (null != subjects && subjects.size() > 0) {
                for (int i = 0; i < subjects.size(); i++) {
                    Subject subject = subjects.get(i);

                    TextView subjectText = new TextView(context);
                    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    subjectText.setLayoutParams(param);

                    // The id encodes the list index. For example, the third subject gets 65402,
                    // which onClick maps back to index 2.
                    subjectText.setId(65400 + i);
                    subjectText.setText(subject.getSubjectName());

                    subjectText.setTextSize(13);
                    subjectText.setTextColor(resources
                            .getColor(com.belrefen.tiku.R.color.gen_txt_title));

                    // The vertical padding is 8 times AppSettings.scale, truncated to an int.
                    subjectText.setPadding(0, (int) (8 * AppSettings.scale),
                            0, (int) (8 * AppSettings.scale));

                    subjectText.setBackgroundResource(com.belrefen.tiku.R.drawable.gen_bg);
                    subjectText.setGravity(Gravity.CENTER);
                    subjectText.setOnClickListener(this);

                    // The stored subject id is a string and is parsed only after the isEmptyString
                    // and isDigits checks pass. A non-numeric value therefore leaves every row in
                    // the normal colour instead of reaching parseInt.
                    String subjectId = User.getInstance().getSubjectId();
                    if (!CommonUtils.isEmptyString(subjectId) && CommonUtils.isDigits(subjectId)
                            && subject.getSubjectId() == Integer
                            .parseInt(subjectId)) {
                        subjectText.setTextColor(resources
                                .getColor(com.belrefen.tiku.R.color.app_main_color));
                    } else {
                        subjectText
                                .setTextColor(resources
                                        .getColor(com.belrefen.tiku.R.color.gen_txt_normal_content));
                    }

                    subjectsLayout.addView(subjectText);

                    //分割线
                    View line = new View(context);
                    // A divider 1 pixel high, with side margins of 13 times scale, follows every
                    // subject, including the last one.
                    LayoutParams lineParam = new LayoutParams(
                            LayoutParams.MATCH_PARENT, 1);
                    lineParam.setMargins((int) (13 * AppSettings.scale), 0, (int) (13 * AppSettings.scale), 0);
                    line.setLayoutParams(lineParam);
                    line.setBackgroundResource(com.belrefen.tiku.R.color.grayLine);
                    subjectsLayout.addView(line);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != this.subjectGroup) {
            List<Subject> subjects = this.subjectGroup.getItems();
            if (null != subjects && subjects.size() >= 1) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (v.getId() == (65400 + i)) {
                        Subject subject = subjects.get(i);

                        // The ids are compared as strings. The User fields are rewritten and saved
                        // only when the tapped subject differs from the stored one, but event 4073
                        // is sent either way.
                        if (!(subject.getSubjectId() + "").equals(User
                                .getInstance().getSubjectId())) {
                            User.getInstance().setProjectId(subjectGroup.getProjectId() + "");
                            User.getInstance().setSubjectId(subject.getSubjectId() + "");
                            User.getInstance().setSubjectName(subject.getSubjectName());
                            User.getInstance().setToken(subjectGroup.getName());
                            User.getInstance().saveUser(context);
                        }

                        if (null != eventListener) {
                            eventListener.onEvent((short) 4073);
                        }

                        // Each index has its own id, so at most one row matches and the loop stops
                        // at it.
                        break;
                    }
                }
            }
        }
    }
}
