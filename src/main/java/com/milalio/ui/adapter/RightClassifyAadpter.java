package com.milalio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalio.entity.Section;

import java.util.List;

import net.milalio.surgery.R;

/**
 * List adapter for the right-hand section column that colours at most one selected row.
 */
public class RightClassifyAadpter extends MYBaseAdapter<Section> {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted. The index is kept when setData swaps the list.
	 */
	private int selected = -1;

	public RightClassifyAadpter(Context context, List<Section> datas) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_depart_item, null);
			holder.select_depart_tv = (TextView) convertView.findViewById(R.id.select_depart_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.select_depart_tv.setText(getItem(position).getName());

		// Both branches set the colour, so a recycled row does not keep another row's highlight.
		if (selected == position) {
			holder.select_depart_tv.setTextColor(mContext.getResources().getColor(R.color.left_classify_textN_color));
		} else {
			holder.select_depart_tv.setTextColor(mContext.getResources().getColor(R.color.left_classify_textP_color));
		}
		return convertView;
	}

	/**
	 * Stores the index and refreshes the rows, so the caller need not notify.
	 */
	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}
}
