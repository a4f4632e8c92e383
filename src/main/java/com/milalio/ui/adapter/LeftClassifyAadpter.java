/*
 * Lists the names of Section entries as the rows of a left-hand column and highlights the row
 * whose index was last given to setSelected. The base adapter stores the data. getView swaps
 * background, text color and icon visibility according to the selected index.
 */
package com.milalio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.entity.Section;

import java.util.List;

import net.milalio.surgery.R;

public class LeftClassifyAadpter extends MYBaseAdapter<Section> {

	private Context context;
	/**
	 * Starts at -1, which matches no row, so nothing is highlighted before the first setSelected.
	 */
	private int selected=-1;

	public LeftClassifyAadpter(List<Section> datas, Context context) {
		super.setData(datas);
		this.context = context;
	}

	public class ViewHolder {
		TextView tv_classify;
		ImageView iv_classify;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated only when the list offers no recycled view, and its holder is
		// stored as the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.left_classify_item, null);
			holder.tv_classify = (TextView) convertView
					.findViewById(R.id.tv_classify);
			holder.iv_classify = (ImageView) convertView
					.findViewById(R.id.iv_classify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Section classify = getItem(position);
		holder.tv_classify.setText(classify.getName());

		// Every property is written in both branches, because a recycled view may still carry the
		// highlighted look from another row.
		if (selected ==position) {
			holder.tv_classify.setBackgroundColor(context.getResources()
					.getColor(R.color.left_classify_textN_color_background));
			holder.tv_classify.setTextColor(context.getResources()
					.getColor(R.color.left_classify_textN_color));
			holder.iv_classify.setVisibility(View.VISIBLE);
		} else {
			holder.tv_classify.setBackgroundColor(context.getResources()
					.getColor(R.color.background_color));
			holder.tv_classify.setTextColor(context.getResources()
					.getColor(R.color.left_classify_textP_color));
			holder.iv_classify.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Only stores the index. The caller has to call notifyDataSetChanged for the rows to be
	 * redrawn.
	 */
	public void setSelected(int poistion) {
		selected=poistion;
	}
}
