/*
 * Shows a fixed array of strings, one per row, in a single-title row layout. getCount is the
 * array's length. getView writes mStrings[position] into the cached title view of a new or
 * recycled row.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;

public class LabAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	String mStrings[];

	static class ViewHolder {
		TextView btnLabTitle;
	}

	public LabAdapter(Context context, String mStrings[]) {
		this.mContext = context;
		this.mStrings = mStrings;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.custom_lab_list, null);
			holder.btnLabTitle = (TextView) convertView
					.findViewById(R.id.btnLabTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is set on every bind, so a recycled row always shows its current position's
		// string; position must stay below mStrings.length.
		holder.btnLabTitle.setText(mStrings[position]);

		return convertView;
	}

}
