/*
 * Lists the user's saved ultrasound tests by date and opens an entry form for a new or an existing
 * test. onCreateView wires the add button and loads the font and preferences. CheckDataBase then
 * reads the rows for the stored UserId into parallel id and date arrays and binds the dates to the
 * list. Tapping a row or the add button adds a FragmentUltraSoundTestData over this list in
 * content_frame_ultra; a row also passes isEdit and its id under "Key".
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.UtraSoundActivity;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;

public class FragmentUltraSoundTestMain extends Fragment implements View.OnClickListener {

	private View RootView;
	private ListView Ultra_dbList;
	private DataBaseWrapper myDb;
	/**
	 * Dates and Ides are parallel: index i of each comes from the same cursor row, and both stay
	 * null when the user has no tests.
	 */
	private String Dates[];
	private String Ides[];
	private LinearLayout btnBelow;
	Bundle args;
	private Typeface typeface;
	private SharedPreferences prefrences;

	@Override
	public void onAttach(Activity activity) {

		if (activity instanceof UtraSoundActivity) {
			((UtraSoundActivity) activity).toolbarTitle.setText(getString(R.string.ultra_sound_test));
		}

		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof UtraSoundActivity) {
			((UtraSoundActivity) getActivity()).toolbarTitle.setText(getString(R.string.ultra_sound_test));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RootView = inflater.inflate(R.layout.fragment_ultra_main, container, false);
		RootView.findViewById(R.id.btnUltraAdd).setOnClickListener(this);
		Ultra_dbList = (ListView) RootView.findViewById(R.id.Ultra_dbList);
		btnBelow = (LinearLayout) RootView.findViewById(R.id.btnBelow);
		myDb = new DataBaseWrapper(getActivity());
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		// prefrences must be ready before CheckDataBase, which reads UserId from it.
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		overrideFonts(getActivity(), RootView);
		CheckDataBase();
		args = getArguments();
		return RootView;
	}

	private void CheckDataBase() {
		// An unset UserId reads as 0.
		Cursor cr = myDb.getAllUltraTestList(prefrences.getInt("UserId", 0));
		Log.d("tag", "counter ::" + cr.getCount());
		if (cr.getCount() > 0) {
			Ides = new String[cr.getCount()];
			Dates = new String[cr.getCount()];
			int counter = 0;
			cr.moveToFirst();
			// The count is above zero here, so moveToFirst lands on a row and the do-while reads
			// it before advancing; with 3 rows, counter ends at 3 after filling indexes 0 to 2.
			do {
				Ides[counter] = cr.getString(cr.getColumnIndex("Id"));
				Dates[counter] = cr.getString(cr.getColumnIndex("Date"));
				counter++;
			} while (cr.moveToNext());
		}
		cr.close();
		// btnBelow is shown only when there is at least one date to list.
		if (Dates != null && Dates.length > 0) {
			btnBelow.setVisibility(View.VISIBLE);

			ArrayAdapter<String> datesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.ultra_list_db_custom,
					R.id.btnTestname, Dates);
			Ultra_dbList.setAdapter(datesAdapter);
		} else
			btnBelow.setVisibility(View.GONE);
		Ultra_dbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle arguments = new Bundle();
				FragmentUltraSoundTestData fragobj = new FragmentUltraSoundTestData();

				// The list position indexes straight into Ides, which works because the adapter
				// was built from Dates in the same order; position 1 passes the id from the second
				// cursor row.
				arguments.putBoolean("isEdit", true);
				// Put ID In here
				arguments.putString("Key", Ides[position]);
				fragobj.setArguments(arguments);
				// add, not replace, keeps this list under the form, and addToBackStack lets Back
				// remove the form.
				getFragmentManager().beginTransaction().add(R.id.content_frame_ultra, fragobj).addToBackStack(null)
						.commit();
			}
		});
	}

	/**
	 * Depth-first font walk: groups recurse into their children, TextViews get the typeface, and
	 * each call swallows its own exceptions.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnUltraAdd) {
			// No arguments are set here, so the form opens without isEdit or Key.
			FragmentUltraSoundTestData fragobj = new FragmentUltraSoundTestData();
			getFragmentManager().beginTransaction().add(R.id.content_frame_ultra, fragobj).addToBackStack(null)
					.commit();
		}
	}

}
