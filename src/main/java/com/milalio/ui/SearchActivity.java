/*
 * Runs a keyword search screen. It hosts a ReserveFragment created with type "search". When the
 * keyboard's search action fires with non-blank text, it hands the trimmed keyword to that
 * fragment's refresh and hides the keyboard. The toolbar is hidden, and a cancel button closes the
 * activity.
 */
package com.milalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.ui.fragment.ReserveFragment;

import net.milalio.surgery.R;

public class SearchActivity extends BaseActivity {
	View view;
	private EditText search_edit;
	private ReserveFragment fragment;
	@Override
	protected View getCustomView() {
		view = LayoutInflater.from(this).inflate(R.layout.search, null);
		return view;
	}

	@Override
	protected void initView() {
		tb.setVisibility(View.GONE);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setFocusable(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("type", "search");
		// Kept in a field because doSearch later calls refresh on this same instance.
		fragment = (ReserveFragment) Fragment.instantiate(this, ReserveFragment.class.getName(),bundle);
		fragmentTransaction.add(R.id.reserve_relative, fragment);
		fragmentTransaction.commit();
		fragment.setXRecyclerViewListener(new ReserveFragment.XRecyclerViewListener() {
			@Override
			public void getRecyclerView(XRecyclerView xRecyclerView) {
			}
		});
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled, and it is consumed by returning true. Other
				// actions return false so the default editor handling still runs. Blank or
				// whitespace-only input shows a toast instead of searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (isEmpty(search_edit.getText().toString().trim())) {
						showCustomToast("关键字不能为空");
					} else {
						doSearch();
					}
					return true;
				}
				return false;
				
			}
		});

		findViewById(R.id.cancel_search)
		.setVisibility(View.VISIBLE);
		findViewById(R.id.cancel_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}
/**
 * 隐藏键盘
 */
	private void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void doSearch() {
			// The keyword is trimmed again here, matching the emptiness check. The first three
			// arguments are passed as -1 and the last as true.
			fragment.refresh(-1, -1, -1, search_edit.getText().toString().trim(), true);
			hideSoftInput();
		
	}

	

	@Override
	protected void initData() {

		hideEmptyView();
		hideLoadingView();
	}

}
