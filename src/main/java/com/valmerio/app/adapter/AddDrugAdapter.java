/*
 * Binds a list of DrugsModel entries into a three-column row, using a ViewHolder stored as each
 * row's tag so a recycled row skips the view lookups. getView refills every column on each call.
 * The isEnglish flag, fixed at construction, decides which outer column gets the name and which
 * gets the date. The middle column always gets a status string chosen from the model's four time
 * flags.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.DrugsModel;

import java.util.ArrayList;

public class AddDrugAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<DrugsModel> DbList;
	/**
	 * Caches the row's three columns; btnText1 and btnText3 are the outer columns that swap
	 * contents with the language flag.
	 */
	static class ViewHolder {
		TextView btnText1;
		TextView btnText2;
		TextView btnText3;
	}
	boolean isEnglish;
	private SharedPreferences prefrences;

	public AddDrugAdapter(Context context,
                          ArrayList<DrugsModel> DbList, boolean isEnglish) {
		this.mContext = context;
		this.DbList = DbList;
		this.isEnglish = isEnglish;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return DbList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so the model can't be
		// fetched back through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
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

		DrugsModel model=DbList.get(position);
		// Name and date columns are mirrored when the language is not English
		if (isEnglish) {
			if (model.getDrugName()!= null
					&& model.getDrugName().length() > 0) {
				holder.btnText1.setText(model.getDrugName());
			} else {
				holder.btnText1.setText("");
			}
		} else {
			if (model.getDrugName()!= null
					&& model.getDrugName().length() > 0) {

				holder.btnText3.setText(model.getDrugName());
			} else {
				holder.btnText3.setText("");
			}

		}
		// The status depends on how many of time1 to time4, in order, equal "false" ignoring case,
		// with a null or empty flag counting as not false. If time1 isn't "false", the result is
		// txtdoc_1; if only time1 is, txtdoc_2; if time1 and time2 are but time3 isn't, txtdoc_3.
		// If the first three are, the result is txtdoc_4 when time4 isn't and txtdoc_3 when it is.
		// For example, "false", "FALSE", "yes" gives txtdoc_3.
		if (model.getTime1() != null
				&& model.getTime1().length() > 0 && model.getTime1().equalsIgnoreCase("false")) {
			if (model.getTime2() != null
					&& model.getTime2().length() > 0 && model.getTime2().equalsIgnoreCase("false")) {
				if (model.getTime3() != null
						&& model.getTime3().length() > 0 && model.getTime3().equalsIgnoreCase("false")) {
					if (model.getTime4() != null
							&& model.getTime4().length() > 0 && model.getTime4().equalsIgnoreCase("false")) {
						holder.btnText2.setText(mContext.getResources().getString(R.string.txtdoc_3));
					} else {
						holder.btnText2.setText(mContext.getResources().getString(R.string.txtdoc_4));
					}

				} else {
					holder.btnText2.setText(mContext.getResources().getString(R.string.txtdoc_3));
				}


			} else {
				holder.btnText2.setText(mContext.getResources().getString(R.string.txtdoc_2));
			}
		} else {
			holder.btnText2.setText(mContext.getResources().getString(R.string.txtdoc_1));
		}

		// Every branch writes the date column, even if only with an empty string, so a recycled
		// row can't keep the previous item's date.
		if (isEnglish) {
			if (model.getDate()!= null
					&& model.getDate().length() > 0) {
				holder.btnText3.setText(model.getDate());
			} else {
				holder.btnText3.setText("");
			}
		} else {
			if (model.getDate()!= null
					&& model.getDate().length() > 0) {
				holder.btnText1.setText(model.getDate());
			} else {
				holder.btnText1.setText("");
			}

		}

		return convertView;
	}
}
