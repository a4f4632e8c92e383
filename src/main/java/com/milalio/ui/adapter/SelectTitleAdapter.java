/*
 * Lists TitleBean names as rows and colors the text of the row at the selected index differently
 * from the rest. The base adapter holds the data. getView reads the selection on every bind.
 */
package com.milalio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalio.entity.TitleBean;

import java.util.List;

import net.milalio.surgery.R;

public class SelectTitleAdapter extends MYBaseAdapter<TitleBean> {

	// 视图构造器
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Defaults to 0 as an int field, so the first row is highlighted until setSelected says
	 * otherwise.
	 */
	int selected;

	public SelectTitleAdapter(List<TitleBean> datas, Context context) {
		mContext = context;
		super.setData(datas);
		inflater = LayoutInflater.from(mContext);
	}

	public class ViewHolder {
		TextView select_depart_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view, and the holder is cached in
		// the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_depart_item, null);
			holder.select_depart_tv = (TextView) convertView.findViewById(R.id.select_depart_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TitleBean bean = getItem(position);
		holder.select_depart_tv.setText(bean.getName());

		// Only the text color changes, and both branches set it so that recycled rows do not keep
		// a stale color.
		if (selected == position) {
			holder.select_depart_tv.setTextColor(mContext.getResources().getColor(R.color.left_classify_textN_color));
		} else {
			holder.select_depart_tv.setTextColor(mContext.getResources().getColor(R.color.left_classify_textP_color));
		}
		return convertView;
	}
	/**
	 * No refresh is triggered here, so the caller must notify the adapter afterward.
	 */
	public void setSelected(int position)
	{
		selected=position;
	}
}
