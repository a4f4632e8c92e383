/*
 * Keeps a list of items for a ListView-style adapter and refreshes observers whenever the list is
 * replaced, extended or shortened; subclasses supply only getView.
 */
package com.milalio.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MYBaseAdapter<T> extends BaseAdapter {
	
	/**
	 * Starts out null, and count and item lookups treat null as an empty list.
	 */
	private List<T> lst;

	public List<T> getList() {
		return lst;
	}

	public void setData(List<T> data) {
		this.lst = data;
		notifyDataSetChanged();
	}
	
	public void addData(List<T> data) {
		// Null or empty input returns at once without any refresh.
		if (data == null || data.size() == 0) {
			return;
		}
		
		if (lst == null)
			lst = new ArrayList<T>();
		
		lst.addAll(data);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		lst.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lst == null ? 0 : lst.size();
	}

	@Override
	public T getItem(int position) {
		// Returns null only when no list is set, and an out-of-range position still throws.
		return lst==null ? null : lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public abstract View getView(int position, View convertView,
			ViewGroup parent);

}
