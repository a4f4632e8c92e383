/*
 * Pages through a String array with a FragmentStatePagerAdapter and adds one trailing loading page
 * while more data may exist. The subclass builds the data pages through getItemFragment. When the
 * loading page's activity is created, it asks for more data by calling requestNext, unless a
 * request is already under way. If the end has been reached instead, it removes itself. The
 * subclass must call notifyDataRequestFinished when a request ends. That call clears the loading
 * flag and refreshes the pager. Loading fragments report POSITION_NONE, so the pager rebuilds that
 * slot.
 */
package com.milalio.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class EndlessViewPagerAdapter<T> extends
		FragmentStatePagerAdapter {

	/**
	 * Pages 0 to length-1 are built from these entries, and the index equal to length is the
	 * loading page.
	 */
	private String[] mList;
	private int mLoadingLayoutID;
	private ViewPager mViewPager;
	/**
	 * isEnd removes the loading page from the count, and isLoading stops a second request while
	 * one is outstanding.
	 */
	private boolean isEnd, isLoading;

	private Fragment getObjFragment(int position, Object obj) {
		return getItemFragment(position, (T) obj);
	}

	public EndlessViewPagerAdapter(FragmentManager fm, ViewPager vPager,
			String[] list, int loadingLayoutID) {
		super(fm);
		mList = list;
		mLoadingLayoutID = loadingLayoutID;
		mViewPager = vPager;
	}

	public String[] getDataList() {
		return mList;
	}

	@Override
	public Fragment getItem(int position) {
		return EndlessViewPagerLoadingFragment.getInstance(this, position);
	}

	private int getLoadingLayoutID() {
		return mLoadingLayoutID;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop the loading fragment after
		// notifyDataSetChanged, so that index is rebuilt through getItem. Other fragments keep the
		// superclass result.
		return object instanceof EndlessViewPagerLoadingFragment ? POSITION_NONE
				: super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		// For example, 5 entries with isEnd false give 6 pages, and page 5 is the loading page.
		return isEnd ? mList.length : mList.length + 1;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	private void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean shoudRequestNext() {
		return !isEnd && !isLoading;
	}

	protected abstract void requestNext();

	private void destroyItem(int position, Fragment fragment) {
		destroyItem(mViewPager, position, fragment);
	}

	private void doRequest() {
		// The loading flag is set before requestNext so that a loading page created in the
		// meantime sees shoudRequestNext as false.
		setLoading(true);
		requestNext();
	}

	/**
	 * Must be called after each requestNext, whatever its outcome, or shoudRequestNext stays false
	 * and no further request is made.
	 */
	public void notifyDataRequestFinished() {
		setLoading(false);
		notifyDataSetChanged();
	}

	protected abstract Fragment getItemFragment(int position, T obj);

	public static class EndlessViewPagerLoadingFragment extends Fragment {

		private static final String INDEX_KEY = "__index";
		private int index;
		/**
		 * Static, so every loading fragment shares it. It holds the adapter from the latest
		 * getInstance call.
		 */
		private static EndlessViewPagerAdapter<?> mAdapter;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// With no adapter recorded, the fragment does nothing.
			if (mAdapter != null) {
				index = getArguments().getInt(INDEX_KEY);
				// Once isEnd is set, the loading page destroys itself, and the refresh lets
				// getCount drop to the array length.
				if (mAdapter.isEnd) {
					mAdapter.destroyItem(index, this);
					mAdapter.notifyDataSetChanged();
				} else {
					if (mAdapter.shoudRequestNext())
						mAdapter.doRequest();
				}
			}
		}

		private static Fragment getInstance(EndlessViewPagerAdapter<?> adapter,
				int index) {
			mAdapter = adapter;
			// With 5 entries, index 3 goes to getObjFragment, which casts the array entry to T.
			// Index 5 gets a new loading fragment that carries its index in its arguments.
			return index < adapter.getDataList().length ? adapter
					.getObjFragment(index, adapter.getDataList()[index])
					: newInstance(index);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// A layout ID of 0 or less falls back to Fragment's default view.
			return mAdapter != null && mAdapter.getLoadingLayoutID() > 0 ? inflater
					.inflate(mAdapter.getLoadingLayoutID(), null) : super
					.onCreateView(inflater, container, savedInstanceState);
		}

		private static Fragment newInstance(int index) {
			Bundle bundle = new Bundle();
			bundle.putInt(INDEX_KEY, index);
			Fragment fragment = new EndlessViewPagerLoadingFragment();
			fragment.setArguments(bundle);
			return fragment;
		}
	}

}
