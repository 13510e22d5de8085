/*
 * Shows an ability assessment screen. initData binds the views and starts an AbilityAssessRequest
 * tagged 0x100. onTaskResult decodes the result, takes the returned report and passes it to
 * showAbility, which fills the suggestion texts, the done count, a circular score and a chart of
 * per-item scores. The request field also marks a request in flight: it is cleared after one
 * result is handled and closed in onRelease.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseGroup;
import com.belrefen.tiku.net.AbilityAssessRequest;
import com.belrefen.tiku.widget.ChartView;
import com.belrefen.tiku.widget.CircleProgressView;
import com.belrefen.util.net.EventReceiver;

import java.util.List;

public class AbilityFragment extends TitleBarFragment implements EventReceiver {

	private CircleProgressView progressView;
	private TextView doneCountText, examInfoText;
	private TextView assessSuggestText, studySuggestText;
	private Button studyButton;
	private ChartView chartView;
	/**
	 * Non-null only while the request is outstanding; onTaskResult nulls it after handling a
	 * result, so a later callback for the same code is dropped.
	 */
	private AbilityAssessRequest abilityTask;
	private ExerciseGroup abilityData;

	@Override
	protected int getLayoutId() {

		return R.layout.tk_fm_ability;
	}

	@Override
	public void initData() {

		createBackButton();
		setTitle(getString(R.string.tk_ablity_title));

		progressView = (CircleProgressView) rootView
				.findViewById(R.id.tk_progress_view);
		chartView = (ChartView) rootView.findViewById(R.id.tk_chart_view);

		doneCountText = (TextView) rootView.findViewById(R.id.tk_done_count_text);
		examInfoText = (TextView) rootView.findViewById(R.id.tk_exam_info_text);

		assessSuggestText = (TextView) rootView
				.findViewById(R.id.tk_assess_suggest_text);
		studySuggestText = (TextView) rootView
				.findViewById(R.id.tk_study_suggest_text);

		studyButton = (Button) rootView.findViewById(R.id.tk_study_btn);
		studyButton.setOnClickListener(this);

		showLoading();

		// The 0x100 code is what onTaskResult matches through ApiRequest.getErrorCode, so the two
		// values must change together.
		abilityTask = new AbilityAssessRequest(this, (short) 0x100);
		abilityTask.start();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// The title bar back button and the study button both just close the screen.
		if (id == R.id.gen_btn_topleft) {
			finishActivity();
		} else if (id == R.id.tk_study_btn) {
			finishActivity();
		}
	}

	@Override
	public void onRelease() {
		CommonUtils.close(abilityTask);
	}

	/*
	 * ***********************************************
	 * 
	 * private method part
	 * 
	 * ***********************************************
	 */
	private void showAbility() {

		assessSuggestText.setText(abilityData.getCode());
		studySuggestText.setText(abilityData.getLabel());
		doneCountText.setText(abilityData.getCount() + "");

		// A negative score is shown as "?" and is not passed to setProgress; zero and above are
		// drawn as progress, e.g. -1 shows "?" and 0 is passed through.
		if (abilityData.getScore() < .0f) {
			progressView.setText("?");
		} else {
			progressView.setProgress(abilityData.getScore());
		}

		// With no items, count stays 0, the chart keeps its previous values and the source text
		// reports 0; with three items, their three scores feed the chart and count becomes 3.
		int count = 0;
		List<ExerciseGroup.ExerciseItem> arr = abilityData.getItems();
		if (arr != null && arr.size() > 0) {
			count = arr.size();
			float values[] = new float[arr.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = arr.get(i).getScore();
			}
			chartView.setValues(values);
		}
		examInfoText.setText(getString(R.string.tk_ablity_source, count));

	}

	/*
	 * ********************************************
	 * 
	 * event process part
	 * 
	 * *********************************************
	 */
	@Override
	public void onTaskResult(short what) {
		// getErrorCode picks out which request finished and getErrorType below gives its outcome;
		// results for any code other than 0x100 are ignored.
		switch (ApiRequest.getErrorCode(what)) {

		case 0x100:
			hideLoading();
			// A result that arrives after the request was handled or released finds the field null
			// and only hides the loader.
			if (null == abilityTask)
				return;

			switch (ApiRequest.getErrorType(what)) {

			case 0:
				// Type 0 takes the report; a null report leaves the views as the layout defines
				// them.
				abilityData = abilityTask.report;
				if (null != abilityData) {
					showAbility();
				}
				break;

			case 4096:
				showToast(abilityTask.ret);
				break;

			case 8192:
				showToast(R.string.gen_logout);
				// After the logout toast, event 100 goes to the host, the same event the other
				// fragments here send when a login is needed.
				dispatchEvent((short) 100);
				break;

			default:
				showToast(R.string.gen_network_error);

			}

			abilityTask = null;
			break;
		}
	}

}
