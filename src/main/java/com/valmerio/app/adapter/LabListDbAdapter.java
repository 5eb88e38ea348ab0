/*
 * Lists LabListDbModel records as a test name and test date pair. getView inflates a row once and
 * keeps its two TextViews in a ViewHolder on the row's tag. On each call it copies the model's
 * name and date into them.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.LabListDbModel;

import java.util.ArrayList;

public class LabListDbAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<LabListDbModel> DbList;
	static class ViewHolder {
		TextView btnLabTitle;
		TextView btnLabdate;
	}

	public LabListDbAdapter(Context context,
                            ArrayList<LabListDbModel> DbList) {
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
					R.layout.lab_list_db_custom, null);
			// The holder's fields read the layout ids btnTestname and btnTestdate, not ids named
			// after the holder fields.
			holder.btnLabTitle = (TextView) convertView
					.findViewById(R.id.btnTestname);
			holder.btnLabdate = (TextView) convertView
					.findViewById(R.id.btnTestdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LabListDbModel model=DbList.get(position);
		// Both values are copied as they are, with no null or empty check. They are written on
		// every bind, so a recycled row shows only the current record.
		holder.btnLabTitle.setText(model.getTestName());
		holder.btnLabdate.setText(model.getTestDate());
		
		return convertView;
	}
}
