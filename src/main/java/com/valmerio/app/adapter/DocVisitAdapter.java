/*
 * Fills a five-column row for each DoctorsVisitmodel: visit date, week, pressure, weight and
 * next-week value. getView inflates and tags a row once, then rewrites all five columns on every
 * call. Each field falls back to a default when it is null or empty: an empty string for the date
 * and next week, and "0" for week and weight. When isEnglish is false, the four outer columns are
 * reversed around the middle pressure column: the date goes to btnDoc5, the week to btnDoc4, the
 * weight to btnDoc2 and the next week to btnDoc1.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.DoctorsVisitmodel;

import java.util.ArrayList;

public class DocVisitAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<DoctorsVisitmodel> DocList;
	private boolean isEnglish;

	/**
	 * The five holder views map one-to-one to the layout ids btnDoc1 to btnDoc5 and are kept as
	 * the row's tag.
	 */
	static class ViewHolder {
		TextView btnDoc1;
		TextView btnDoc2;
		TextView btnDoc3;
		TextView btnDoc4;
		TextView btnDoc5;
	}

	public DocVisitAdapter(Context context, ArrayList<DoctorsVisitmodel> DocList, boolean isEnglish) {
		this.mContext = context;
		this.DocList = DocList;
		this.isEnglish = isEnglish;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return DocList.size();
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
					R.layout.doctors_visit_list_custom, null);

			holder.btnDoc1 = (TextView) convertView
					.findViewById(R.id.btnDoc1);
			holder.btnDoc2 = (TextView) convertView
					.findViewById(R.id.btnDoc2);
			holder.btnDoc3 = (TextView) convertView
					.findViewById(R.id.btnDoc3);
			holder.btnDoc4 = (TextView) convertView
					.findViewById(R.id.btnDoc4);
			holder.btnDoc5 = (TextView) convertView
					.findViewById(R.id.btnDoc5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoctorsVisitmodel model = DocList.get(position);

		if (isEnglish) {

			if (model.getDocVisitDate() != null && model.getDocVisitDate().length() > 0) {
				holder.btnDoc1.setText(model.getDocVisitDate());

			} else {
				holder.btnDoc1.setText("");
			}

		} else {

			if (model.getDocVisitDate() != null && model.getDocVisitDate().length() > 0) {
				holder.btnDoc5.setText(model.getDocVisitDate());
			} else {
				holder.btnDoc5.setText("");
			}

		}

		// In the non-English branch, the week lands in btnDoc4, the column the English layout uses
		// for weight.
		if (isEnglish) {

			if (model.getDocWeek() != null && model.getDocWeek().length() > 0) {
				holder.btnDoc2.setText(model.getDocWeek());
			} else {
				holder.btnDoc2.setText("0");
			}

		} else {

			if (model.getDocWeek() != null && model.getDocWeek().length() > 0) {
				holder.btnDoc4.setText(model.getDocWeek());
			} else {
				holder.btnDoc4.setText("0");
			}

		}

		// The pressure column is btnDoc3 in both languages and joins the two readings with a slash
		// only when both are present. "120" and "80" give "120/80", only "120" gives "120", only
		// "80" gives "80", and neither gives a bare "/".
		if (model.getDocPressure() != null
				&& model.getDocPressure().length() > 0) {

			if (model.getDocPressure2() != null
					&& model.getDocPressure2().length() > 0) {
				holder.btnDoc3.setText(model.getDocPressure()
						+ "/" + model.getDocPressure2());
			} else {
				holder.btnDoc3.setText(model.getDocPressure());
			}

		} else if (model.getDocPressure2() != null
				&& model.getDocPressure2().length() > 0) {
			holder.btnDoc3.setText(model.getDocPressure2());
		} else {
			holder.btnDoc3.setText("/");
		}


		// In the non-English branch, the weight lands in btnDoc2, the column the English layout
		// uses for the week.
		if (isEnglish) {

			if (model.getDocweight() != null && model.getDocweight().length() > 0) {
				holder.btnDoc4.setText(model.getDocweight());
			} else {
				holder.btnDoc4.setText("0");
			}

		} else {

			if (model.getDocweight() != null && model.getDocweight().length() > 0) {
				holder.btnDoc2.setText(model.getDocweight());
			} else {
				holder.btnDoc2.setText("0");
			}

		}


		if (isEnglish) {

			if (model.getDocNextWeek() != null && model.getDocNextWeek().length() > 0) {
				// The next-week column shows a value only when one is present.
				holder.btnDoc5.setText(model.getDocNextWeek());
			} else {
				holder.btnDoc5.setText("");
			}

		} else {

			if (model.getDocNextWeek() != null && model.getDocNextWeek().length() > 0) {
				holder.btnDoc1.setText(model.getDocNextWeek());
			} else {
				holder.btnDoc1.setText("");
			}

		}

		return convertView;
	}
}
