/*
 * Binds TrackerModel entries to the three-column add_drug_list_custom row, the same layout
 * AddDrugAdapter and CallAdapter inflate. The date goes to btnText1, the time to btnText2 and the
 * counter to btnText3. getView inflates and tags a row once, then refills all three columns on
 * each call.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.TrackerModel;

import java.util.ArrayList;

public class TrackerAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<TrackerModel> DbList;
	/**
	 * Caches the three column views on the row's tag so that rebinding a recycled row skips the
	 * lookups.
	 */
	static class ViewHolder {
		TextView btnText1;
		TextView btnText2;
		TextView btnText3;
	}


	public TrackerAdapter(Context context,
                          ArrayList<TrackerModel> DbList) {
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

	/**
	 * Unlike CallAdapter, this method never changes btnText2's visibility, so the middle column
	 * stays as the inflated layout defines it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_drug_list_custom,
					null);
			holder.btnText1 = (TextView) convertView.findViewById(R.id.btntext1);
			holder.btnText2 = (TextView) convertView.findViewById(R.id.btntext2);
			holder.btnText3 = (TextView) convertView.findViewById(R.id.btntext3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrackerModel model=DbList.get(position);

		// Each of the three fields shows its value when it is non-null and non-empty, else stays blank.
		if (model.getDate()!= null && model.getDate().length() > 0) {
			holder.btnText1.setText(model.getDate());
		} else {
			holder.btnText1.setText("");
		}

		if (model.getTime() != null && model.getTime().length() > 0) {
			holder.btnText2.setText((model.getTime()));
		} else {
			holder.btnText2.setText("");
		}

		if (model.getCounter() != null
				&& model.getCounter().length() > 0) {
			holder.btnText3.setText(model.getCounter());
		} else {
			holder.btnText3.setText("");
		}

		return convertView;
	}
}
