/*
 * Lets the user pick a booking day and a half-day slot on a month calendar, then returns the
 * choice to the caller. A weekday schedule passed as the TreatTime JSON extra is loaded in
 * onResume into a map keyed 1 (Monday) to 7 (Sunday), and the same map is handed to the calendar.
 * Tapping a date rejects today, earlier days and days whose schedule value is "0". Otherwise a
 * MoringAndAfterDialog opens with that value, and confirming a slot sets RESULT_OK with a
 * final_time extra made of the date, a space and the slot, then finishes.
 */
package com.milalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.milalio.ui.fragment.MoringAndAfterDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milalio.surgery.R;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class SelectReserveActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton moring_and_afternoon, next_month, previous_time;
	private ExpCalendarView expCalendarView;
	private TextView YearMonthTv;
	private String final_time;
	MoringAndAfterDialog alertDialog;
	/**
	 * Maps the weekday number from dayForWeek to its schedule value. It stays empty when no
	 * TreatTime extra is given, and every lookup then returns null.
	 */
	Map<Integer, String> map = new HashMap<Integer, String>();
	@Override
	protected View getCustomView() {

		return getLayoutInflater().inflate(R.layout.act_select_reserve_time, null);
	}

	@Override
	protected void initView() {
		tb.setVisibility(View.GONE);
		moring_and_afternoon = (ImageButton) findViewById(R.id.moring_and_afternoon);
		next_month = (ImageButton) findViewById(R.id.next_month);
		previous_time = (ImageButton) findViewById(R.id.previous_time);
		moring_and_afternoon.setOnClickListener(SelectReserveActivity.this);
		next_month.setOnClickListener(SelectReserveActivity.this);
		previous_time.setOnClickListener(SelectReserveActivity.this);
		expCalendarView = (ExpCalendarView) findViewById(R.id.calendar_exp);
		YearMonthTv = (TextView) findViewById(R.id.main_YYMM_Tv);
		// Calendar.MONTH is zero-based, hence the +1. The month is printed with two digits after
		// the year and a dot.
		YearMonthTv.setText(String.format("%d.%02d", Calendar.getInstance()
				.get(Calendar.YEAR), Calendar.getInstance()
				.get(Calendar.MONTH) + 1));
		expCalendarView.setOnDateClickListener(new OnDateClickListener() {

			@Override
			public void onDateClick(View view, final DateData date) {
				
				// isAfterToday and dayForWeek parse this string with the pattern yyyy.MM.dd, and it
				// also becomes the prefix of final_time.
				final String str_format = date.getYear()+"."+date.getMonthString()+"."+date.getDayString();
				if (!isAfterToday(str_format)) {
					Toast.makeText(SelectReserveActivity.this, "请选择今天之后的预约时间", Toast.LENGTH_SHORT).show();
				} else {
					int week = dayForWeek(str_format);
					// A null value (no schedule loaded) is not "0", so the dialog still opens and
					// receives null as reserveType.
					String reserveType = map.get(week);
					if ("0".equals(reserveType)) {
						Toast.makeText(SelectReserveActivity.this, "您选择的时间不可预约", Toast.LENGTH_SHORT).show();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("reserveType", reserveType);
						alertDialog = (MoringAndAfterDialog) Fragment.instantiate(SelectReserveActivity.this, MoringAndAfterDialog.class.getName(), bundle);
					alertDialog.setAlertDialogFragmentListener(new MoringAndAfterDialog.AlertDialogFragmentListener() {
							@Override
							public void onClick(View view,
									String moring, String after) {
								if (view.getId() == R.id.tv_confirm) {
									if (moring.equals("")
											&& after.equals("")) {
										Toast.makeText(
												SelectReserveActivity.this,
												"请选择具体的预约时间",
												Toast.LENGTH_SHORT).show();
									}else {
										// When both slots are given, the morning one wins. The
										// chosen text is appended after a space to the yyyy.MM.dd
										// date.
										if (!moring.equals("")) {
											final_time = str_format
													+ " "
													+ moring;
										} else {
											final_time = str_format
													+ " "
													+ after;
										}
										alertDialog.getDialog().dismiss();
										Intent intent = new Intent();
										intent.putExtra("final_time", final_time);
										setResult(RESULT_OK, intent);
										finish();
									}
								} else {
									
									// Any view other than tv_confirm just closes the dialog and
									// leaves the activity open.
									alertDialog.getDialog().dismiss();
								}

							}
						});
					alertDialog.show(getSupportFragmentManager(), "MoringAndAfterDialog");
					}
				}
			}
		}).setOnMonthScrollListener(new OnMonthScrollListener() {
			@Override
			public void onMonthScroll(float positionOffset) {
			}

			@Override
			public void onMonthChange(int year, int month, int day) {
				// The month from this callback is printed as given, without the +1 applied to
				// Calendar.MONTH for the initial header.
				YearMonthTv.setText(String.format("%d.%02d", year, month));
			}
		});
	}
	@Override
	protected void initData() {
		hideEmptyView();
		hideLoadingView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilt on every resume from the same intent extra. The JSON keys mon through sun are
		// stored under 1 through 7 to match dayForWeek.
		String treatTime = getIntent().getStringExtra("TreatTime");
		if(!isEmpty(treatTime)){
			Gson gson = new Gson();
			Map<String, String> byWeekday = gson.fromJson(treatTime, Map.class);
			map = new HashMap<Integer, String>();

			map.put(1, byWeekday.get("mon"));
			map.put(2, byWeekday.get("tue"));
			map.put(3, byWeekday.get("wed"));
			map.put(4, byWeekday.get("thu"));
			map.put(5, byWeekday.get("fri"));
			map.put(6, byWeekday.get("sat"));
			map.put(7, byWeekday.get("sun"));
			
			expCalendarView.setExtraData(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_month:
			// Paging moves the calendar one month by changing its current item index. The
			// morning-and-afternoon button falls to default and does nothing here.
			expCalendarView.setCurrentItem(expCalendarView.getCurrentItem() + 1);
			break;
		case R.id.previous_time:
			expCalendarView.setCurrentItem(expCalendarView.getCurrentItem() - 1);
			break;
		default:
			break;
		}
	}

	private boolean isAfterToday(String myString) {
		Date nowdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		Date date;
		try {
			// The string parses to midnight of that day, so only days after today pass, because
			// today's midnight is already before now. A string that fails to parse yields false.
			date = sdf.parse(myString);
			if(date.after(nowdate)){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	public int dayForWeek(String pTime){
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Calendar cal = Calendar.getInstance();
		try {
			
			cal.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayForWeek ;
		// Calendar numbers Sunday 1 through Saturday 7, and this shifts it to Monday 1 through
		// Sunday 7, e.g. Wednesday 4 becomes 3 and Sunday 1 becomes 7. On a parse failure cal
		// keeps the current time, so today's weekday is returned.
		if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			dayForWeek = 7;
		}else{
			dayForWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
		}
		
		return dayForWeek;
	}
}
