/*
 * Keeps the fragment's search hint visible only while the search box is empty and hides it as soon
 * as any text is typed.
 */
package com.belrefen.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索输入框
 * 
 * 
 */
class CitySearchWatcher implements TextWatcher {
	final CityFragment cityFragment;
	CitySearchWatcher(CityFragment f){
		cityFragment = f;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the fragment's hint view directly; the watcher is registered in initSearchInput,
		// after that view has been assigned.
		if (!TextUtils.isEmpty(s)) {
			cityFragment.searchHintView.setVisibility(View.GONE);
		} else {
			cityFragment.searchHintView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
