/*
 * Consult tab that shows an IntroduceAdapter list together with a teacher photo and name. Tapping
 * the photo, the name or any list row calls startConsult, which opens a QQ chat and records a
 * "Zixun" analytics event.
 */
package com.belrefen.home.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.IntroduceAdapter;
import com.belrefen.util.ui.TopRightFragment;
import com.ixberix.tiku.kjcy.R;

/**
 * 咨询
 * 
 */
public class ZixunFragment extends TopRightFragment implements AdapterView.OnItemClickListener{


	private ListView listView;

	private IntroduceAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.udesk_fm_introduce;
	}

	@Override
	public void initData() {
		setTitle(R.string.option_zixun);
		listView = (ListView) rootView.findViewById(R.id.udesk_listview);
		listView.setOnItemClickListener(this);
		adapter = new IntroduceAdapter(getActivity());
		listView.setAdapter(adapter);
		// The title bar takes the app's main color with white title text.
		titleLayout.setBackgroundColor(getResources().getColor(com.belrefen.tiku.R.color.app_main_color));
		titleText.setTextColor(getResources().getColor(com.belrefen.common.R.color.white));
		rootView.findViewById(R.id.udesk_teacher_photo).setOnClickListener(this);
		rootView.findViewById(R.id.udesk_teacher_name).setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.udesk_teacher_photo:
			case R.id.udesk_teacher_name:
				startConsult();
				break;

			default:
				break;
		}
	}

	/**
	 * 发起咨询
	 */
	private void startConsult()
	{
		CommonUtils.openQQChat(activity);
		AnalyticsUtils.recordEvent(activity, "Zixun");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tapped position is ignored, so every row starts the same consultation.
		startConsult();
	}
}
