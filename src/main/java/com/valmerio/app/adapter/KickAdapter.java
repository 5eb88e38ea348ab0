/*
 * Lists KickModel entries as a date and a counter in a two-column row layout. getView inflates a
 * row once, caches the two TextViews it looks up in a ViewHolder set as the row's tag, and refills
 * them on each call.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.KickModel;

import java.util.ArrayList;

public class KickAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<KickModel> DbList;
	static class ViewHolder {
		TextView btnText1;
		TextView btnText2;
		TextView btnText3;
	}

	public KickAdapter(Context context,
                       ArrayList<KickModel> DbList) {
		this.mContext = context;
		this.DbList = DbList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return DbList.size();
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
					R.layout.kicktracker_custom_list_custom, null);
			holder.btnText1 = (TextView) convertView
					.findViewById(R.id.btntext1);
			holder.btnText2 = (TextView) convertView
					.findViewById(R.id.btntext2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KickModel model=DbList.get(position);
		// The date is written only when non-null and non-empty; otherwise this call leaves the
		// date column unchanged.
		if (model.getDate()!= null
				&& model.getDate().length() > 0) {
			holder.btnText1.setText(model.getDate());
		}
		// On every bind the counter column is made visible and given the counter exactly as it is,
		// with none of the empty check the date gets.
		holder.btnText2.setVisibility(View.VISIBLE);
		holder.btnText2.setText(model.getCounter());
		return convertView;
	}
}
