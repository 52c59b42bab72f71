/*
 * Shows a city list fetched from the server and hands a province and city name back to the screen
 * that opened it. onCreate reads the current names from the intent, builds the views and starts
 * GetAllAreaRequestTask. The task's result fills the shared cityInfos list, sets the quick-index
 * letters and attaches the adapter. Tapping a row, the current-city button or the back key all end
 * in goToSetCurrentCity, which puts pname and cname into a RESULT_OK intent and finishes. A row
 * tap first writes that city's name and coordinates into App's static fields.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.CityAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.CityInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.QuickIndexView;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity {

	Button btn_current;

	ListView mListView;
	QuickIndexView quickIndexView;

	TextView tv_current;
	/**
	 * Created lazily by getCityInfos. The same instance is cleared and refilled by the task and
	 * handed to CityAdapter, so row positions and list indexes match; always read it through
	 * getCityInfos.
	 */
	ArrayList<CityInfo> cityInfos;
	CityAdapter cityAdapter;

	String currentPName = "";
	String currentCName = "";

	String[] words = null;
	/**
	 * First visible row, saved in onPause and restored in onResume. It is 0 on the first resume,
	 * so the list starts at the top.
	 */
	int firstpos = 0;
	boolean isRefresh = true;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_current:
				goToSetCurrentCity();
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		initData();
		setView();
		setListener();
		// Started after setView, so mListView and quickIndexView exist by the time onPostExecute
		// uses them.
		new GetAllAreaRequestTask().execute();
	}

	private void initData() {
		currentPName = getIntent().getStringExtra("currentPName");
		currentCName = getIntent().getStringExtra("currentCName");
	}

	private void setView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(getString(R.string.selectcity));

		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		tv_current = (TextView) findViewById(R.id.tv_current);
		btn_current = (Button) findViewById(R.id.btn_current);
		// The label shows the city passed in. It is not updated later, because a row tap finishes
		// the screen.
		btn_current.setText("当前：" + currentCName);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(getResources().getDrawable(R.drawable.bg_transparent));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				setItemClickOfList(pos);
			}
		});

		quickIndexView = (QuickIndexView) findViewById(R.id.quickIndexView);
		quickIndexView.setOnIndexChangeListener(new QuickIndexView.OnIndexChangeListener() {

			@Override
			public void onIndexChange(String letter) {
				// The loop takes the first row with the letter, so it lands on the start of a
				// group only if the rows are grouped by letter. With codes A, A, B, letter B
				// selects row 2. With no match, position stays 0 and the list jumps to the top.
				int position = 0;
				for (int i = 0; i < getCityInfos().size(); i++) {
					if (getCityInfos().get(i).getPinyinFirstCode().equals(letter)) {
						position = i;
						break;
					}
				}
				mListView.setSelection(position);

			}
		});

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_current.setOnClickListener(onClickListener);
	}

	public ArrayList<CityInfo> getCityInfos() {
		if (cityInfos == null) {
			cityInfos = new ArrayList<CityInfo>();
		}
		return cityInfos;
	}

	private void goToSetCurrentCity() {
		Intent intent = new Intent();
		// When the user leaves by the button or the back key, these are still the names from the
		// intent, so the caller gets its own values back with RESULT_OK.
		intent.putExtra("pname", currentPName);
		intent.putExtra("cname", currentCName);
		setResult(RESULT_OK, intent);
		finish();

	}

	protected void setItemClickOfList(int position) {
		// pos from the list's click listener is used directly as an index into cityInfos. No
		// header view is added here, so the two line up.
		App.selectCity = getCityInfos().get(position).getName();
		App.selectCityLat = getCityInfos().get(position).getLat();
		App.selectCityLon = getCityInfos().get(position).getLon();

		currentCName = getCityInfos().get(position).getName();
		currentPName = getCityInfos().get(position).getParentName();

		goToSetCurrentCity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		firstpos = mListView.getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mListView.setSelectionFromTop(firstpos, 0);
	}

	public void setListView() {
		cityAdapter = new CityAdapter(getCityInfos());
		mListView.setAdapter(cityAdapter);
		isRefresh = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key is caught; repeats and the up event pass on.
		// Returning true stops the default finish, so a result is always set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			goToSetCurrentCity();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public class GetAllAreaRequestTask extends
			AsyncTask<String, Void, BasicData<ArrayList<CityInfo>>> {

		@Override
		protected void onPostExecute(BasicData<ArrayList<CityInfo>> result) {
			SelectCityActivity.this.getlDialog().dismiss();
			// On a null result or a failed one, the list keeps its earlier content, which is empty
			// on the first load.
			if (result == null) {
				CustomToast.show(SelectCityActivity.this, "未获取到城市！");
			} else {
				if (!result.isRt()) {
					CustomToast.show(SelectCityActivity.this, result.getMsg());
				} else {

					SelectCityActivity.this.getCityInfos().clear();
					SelectCityActivity.this.getCityInfos().addAll(
							result.getData());

					// Collects the distinct first-letter codes in order of first appearance. For
					// example, codes A, A, B, A give [A, B].
					ArrayList<String> indexs = new ArrayList<String>();
					for (CityInfo info : SelectCityActivity.this.getCityInfos()) {
						if (!indexs.contains(info.getPinyinFirstCode())) {
							indexs.add(info.getPinyinFirstCode());
						}
					}
					QuickIndexView.setWORDS(indexs.toArray(new String[indexs
							.size()]));

					// 设置listview的适配器
					setListView();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed first thing in onPostExecute, whatever the
			// outcome.
			SelectCityActivity.this.getlDialog().show();
		}

		@Override
		protected BasicData<ArrayList<CityInfo>> doInBackground(String... params) {
			// Runs on a worker thread and only returns the response; all UI work waits for
			// onPostExecute.
			return HttpDataUtils.GetAllArea();
		}

	}

}
