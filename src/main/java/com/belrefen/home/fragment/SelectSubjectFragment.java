/*
 * Shows the subject list from the shared SubjectStore as an overlay and switches the current
 * subject when one is tapped. initViews closes at once when there are no subjects; otherwise it
 * aligns the list by the PARAM_POSITION argument and binds it through SubjectAdapter. Tapping an
 * item stores its id in AccountManager and in preferences, logs the choice and closes. Tapping the
 * container closes the overlay with a fade.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.app.AppPreferences;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.SubjectStore;
import com.belrefen.common.framework.BaseFragment;
import com.ixberix.tiku.kjcy.R;

import java.util.List;
import java.util.Map;

/**
 * @des 科目切换界面
 */
public class SelectSubjectFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String PARAM_POSITION_KEY = "PARAM_POSITION";

    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private int alignment;

    private LinearLayout dialogContainer;
    private ListView subjectsList;
    private SubjectAdapter adapter;

    private List<SubjectInfo> subjects;

    @Override
    public void initViews() {
        subjects = SubjectStore.subjects;
        // getArguments must not be null here. A missing or unknown alignment value falls back to
        // horizontal centering.
        alignment = getArguments().getInt(PARAM_POSITION_KEY, ALIGN_CENTER);
        if (subjects == null || subjects.size() == 0) {
            finish();
            return;
        }

        dialogContainer = (LinearLayout) rootView.findViewById(R.id.dialog_container);
        dialogContainer.setOnClickListener(this);
        switch (alignment) {
            case ALIGN_RIGHT:
                dialogContainer.setGravity(Gravity.RIGHT);
                break;
            case ALIGN_CENTER:
            default:
                dialogContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }

        subjectsList = (ListView) rootView.findViewById(R.id.subjects_list);
        subjectsList.setOnItemClickListener(this);
        adapter = new SubjectAdapter(activity, subjects);
        subjectsList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_select_subject;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the container background closes the overlay. Calling
            // overridePendingTransition right after finish replaces the default exit animation
            // with a fade.
            case R.id.dialog_container:
                finish();
                activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        if (parent.getId() == R.id.subjects_list) {
            // pos indexes the same list the adapter was built from, so it maps directly to the
            // tapped subject.
            SubjectInfo subjectInfo = subjects.get(pos);
            // The numeric id is turned into a string, the form in which both AccountManager and
            // AppPreferences receive it.
            String subjectId = "" + subjectInfo.getId();
            AccountManager.getInstance().setSubjectId(subjectId);
            AppPreferences.saveSubjectId(activity, subjectId);

            Map<String, String> props = new android.support.v4.n.a<String, String>();
            props.put("subjectName", subjectInfo.getName());
            Analytics.trackEventWithProps(activity, "SelectSubject", props);
            this.finish();
        }
    }

    class SubjectAdapter extends BaseListAdapter<SubjectInfo> {

        public SubjectAdapter(Context context, List<SubjectInfo> data) {
            super(context, data);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup v) {
            // Each call inflates a fresh row without reusing convertView. The row layout's root
            // must be a TextView for this cast to succeed.
            TextView item = (TextView) inflater.inflate(R.layout.home_item_subject, v, false);
            item.setText(items.get(position).getName());
            return item;
        }
    }
}
