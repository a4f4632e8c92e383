/*
 * Shows the home screen: a banner carousel and a month calendar marked with the doctor's treatment
 * time for each weekday. initData fetches banners and the profile; the profile's treatTime becomes
 * a map from day number to value that is handed to the calendar. A SaveTreatTime event received
 * over EventBus replaces that map, and the morning/afternoon button passes the current map to
 * TimeManagerActivity for editing.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milalio.entity.Banner;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.ProfileResp;
import com.milalio.entity.SaveTreatTime;
import com.milalio.entity.TreatTimeMap;
import com.milalio.toolbox.ActionUtil;
import com.milalio.ui.TimeManagerActivity;
import com.milalio.view.FlyBanner;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.utils.CurrentCalendar;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class BigDoctorHomeFragment extends BaseFragment implements OnClickListener {
	private ImageButton moring_and_afternoon, next_month, previous_time;
	private ExpCalendarView expCalendarView;
	private TextView YearMonthTv;
	/**
	 * Day numbers 1 to 7 for Monday to Sunday; null until the profile loads or an event arrives.
	 */
	Map<Integer, String> map;
	View view;
	private FlyBanner flybanner;
	Context mContext;
	private List<Banner> banners;
	private MoringAndAfterDialog alertDialog;


	@Override
	public View getCustomView(LayoutInflater inflater, ViewGroup container) {
		this.mContext = inflater.getContext();
		view = inflater.inflate(R.layout.big_doctor_home, null);
		// Registered on each getCustomView call and unregistered in onDestroyView.
		EventBus.getDefault().register(this);
		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updatedata(SaveTreatTime event){
		// Delivered on the main thread, so the calendar can be updated here directly.
		map = event.getMap();
		expCalendarView.setExtraData(map);
	}

	@Override
	public void initView() {
		hideLoadingView();
		hideEmptyView();
		tb.mMiddleTv.setText(getString(R.string.app_name));
		tb.mLeftTv.setVisibility(View.GONE);
		moring_and_afternoon = (ImageButton) findViewById(R.id.moring_and_afternoon);
		next_month = (ImageButton) findViewById(R.id.next_month);
		previous_time = (ImageButton) findViewById(R.id.previous_time);
		moring_and_afternoon.setOnClickListener(this);
		next_month.setOnClickListener(this);
		previous_time.setOnClickListener(this);
		flybanner = (FlyBanner) findViewById(R.id.flybanner);
		flybanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Guards against a position outside the loaded list; the URL list in updateBanner
				// is built in the same order as banners, so positions line up.
				if (position < banners.size()) {
					Banner banner = banners.get(position);
					ActionUtil.startBanner(getContext(), banner);
				}
			}
		});
		expCalendarView = (ExpCalendarView) findViewById(R.id.calendar_exp);
		YearMonthTv = (TextView) findViewById(R.id.main_YYMM_Tv);
		// Calendar.MONTH counts from zero, hence the +1: January (0) prints as 01 after the year
		// and a dot.
		YearMonthTv.setText(String.format("%d.%02d", Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH) + 1));

		expCalendarView.setOnDateClickListener(new OnDateClickListener() {
			@Override
			public void onDateClick(View view, DateData date) {
				date.getMonthString();
			}
		}).setOnMonthScrollListener(new OnMonthScrollListener() {
			@Override
			public void onMonthChange(int year, int month, int direction) {
				// Here the month is used as the listener gives it, with no +1.
				YearMonthTv.setText(String.format("%d.%02d", year, month));
			}
			@Override
			public void onMonthScroll(float positionOffset) {

			}
		});
		expCalendarView.travelTo(CurrentCalendar.getCurrentDateData());
	}

	@Override
	public void initData() {
		getService().getBanners(getGetParams(), new CallBack<BaseResponse<List<Banner>>>() {
			@Override
			public void onSuccess(BaseResponse<List<Banner>> resp) {
				// A response that is not a success leaves the carousel unchanged.
				if (resp.isSucc()) {
					banners = resp.getData();
					updateBanner();
				}
			}

			@Override
			public void onError(WaspError error) {
			}
		});
		getService().getProfile(getGetParams(), new CallBack<BaseResponse<ProfileResp>>() {
			@Override
			public void onSuccess(BaseResponse<ProfileResp> resp) {
				if (resp.isSucc()) {
					Map<String, String> treatTime = resp.getData().getTreatTime();
					// A new map replaces the old one; a weekday missing from treatTime is stored
					// with a null value.
					map=new HashMap<>();
					map.put(1,treatTime.get("mon"));
					map.put(2,treatTime.get("tue"));
					map.put(3,treatTime.get("wed"));
					map.put(4,treatTime.get("thu"));
					map.put(5,treatTime.get("fri"));
					map.put(6,treatTime.get("sat"));
					map.put(7,treatTime.get("sun"));
					expCalendarView.setExtraData(map);
				}
			}

			@Override
			public void onError(WaspError error) {

			}
		});

	}

	private void updateBanner() {
		if (!isEmpty(banners)) {
			List<String> imgesUrl = new ArrayList<>();
			for (Banner banner : banners) {
				imgesUrl.add(banner.getImgUrl());
			}
			// Does nothing for a null or empty list, so the carousel keeps its current images.
			flybanner.setImagesUrl(imgesUrl);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.moring_and_afternoon:
				// Without loaded treatment times the tap does nothing.
				if(map!=null){
					Intent intent = new Intent(getActivity(), TimeManagerActivity.class);
					TreatTimeMap myMap = new TreatTimeMap();
					myMap.setMap(map);
					Bundle bundle = new Bundle();
					// Wraps the map in a TreatTimeMap so the whole map travels in the bundle as
					// one Serializable under the key "map".
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.next_month:
				// Moves the calendar one page forward; previous_time moves one page back.
				expCalendarView.setCurrentItem(expCalendarView.getCurrentItem() + 1);
				break;
			case R.id.previous_time:
				expCalendarView.setCurrentItem(expCalendarView.getCurrentItem() - 1);
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the register in getCustomView, so a recreated view does not leave the fragment
		// registered twice.
		EventBus.getDefault().unregister(this);
	}
}
