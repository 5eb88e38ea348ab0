/*
 * Counts the seconds of one contraction with a one-second java.util.Timer and shows the running
 * count on btnTimer. On Stop it saves that count with the current date and time to the local
 * database, then reloads the user's saved entries into the list. Start and Stop share
 * isTimerRunning, timer and Counter: Start schedules only when no run is active, and Stop saves
 * only when one is. onDestroyView and onDetach cancel the timer. The info icon swaps in a detail
 * page on the back stack.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.TrackerActivity;
import com.valmerio.app.adapter.TrackerAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.TrackerModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentContractionTracker extends Fragment implements View.OnClickListener{

	private View rootView;
	private ImageView imgInfo;
	private Typeface typeface;
	private DataBaseWrapper myDb;
	private ListView listTracker;
	TrackerActivity myActivity;
	private  Handler handler = new Handler();
	private boolean isTimerRunning = false;
	private Timer timer;
	private MyTimerTask myTimerTask;
	private int Counter = 0;
	private TextView btnStart;
	private TextView btnStop;
	private TextView btnTimer;
	private ArrayList<TrackerModel> trackList;
	private TrackerAdapter trackAdapter;
	private SharedPreferences prefrences;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// The English layout is used only when "isEnglish" is stored as true; a missing key gives
		// the Arabic layout.
		if (prefrences.getBoolean("isEnglish", false)) {
			rootView = inflater.inflate(R.layout.fragment_contaction_tracker , container, false);
		}else {

			rootView = inflater.inflate(R.layout.fragment_contaction_tracker_arb , container, false);
		}


		myDb=new DataBaseWrapper(getActivity());
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// initView must run before GetAndSetData, which fills listTracker, and prefrences must
		// already be set, because GetAndSetData reads UserId from it.
		initView();
		overrideFonts(getActivity(), rootView);
		GetAndSetData();

		return rootView;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The toolbar title is set only when the host is a TrackerActivity; any other host is left
		// untouched.
		if (activity instanceof TrackerActivity) {
			myActivity = (TrackerActivity)activity;
			myActivity.getSupportActionBar().show();
			myActivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.cTracker));
		}



	}




	@Override
	public void onResume() {
		Log.d("resume call", "tracker activity");
		if (getActivity() instanceof TrackerActivity) {
			((TrackerActivity)getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.cTracker));
		}

		super.onResume();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks the view tree depth-first and sets the asset typeface on every TextView leaf, which
	 * includes subclasses such as EditText. Any exception is swallowed, so one failing view stops
	 * the rest of the walk silently.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView ) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
		}
	}

	private void initView() {
		listTracker=(ListView)rootView.findViewById(R.id.listMovements);
		imgInfo=(ImageView)rootView.findViewById(R.id.imgInfo);
		btnStart=(TextView)rootView.findViewById(R.id.btnStart);
		btnStop=(TextView)rootView.findViewById(R.id.btnStop);
		btnTimer=(TextView)rootView.findViewById(R.id.btnTimer);
		btnStart.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnTimer.setOnClickListener(this);
		imgInfo.setOnClickListener(this);




	}

	@Override
	public void onClick(View v) {
		// Taps on btnTimer match none of these branches, so they do nothing.
		if (v.getId()==R.id.btnStart) {
			startTimer();
		}else if (v.getId()==R.id.btnStop) {

			stoptimertask(v);
		}else if (v.getId()==R.id.imgInfo) {
			FragmentContractionTrackerDetail detailFragment= new FragmentContractionTrackerDetail();
			// The page goes on the back stack so Back returns here; onDestroyView then discards
			// any unfinished count.
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, detailFragment)
					.addToBackStack(null).commit();
		}

	}



	public void startTimer() {
		
		//reset the timer
		//if timer is already running no need to run again.
		if(!isTimerRunning){
		    // Cancels any timer left over from an earlier run before a new one replaces it.
		    if(timer!=null){
		        timer.cancel();
		    }
		    //Initialize new Timer
		    timer = new Timer();	    
		    //Initialize our timertask
		    myTimerTask = new MyTimerTask();	
		    //Schedule timer task to run every second
		    timer.schedule(myTimerTask, 1000, 1000);
		    isTimerRunning=true;
		    
		}
		}

	public void stoptimertask(View v) {
		//On Stop button click we need to stop timer task and reset the counter
		if(isTimerRunning==true){
			
			// The count is captured before Counter is zeroed for the display, and this captured
			// value is what gets saved.
			int temp=Counter;
			Log.d("Temp var", ""+temp);
			Counter=0;
		    btnTimer.setText(""+Counter);
	
		    if(timer!=null){
				timer.cancel();	
				timer=null;	
			}
			
			isTimerRunning=false;
			TrackerModel tModel = new TrackerModel();
			Calendar calendar=Calendar.getInstance();
			int year=calendar.get(Calendar.YEAR);
			int month=calendar.get(Calendar.MONTH);
			int day=calendar.get(Calendar.DAY_OF_MONTH);
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			int min=calendar.get(Calendar.MINUTE);
			int sec=calendar.get(Calendar.SECOND);
			// Each part is zero-padded, so 9:05:07 becomes "09:05:07". Locale.US keeps the digits
			// ASCII.
			String time=String.format(Locale.US, "%02d", hour)+":"+String.format(Locale.US, "%02d", min)+":"+String.format(Locale.US, "%02d", sec);
			tModel.setTime(time);
			tModel.setCounter(""+temp);
			// Calendar.MONTH is zero-based, hence the +1; January (MONTH 0) is written as "01".
			// UserId defaults to 0 when it is not stored.
			myDb.InsertDataOnContraction_Tracker(year+"-"+String.format(Locale.US, "%02d", (month+1))+"-"+String.format(Locale.US, "%02d", day), prefrences.getInt("UserId", 0), tModel);
			// Reloads the list so that the new entry appears at once.
			GetAndSetData();
		}
		
		
	}

	private void GetAndSetData() {

		Cursor trackCu=myDb.getAllContraction_Tracker(prefrences.getInt("UserId", 0));
		trackList=new ArrayList<TrackerModel>();
		// With no rows, no adapter is set, so the list keeps whatever it showed before.
		if (trackCu.getCount()>0) {
			trackCu.moveToFirst();
			do {
				TrackerModel tModel=new TrackerModel();
				tModel.setDate(trackCu.getString(trackCu.getColumnIndex("Date")));
				tModel.setTime(trackCu.getString(trackCu.getColumnIndex("Time")));
				tModel.setCounter(trackCu.getString(trackCu.getColumnIndex("Counter")));
				trackList.add(tModel);
			} while (trackCu.moveToNext());
			trackAdapter=new TrackerAdapter(getActivity(), trackList);
			listTracker.setAdapter(trackAdapter);
			
		}
		trackCu.close();
		

	
		
	}

	/**
	 * run executes on the Timer's background thread. Counter is incremented there, and only the
	 * text update is posted to the UI thread.
	 */
	class MyTimerTask extends TimerTask {

        @Override		
		public void run() {
            
		  //Method that will execute our task
		  //Create runnable to post message to main thread handler
		  //(In simple word we need to update our screen from main thread and not
		  // from background thread)
          Counter++;
          getActivity().runOnUiThread(new Runnable(){		  
		      @Override
		      public void run() {
		       //Update the screen with the elapsed seconds
		       btnTimer.setText(""+Counter);
		      }});
		}  
	}
	@Override
	public void onDetach() {
		// Stops the ticks once the fragment leaves its activity, so no further UI updates are
		// posted.
		if(timer!=null){
	        timer.cancel();
	        timer=null;
	    }
		super.onDetach();
	}

	/**
	 * Stops the ticks once btnTimer's view hierarchy is gone, and drops the unfinished count, so
	 * Start works again when the view comes back (for example from the info page).
	 */
	@Override
	public void onDestroyView() {
		if(timer!=null){
	        timer.cancel();
	        timer=null;
	    }
		isTimerRunning=false;
		Counter=0;
		super.onDestroyView();
	}
}
