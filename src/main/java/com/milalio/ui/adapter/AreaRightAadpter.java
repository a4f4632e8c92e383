/*
 * Adapter for the right-hand area column; each row shows only the area's name and does not mark a
 * selected row.
 */
package com.milalio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalio.entity.AreaBean;

import java.util.List;

import net.milalio.surgery.R;

/**
 * List adapter for the right-hand area column: one row per area showing its name.
 */
public class AreaRightAadpter extends MYBaseAdapter<AreaBean> {

	private LayoutInflater inflater;

	public AreaRightAadpter(Context context, List<AreaBean> datas) {
		// The list goes to the base adapter, which getItem reads from.
		super.setData(datas);
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
		TextView select_depart_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is none to recycle; a recycled row brings its holder
		// back through the tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_depart_item, null);
			holder.select_depart_tv = (TextView) convertView.findViewById(R.id.select_depart_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.select_depart_tv.setText(getItem(position).getName());
		return convertView;
	}
}
