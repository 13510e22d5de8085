/*
 * Maps a chosen autocomplete suggestion back to its index in the fragment's name array and selects
 * it through selectCity.
 */
package com.belrefen.account.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 搜索结果
 * 
 * 
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityFragment cityFragment;

	CityItemClickListener(CityFragment f) {
		cityFragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String text = parent.getItemAtPosition(position).toString();
		// Stays 0 when no name equals the suggestion text exactly, so the first entry is then
		// selected.
		int index = 0;
		for (int i = 0; i < cityFragment.cityNames.length; i++) {

			if (text.equals(cityFragment.cityNames[i])) {
				index = i;
				break;
			}
		}
		cityFragment.selectCity(index);

	}

}
