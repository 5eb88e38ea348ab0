/*
 * Runs a fetal kick counter. Each tap on the movement button raises the shared static
 * Constants.MovementCounter and saves it under the "movement" preference, so the count survives
 * leaving the screen. When the count reaches 10, a dated row goes into the local database for the
 * stored "UserId" and a popup appears. A JSON-RPC request is also sent through ApiHelper, and its
 * onSuccess and onError callbacks close the progress dialog that the request opened. Past sessions
 * are read from the database into the list when the view is built and again when the popup is
 * confirmed.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmerio.app.R;
import com.valmerio.app.TrackerActivity;
import com.valmerio.app.adapter.KickAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.KickModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentKickTracker extends Fragment implements View.OnClickListener, ApiHelper.ApiCallBack{

	private TextView btnMovement, btnCounter ;
	private ImageView imgInfo;
	private View rootView;
	private Typeface typeface;
	private SharedPreferences prefrences;
	private DataBaseWrapper myDb;
	private ProgressDialog dialog;
	private ArrayList<KickModel> trackList;
	private ListView listTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The "isEnglish" preference picks the layout, and false or missing picks the
		// Arabic-suffixed one. Both layouts must therefore carry the view ids that initView looks
		// up.
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		if (prefrences.getBoolean("isEnglish", false)) {
			rootView = inflater.inflate(R.layout.fragment_kick_tracker, container, false);
		}else {
			rootView = inflater.inflate(R.layout.fragment_kick_tracker_arb, container, false);
		}
		
		myDb = new DataBaseWrapper(getActivity());
		// overrideFonts applies this font to every TextView, so it must be loaded before that call
		// below.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// saveFetalMovement and the ApiHelper callbacks share this dialog: it is shown when a
		// request is sent and dismissed on either outcome.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");

		initView();


		overrideFonts(getActivity(), rootView);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof TrackerActivity) {
			TrackerActivity trackerActivity = (TrackerActivity) activity;
			trackerActivity.getSupportActionBar().show();
			trackerActivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.kTracker));
		}
	}

	@Override
	public void onResume() {
		// Returning from the detail screen pops the back stack and resumes this fragment, so the
		// title set in onAttach is set again.
		if (getActivity() instanceof TrackerActivity) {
			((TrackerActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.kTracker));
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    item.getItemId();
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks the view tree depth-first, recursing into each ViewGroup and setting the loaded
	 * typeface on each TextView. An exception stops the walk silently, so later views keep their
	 * layout font.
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

	/**
	 * Findout id's
	 */
	private void initView() {
		listTracker = (ListView) rootView.findViewById(R.id.listMovements);
		imgInfo = (ImageView) rootView.findViewById(R.id.imgInfo);

		btnMovement = (TextView) rootView.findViewById(R.id.btnMovement);
		btnCounter = (TextView) rootView.findViewById(R.id.btnCounter);

		btnMovement.setOnClickListener(this);
		imgInfo.setOnClickListener(this);

		// Restores the count from "movement" while a session is under way (1 to 9); after a stored
		// session of 10 the count starts again from 0. At 10 or more the counter view is disabled,
		// 1 to 9 shows Constants.MovementCounter, and 0 or a missing value leaves the layout text.
		Constants.MovementCounter = prefrences.getInt("movement", 0) % 10;
		if (prefrences.getInt("movement", 0) > 0) {
			if (prefrences.getInt("movement", 0) >= 10) {
				btnCounter.setEnabled(false);
			}else {
				btnCounter.setText(Constants.MovementCounter+"");
			}
		}
		GetAndSetData();
	}

	@Override
	public void onClick(View v) {
		// The info icon replaces this fragment and records the change on the back stack. Back then
		// returns here with a rebuilt view, which runs initView again.
		if (v.getId() == R.id.imgInfo) {
			FragmentFetusKickDetail fragmentTrackerChild = new FragmentFetusKickDetail();
			getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentTrackerChild).addToBackStack(null).commit();
		}else if (v.getId() == R.id.btnMovement) {
			// Taps after the count reaches 10 do nothing until the view is rebuilt and initView
			// resets the counter from the stored value.
			if (Constants.MovementCounter < 10) {
				Constants.MovementCounter++;

				// The count is committed before the 10 check, so leaving at 7 restores 7 next
				// time.
				SharedPreferences.Editor editor = prefrences.edit();
				editor.putInt("movement", Constants.MovementCounter);
				editor.commit();

				btnCounter.setText(Constants.MovementCounter+"");

				if (Constants.MovementCounter == 10) {
					Calendar c = Calendar.getInstance();

					int year = c.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, hence month + 1. A month index of 2 and day 5
					// become "-03-05" after the two-digit padding, giving a yyyy-MM-dd string.
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);

					KickModel kickModel = new KickModel();
					kickModel.setDate(year + "-" + String.format(Locale.US, "%02d", (month + 1)) + "-" + String.format(Locale.US, "%02d", day));
					kickModel.setCounter(Constants.MovementCounter+"");
					// The row is keyed by the "UserId" preference, or 0 when none is stored. It
					// appears in the list only after the popup's OK reloads GetAndSetData.
					myDb.InsertDataOnKick_Tracker(kickModel, prefrences.getInt("UserId", 0));
					SharePointOfViewDialog();

					saveFetalMovement(kickModel);
				}
			}
		}
	}

	/**
	 * Rebuilds trackList from the current user's kick rows, reading the "Date" and "Counter"
	 * columns. With no rows no adapter is set, so the list keeps what it showed before.
	 */
	private void GetAndSetData() {
		Cursor mCursor = myDb.getAllKick_Tracker(prefrences.getInt("UserId", 0));
		trackList = new ArrayList<>();
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				KickModel model = new KickModel();

				model.setDate(mCursor.getString(mCursor.getColumnIndex("Date")));
				model.setCounter(mCursor.getString(mCursor.getColumnIndex("Counter")));

				trackList.add(model);
			} while (mCursor.moveToNext());

			KickAdapter adapter = new KickAdapter(getActivity(), trackList);
			listTracker.setAdapter(adapter);
		}
		mCursor.close();
	}

	/**
	 * The popup is cancelable, and only the OK layout reloads the list. Closing it with Back
	 * leaves the new row unlisted until the next reload. Clearing FLAG_DIM_BEHIND leaves the
	 * screen behind the centred popup undimmed.
	 */
	private void SharePointOfViewDialog() {

		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.popup_survey);
		dialog.setCancelable(true);

		LinearLayout btnOk = (LinearLayout) dialog.findViewById(R.id.layOk);

		TextView title1 = (TextView) dialog.findViewById(R.id.btnShareTitle1);
		title1.setText(getActivity().getResources().getString(R.string.popup_move_title1));

		TextView title2 = (TextView) dialog.findViewById(R.id.btnShareTitle2);
		title2.setText(getActivity().getResources().getString(R.string.popup_move_title2));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GetAndSetData();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(params);
		dialog.show();

	}

	/**
	 * Builds a JSON-RPC 2.0 body of the form
	 * {"jsonrpc","method","params":{"token","data":{...}},"id":0} and posts it to
	 * Constants.SERVER_URL. Patient and pregnancy ids fall back to "0" when not stored.
	 */
	private void saveFetalMovement(KickModel model) {
		ApiHelper apiHelper = new ApiHelper(getActivity(), this);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("jsonrpc", "2.0");
			mainObj.put("method", "saveFetalMovement");

			JSONObject pararObj = new JSONObject();
			pararObj.put("token", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));

			JSONObject variablesObj = new JSONObject();
			variablesObj.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
			variablesObj.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
			variablesObj.put("fetal_movement_id","0");
			variablesObj.put("date", model.getDate());
			variablesObj.put("number_of_movement", model.getCounter());

			pararObj.putOpt("data", variablesObj);

			mainObj.put("params", pararObj);

			mainObj.put("id", 0);

			Log.d("json object to string ..", mainObj.toString());
			apiHelper.callService(Constants.SERVER_URL, mainObj.toString(), Constants.REQUEST_SAVE_VISIT);
			// This is the ProgressDialog field, not the survey dialog local to
			// SharePointOfViewDialog. onSuccess and onError dismiss it.
			dialog.show();
		} catch (JSONException e) {
			// If building the JSON fails, no request is sent and the progress dialog is not shown.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// requestCode is not checked, so any response routed here is handled as a save result.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Log.d("tag", "response ::"+result);

		try {
			JSONObject responseObj = new JSONObject(result);

			// A "result" key shows a toast and an "error" key shows the shared error message. A
			// body with neither shows nothing, and a body that is not JSON is only logged.
			if (responseObj.has("result")) {
				Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
			}else {
				if (responseObj.has("error")) {
					Constants.showErrorMsg(getActivity());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error) {
		// Failures close the progress dialog and show the same message as a server "error" reply.
		dialog.dismiss();
		Constants.showErrorMsg(getActivity());
	}

	@Override
	public void onComplete() {
	}
}
