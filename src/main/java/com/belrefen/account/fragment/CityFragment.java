/*
 * Lets the user pick a region from the R.array.provice string array in three ways: the list, an
 * auto-complete search box, or the name found by Baidu location shown at the top. `list` holds one
 * single-entry map per array index, and a true value marks the entry CityAdapter labels "已选". Each
 * path ends in choosen, which marks the entry, sets User's city, starts CityTask with the name and
 * closes the fragment; onTaskBack only toasts the task's message. The location client starts in
 * onViewCreated, requests a fix every 1000 ms with address, stops once a non-empty province is
 * shown, and is also stopped in onStop.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.Editable;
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
import com.belrefen.account.model.User;
import com.belrefen.account.request.CityTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.SearchAdapter;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能: 选择城市
 */
public class CityFragment extends AbsTitledFragment implements
		INetEventListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	private CityTask cityTask;
	private AutoCompleteTextView actv;
	private TextView tv_serach;
	private TextView city_name;
	private String[] cityArr;
	private ListView lv_city;
	/**
	 * Entry i is keyed by cityArr[i]; CityAdapter and choosen both rely on this index alignment
	 * with cityArr.
	 */
	private List<Map<String, Boolean>> list = new ArrayList<Map<String, Boolean>>();
	private CityAdapter cityAdapter;
	public LocationClient mLocationClient;
	//设置定位模式 
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Coordinate type for location results.
	 */
	private String tempcoor = "gcj02";  //国测局加密经纬度坐标
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_city = (ListView) view.findViewById(R.id.lv_city);
		city_name = (TextView) view.findViewById(R.id.city_name);
		city_name.setOnClickListener(this);
		
		
		tv_serach = (TextView) view.findViewById(R.id.tv_serach);
		actv = (AutoCompleteTextView) view.findViewById(R.id.actv);
		
		setTitle(R.string.city);
		addBackImage();
		// Must load before initAuto and initListView, which both read it.
		cityArr = getResources().getStringArray(R.array.provice);
		
		
		initAuto();
		//获取城市监听
		mLocationClient = new LocationClient(mActivity);
		MyLocationListener mMyLocationListener = new MyLocationListener();
		// The listener is registered before initLocation starts the client.
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		initListView();
		
		initLocation();
	}
	/**
	 * 显示定位到的城市
	 * @param msg
	 */
	public void logMsg(String msg) {
		// Any exception here is only printed; an empty or null province leaves the client running,
		// so the next 1000 ms update tries again.
		try{
			city_name.setText(msg);
			if(!TextUtils.isEmpty(msg)){
				mLocationClient.stop();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListView() {
		String city = User.me().getCity();
		for (int i = 0; i < cityArr.length; i++) {
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
			// Exact match against the user's current city marks the one preselected entry.
			if (cityArr[i].equals(city)) {
				map.put(cityArr[i], true);
			} else {
				map.put(cityArr[i], false);
			}
			list.add(map);
		}
		cityAdapter = new CityAdapter();
		lv_city.setAdapter(cityAdapter);
		lv_city.setOnItemClickListener(this);

	}

	private void initAuto() {
		// Suggestions appear from the first typed character.
		actv.setThreshold(1);
		SearchAdapter<String> adapter = new SearchAdapter<String>(mActivity,
				android.R.layout.simple_dropdown_item_1line, cityArr, -1);
		actv.setAdapter(adapter);
		actv.addTextChangedListener(watcher);
		actv.setOnFocusChangeListener(this);
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = parent.getItemAtPosition(position).toString();
				// Maps the dropdown text back to its array index, since filtered positions differ
				// from cityArr positions; a name with no match leaves the index at 0.
				int index = 0;
				for (int i = 0; i < cityArr.length; i++) {
					if (name.equals(cityArr[i])) {
						index = i;
						break;
					}
				}
				choosen(index);
			}
		});
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The search hint stays hidden while there is text and returns when the box is
			// emptied.
			if (!TextUtils.isEmpty(s)) {
				tv_serach.setVisibility(View.GONE);
			} else {
				tv_serach.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);
		int span=1000;
		option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
		// Address details are requested so that the location carries a province for logMsg.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener{
		/**
		 * Each fix passes its province to logMsg.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			logMsg(location.getProvince());
			
		}
		
	}
	@Override
	public void onStop() {
		// Stops location updates whenever the fragment stops, even if no province arrived.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		choosen(position);
	}

	private void choosen(int position) {
		// 标记选中项并刷新列表
		list.get(position).put(cityArr[position], true);
		cityAdapter.notifyDataSetChanged();
		User.me().setCity(cityArr[position]);

		// The request is started before finish, and its result still comes back to onTaskBack with
		// tag 1.
		request(position);
		finish();

	}

	private void request(int position) {
		cityTask = new CityTask(cityArr[position], this, (short) 1);
		cityTask.start();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			tv_serach.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		final int idx = v.getId();
		switch (idx) {
		case R.id.gen_btn_topleft:
			// back
			Utils.closeSoftInput(this.mActivity);
			finish();
			break;
		case R.id.city_name:
			String located = city_name.getText().toString();
			// The first array entry that is a prefix of the shown text wins; if none matches,
			// nothing is chosen and the screen stays open.
			for (int i = 0; i < cityArr.length; i++) {
				// The located province may end in 省 or 市, which the list names leave out.
				if (located.startsWith(cityArr[i])) {
					choosen(i);
					break;
				}
			}
			
			break;
		}
	}

	@Override
	public void onTaskBack(short code) {
		// Shown for any callback code, since this fragment starts only CityTask.
		toast(cityTask.getMsg());
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_city;
	}

	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in their tag instead of looking the views up
			// again.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.ac_item_city, parent, false);
				holder.tv_city = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.tv_chosen = (TextView) convertView
						.findViewById(R.id.tv_chosen);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_city.setText(cityArr[position]);
			// Reads the flag stored under this index's own name.
			if (list.get(position).get(cityArr[position])) {
				holder.tv_chosen.setText("已选");
			} else {
				holder.tv_chosen.setText("");
			}

			return convertView;
		}

		class Holder {
			TextView tv_city;
			TextView tv_chosen;
		}

	}

}
