/*
 * Edits which half-days of each weekday accept appointments and saves them. A TreatTimeMap extra
 * under "map" supplies weekday numbers 1 to 7 mapped to numeric strings, and these become one
 * TimeManagerBean per day. Each value encodes morning as 1 and afternoon as 2, so 0 means closed
 * and 3 means both. The list adapter changes these values in place. The toolbar save button sends
 * them as a JSON object keyed mon to sun, and on success posts a SaveTreatTime event carrying the
 * rebuilt map, then finishes.
 */
package com.milalio.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.SaveTreatTime;
import com.milalio.entity.TimeManagerBean;
import com.milalio.entity.TreatTimeMap;
import com.milalio.ui.adapter.MYBaseAdapter;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 接诊时间管理
 */
public class TimeManagerActivity extends BaseActivity {

	private ListView listview;
	private String[] week_zh = new String[] { "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日"};
	private String[] week_en = new String[] { "mon", "tue", "wed", "thu", "fri",
			"sat", "sun" };
	/**
	 * Taken from the incoming TreatTimeMap in makeData, then cleared and refilled by commitTime
	 * before saving.
	 */
	private Map<Integer, String> map;
	List<TimeManagerBean> lst;
	@Override
	protected View getCustomView() {
		return getLayoutInflater().inflate(R.layout.act_time_manager, null);
	}

	@Override
	protected void initView() {
		tb.mMiddleTv.setText("接诊时间管理");
		tb.mRightTv2.setVisibility(View.VISIBLE);
		tb.mRightTv2.setText("保存");
		tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitTime();
			}

		});
		listview = (ListView) findViewById(R.id.lv);
	}

	/**
	 * 保存接诊时间
	 */
	private void commitTime() {
		map.clear();
			JsonObject paramsJsonObject=new JsonObject();
		for (int i = 0; i < lst.size(); i++) {
			TimeManagerBean tmb = lst.get(i);
			// Each day goes into the request under its English key with its numeric value, e.g.
			// Tuesday with both halves selected adds "tue":3. It also goes into map under its
			// weekday number as a string, here 2 to "3".
			paramsJsonObject.addProperty(tmb.getName_en(), tmb.getValue());
			if(tmb.getName_zh().equals(week_zh[0])){
				map.put(1, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[1])){
				map.put(2, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[2])){
				map.put(3, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[3])){
				map.put(4, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[4])){
				map.put(5, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[5])){
				map.put(6, String.valueOf(tmb.getValue()));
			}else if(tmb.getName_zh().equals(week_zh[6])){
				map.put(7, String.valueOf(tmb.getValue()));
			}
			
		}
		
		// The JSON string is added to the base post parameters under treatTime. map is sent
		// through EventBus only after the server reports success.
		Map<String, String> map_parms =getPostParams();
		map_parms.put("treatTime", paramsJsonObject.toString());
		getService().updateTreantTime(map_parms, new CallBack<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse result) {
				if (result.isSucc()) {
					SaveTreatTime saveTreatTime = new SaveTreatTime();
					saveTreatTime.setMap(map);
					EventBus.getDefault().post(saveTreatTime);
					Toast.makeText(TimeManagerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// A failed result keeps the screen open and shows the server's error message.
					Toast.makeText(TimeManagerActivity.this, result.getErrmsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(WaspError error) {
				Toast.makeText(TimeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	@Override
	protected void initData() {
		hideEmptyView();
		hideLoadingView();
		makeData();
	}

	private void makeData() {
		Bundle b = getIntent().getExtras();
		
		TreatTimeMap treatTimeMap=(TreatTimeMap) b.get("map");
		map=treatTimeMap.getMap();
		TimeAdapter adapter = new TimeAdapter();
		lst = new ArrayList<TimeManagerBean>();
		// Reads keys 1 through map.size(). The map must therefore hold consecutive keys from 1,
		// with at most seven entries to line up with the week arrays. Every value must parse as an
		// integer, or Integer.valueOf throws.
		for (int i = 1; i < map.size()+1; i++) {
			TimeManagerBean day = new TimeManagerBean();
			day.setName_en(week_en[i - 1]);
			day.setName_zh(week_zh[i - 1]);
			day.setValue(Integer.valueOf(map.get(i)));
			// Selection mirrors the value: 0 leaves the day unselected, and anything else selects
			// it.
			if(day.getValue()==0){
				day.setSelected(false);
			}else {
				day.setSelected(true);
			}
			lst.add(day);
		}
		adapter.setData(lst);
		listview.setAdapter(adapter);
	}

	 /**
	  * 自定义adapter
	  */
	 class TimeAdapter extends MYBaseAdapter<TimeManagerBean>{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position, so all listeners and enabled states
			// below are rebuilt from the item on each refresh.
			View view = getLayoutInflater().inflate(R.layout.item_time_manager, parent, false);

			final TimeManagerBean item = getItem(position);
			final CheckBox week = (CheckBox) view.findViewById(R.id.week);
			week.setText(item.getName_zh());
			week.setChecked(item.getValue() != 0);
			if (week.isChecked()) {
				view.setBackgroundColor(Color.parseColor("#F1F3F8"));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white_color));
			}
			//点击单个复选框
			week.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							//供给服务器的value值
							if (week.isChecked()) {	
								// Checking the day selects both halves (3), and unchecking clears
								// both (0).
								item.setValue(3);
							}else{
								item.setValue(0);
							}
						// 刷新列表
						notifyDataSetChanged();
					}
				});
				TextView amText = (TextView) view.findViewById(R.id.am);
				TextView pmText = (TextView) view.findViewById(R.id.pm);
				final View am_img = view.findViewById(R.id.am_img);
				final View pm_img = view.findViewById(R.id.pm_img);
				
				am_img.setEnabled(false);
				pm_img.setEnabled(false);
				
				// Each half's image is enabled from the value: 1 enables morning, 2 afternoon, 3
				// both, and anything else neither.
				switch (item.getValue()) {
				case 1: 
					am_img.setEnabled(true);
					break;
				case 2:
					pm_img.setEnabled(true);
					break;
				case 3:
					am_img.setEnabled(true);
					pm_img.setEnabled(true);
					break;
				default:
					am_img.setEnabled(false);
					pm_img.setEnabled(false);
					break;
				}
				view.findViewById(R.id.am_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (am_img.isEnabled()) {// 再次点击则取消上午
							// Morning toggles by subtracting or adding 1, depending on whether its
							// image is enabled, e.g. value 2 becomes 3 and value 3 becomes 2. A
							// day at 0 that gains a half shows as checked after the redraw.
							item.setValue(item.getValue()-1);
						} else {// 第一次点击 选中上午
							item.setValue(item.getValue()+1);
						} 
						// 刷新列表
						notifyDataSetChanged();
						
					}
				});
				view.findViewById(R.id.pm_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pm_img.isEnabled()) {//再次点击则取消下午
							// Afternoon works the same way with 2, e.g. value 1 becomes 3 and
							// value 3 becomes 1.
							item.setValue(item.getValue()-2);
						} else {// 第一次点击 选中下午
							item.setValue(item.getValue()+2);
						}
						// 刷新列表
						notifyDataSetChanged();
					}
				});
				return view;	
			}
		 }
}
