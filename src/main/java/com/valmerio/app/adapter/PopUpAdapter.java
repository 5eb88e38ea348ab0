/*
 * Supplies one row per string in Title for a popup list. Unlike the other adapters, it gets its
 * LayoutInflater inside getView, each time a new row has to be inflated, rather than in the
 * constructor. Recycled rows reuse the Holder stored on their tag.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;

public class PopUpAdapter extends BaseAdapter {

	private Context mContext;
	private String Title[];
	private LayoutInflater mInflater;

	public PopUpAdapter(Context context, String[] title) {
		this.mContext = context;
		this.Title = title;
	}

	static class Holder {
		TextView btntitle;
	};

	@Override
	public int getCount() {
		return Title.length;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.popup_layout_adapter,
					null);
			holder.btntitle = (TextView) convertView.findViewById(R.id.btnPopupTxt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The title is written on every bind, so position must be below Title.length.
		holder.btntitle.setText(Title[position]);

		return convertView;
	}

}
