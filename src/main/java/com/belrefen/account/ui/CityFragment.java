/*
 * Lets the user pick a province from a resource string array in one of three ways: tapping a list
 * row, choosing an autocomplete suggestion, or tapping the name reported by the location client.
 * onViewCreated loads the names first, then wires the search box, the list and the location
 * client, because each of those reads cityNames or locationClient. Every selection path ends in
 * selectCity. It marks the row, stores the name on the shared User, sends a save request whose
 * reply returns through onTaskResult, and closes the screen.
 */
package com.belrefen.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.model.User;
import com.belrefen.request.SaveCityRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.FilterableArrayAdapter;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 * 
 * 
 */
public class CityFragment extends TitleBarFragment implements
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, EventReceiver {

	private ListView cityListView;
	private TextView currentCityView;
	TextView searchHintView;
	private AutoCompleteTextView searchInput;

	String[] cityNames;
	/**
	 * Holds one single-entry map per name, in the same order as cityNames, mapping that name to
	 * whether its row shows as chosen; the adapter reads both by the same position.
	 */
	private List<Map<String, Boolean>> citySelectionStates = new ArrayList<Map<String, Boolean>>();
	private CityAdapter cityAdapter;
	/**
	 * Kept so onTaskResult can read the reply message of the most recent save request.
	 */
	private SaveCityRequest cityTask;

	/**
	 * 定位地图sdk
	 */
	public LocationClient locationClient;
	/**
	 * 定位模式
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

	/**
	 * 坐标类型
	 */
	private String coordinateType = "gcj02";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cityListView = (ListView) view.findViewById(R.id.lv_city);
		currentCityView = (TextView) view.findViewById(R.id.city_name);
		currentCityView.setOnClickListener(this);

		searchHintView = (TextView) view.findViewById(R.id.tv_serach);
		searchInput = ((AutoCompleteTextView) view.findViewById(R.id.actv));

		setTitle(R.string.city);
		createBackButton();

		// Must run before initSearchInput and initCityList, which both read this array.
		cityNames = getResources().getStringArray(R.array.provice);
		initSearchInput();
		// Created before startLocation, and before any location callback or onStop can reach it,
		// because onLocated and onStop call it.
		locationClient = new LocationClient(activity);
		CityLocationListener cityListener = new CityLocationListener();
		locationClient.registerLocationListener(cityListener);
		initCityList();
		startLocation();
	}

	public class CityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the province from the result is shown, not a city.
			onLocated(location.getProvince());
		}
	}

	/**
	 * Shows whatever name arrives, even an empty one. Once a non-empty name is shown it stops the
	 * client, so the repeated scans end. Any exception from the view or the client is printed and
	 * swallowed.
	 */
	public void onLocated(String city) {
		try {
			currentCityView.setText(city);
			if (!TextUtils.isEmpty(city)) {
				locationClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initCityList() {
		String existingCity = User.getInstance().getCity();
		for (int i = 0; i < cityNames.length; i++) {
			HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
			// Only an exact match with the saved city starts as true; for example, if the saved
			// city equals cityNames[3], only row 3 shows the chosen label.
			if (cityNames[i].equals(existingCity)) {
				hashMap.put(cityNames[i], true);
			} else {
				hashMap.put(cityNames[i], false);
			}
			citySelectionStates.add(hashMap);
		}

		cityAdapter = new CityAdapter();
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
	}

	private void initSearchInput() {
		searchInput.setThreshold(1);// 不设置初始阀值默认为2，即输入两个字符后才会检索。
		FilterableArrayAdapter<String> autoAdapter = new FilterableArrayAdapter<String>(
				activity, android.R.layout.simple_dropdown_item_1line,
				cityNames, -1);
		searchInput.setAdapter(autoAdapter);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setOnFocusChangeListener(this);
		searchInput.setOnItemClickListener(new CityItemClickListener(
				CityFragment.this));
	}

	private void startLocation() {
		/**
		 * 该类可设置定位的参数
		 */
		LocationClientOption option = new LocationClientOption();
		/**
		 * 设置定位模式 高精度 仅设备 仅网络
		 */
		option.setLocationMode(locationMode);
		/**
		 * 坐标类型
		 */
		option.setCoorType(coordinateType);
		/**
		 * 扫描间隔时间
		 */
		option.setScanSpan(1000);
		/**
		 * 启动逆地理编码信息
		 */
		option.setIsNeedAddress(true);
		// With a scan span of 1000 ms the client reports about once a second until onLocated stops
		// it. Address lookup is turned on so that getProvince can return a name.
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onStop() {
		// Stops updates whenever the fragment leaves the foreground; startLocation runs only from
		// onViewCreated, so they are not restarted on return.
		locationClient.stop();
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectCity(position);
	}

	/**
	 * Shared by the list, the autocomplete listener and the located-name tap. It sets the chosen
	 * flag only for this position and leaves other rows' flags as they are. The save request is
	 * sent before the activity finishes.
	 */
	final void selectCity(int position) {
		citySelectionStates.get(position).put(cityNames[position], true);
		cityAdapter.notifyDataSetChanged();
		User.getInstance().setCity(cityNames[position]);
		requestCityUpdate(position);
		finishActivity();
	}

	private void requestCityUpdate(int position) {
		cityTask = new SaveCityRequest(cityNames[position], this,
				(short) 1);
		cityTask.start();
	}

	TextWatcher searchWatcher = new CitySearchWatcher(this);

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus hides the hint; losing focus does not restore it, which is left to the
		// text watcher.
		if (hasFocus) {
			searchHintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case R.id.city_name:
			// Selects the first list name that the shown text begins with; if none matches,
			// nothing is selected.
			String locatedCity = currentCityView.getText().toString();
			for (int i = 0; i < cityNames.length; i++) {
				// The located province may end in 省 or 市, which the list names leave out.
				if (locatedCity.startsWith(cityNames[i])) {
					selectCity(i);
					break;
				}
			}
			break;
		}
	}

	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citySelectionStates.size();
		}

		@Override
		public Object getItem(int position) {
			return citySelectionStates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.ac_item_city, parent, false);
				holder.cityNameView = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.chosenView = ((TextView) convertView
						.findViewById(R.id.tv_chosen));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.cityNameView.setText(cityNames[position]);
			// Unboxes the flag stored under this row's own name, so the map at each position must
			// hold cityNames[position] as its key.
			if (citySelectionStates.get(position).get(cityNames[position])) {
				holder.chosenView.setText("已选");
			} else {
				holder.chosenView.setText("");
			}
			return convertView;

		}

		class ViewHolder {
			TextView cityNameView;
			TextView chosenView;
		}
	}

	@Override
	public void onTaskResult(short taskId) {
		// Shows the reply of the last save request whatever taskId arrives.
		showToast(cityTask.getRet());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_city;
	}

}
