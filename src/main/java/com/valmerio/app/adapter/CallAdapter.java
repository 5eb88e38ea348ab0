/*
 * Lists KickModel entries as a date and a counter in the same three-column row layout the drug
 * list uses, with the middle column hidden. getView inflates and tags a row once, then refills it
 * on each call. The isPink flag, given at construction, picks the counter's text colour.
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

public class CallAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	ArrayList<KickModel> DbList;
	boolean isPink;

	static class ViewHolder {
		TextView btnText1;
		TextView btnText2;
		TextView btnText3;
	}

	public CallAdapter(Context context,
                       ArrayList<KickModel> DbList, boolean isPink) {
		this.mContext = context;
		this.DbList = DbList;
		this.isPink = isPink;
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
			convertView = mInflater.inflate(R.layout.add_drug_list_custom,
					null);
			holder.btnText1 = (TextView) convertView
					.findViewById(R.id.btntext1);
			holder.btnText2 = (TextView) convertView
					.findViewById(R.id.btntext2);
			holder.btnText3 = (TextView) convertView
					.findViewById(R.id.btntext3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KickModel model = DbList.get(position);
		// The date column is written only when the model's date is non-null and non-empty;
		// otherwise this call leaves the column as it is.
		if (model.getDate() != null
				&& model.getDate().length() > 0) {
			holder.btnText1.setText(model.getDate());
		}

		// The middle column is set GONE on every bind, so each row shows just the date and the
		// counter.
		holder.btnText2.setVisibility(View.GONE);
		// The colour is set only when a counter is present. An empty or null counter clears the
		// text and doesn't touch the colour.
		if (model.getCounter() != null
				&& model.getCounter().length() > 0) {
			holder.btnText3.setText(model.getCounter());
			if (isPink){
				holder.btnText3.setTextColor(mContext.getResources().getColor(R.color.color_pink));
			}else{
				holder.btnText3.setTextColor(mContext.getResources().getColor(R.color.black));
			}

		} else {
			holder.btnText3.setText("");
		}

		return convertView;
	}
}
