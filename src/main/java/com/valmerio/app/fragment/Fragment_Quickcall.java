/*
 * Shows the quick-call contacts saved for the UserId stored in preferences, dials one when it is
 * tapped, and opens Fragment_Quickcall_Detail to add another. onCreateView sets up the database
 * wrapper, font, preferences and list view that GetAllContact needs. GetAllContact runs from
 * onCreateView and again from onResume when the host is a QuickCallActivity, so the list is
 * rebuilt each time the screen becomes visible, such as after the detail screen adds a row and
 * returns. The toolbar of a QuickCallActivity host is restyled on attach and on resume.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.QuickCallActivity;
import com.valmerio.app.R;
import com.valmerio.app.adapter.CallAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.KickModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;

public class Fragment_Quickcall extends Fragment{
    private ListView listTracker;
    private ArrayList<KickModel> trackerList;
    private View rootView;
    private DataBaseWrapper myDb;
    private SharedPreferences prefrences;

    //local
    private Typeface typeface;
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them from
     * saved state.
     */
    public Fragment_Quickcall() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets a white title before attaching; Fragment_Quickcall_Detail switches the same toolbar
        // to a black title while it is shown.
        if(activity instanceof QuickCallActivity){
            ((QuickCallActivity)activity).toolbarTitle.setText(getString(R.string.quick_call));
            ((QuickCallActivity)activity).toolbarTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }
        super.onAttach(activity);
    }

    /**
     * Repeats the toolbar styling and sets the back-arrow indicator here because popping back from
     * the detail screen resumes this fragment without attaching it again.
     */
    @Override
    public void onResume() {
        //Check instance of quick call activity
        if(getActivity() instanceof QuickCallActivity){
            ((QuickCallActivity)getActivity()).toolbarTitle.setText(getString(R.string.quick_call));
            ((QuickCallActivity)getActivity()).toolbarTitle.setTextColor(Color.parseColor("#FFFFFF"));
            ((QuickCallActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

            //Get Conatct
            GetAllContact();
        }

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the cancel item on the list screen; the detail screen does the reverse, hiding
        // plus and using cancel to pop back here.
        MenuItem item = menu.findItem(R.id.action_cancel);
        item.setVisible(false).setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Replaces content_frame_ultra with the detail screen and records the transaction on the
        // back stack, so cancel or back on that screen returns to this list.
        if(item.getItemId()==R.id.action_plus){
            Fragment_Quickcall_Detail fragment = new Fragment_Quickcall_Detail();
            getFragmentManager().beginTransaction().replace(R.id.content_frame_ultra, fragment).addToBackStack(null).commit();

        }
        // Home closes the whole activity rather than popping a fragment.
        if(item.getItemId()== android.R.id.home){
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_quickcall, container,false);

        //initialize DataBase
        myDb =new DataBaseWrapper(getActivity());

        //inilize font
        typeface=Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);

        //font
        overrideFonts(getActivity(),rootView);

        //init Preference
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Must be assigned before GetAllContact runs, since that method sets the adapter and click
        // listener on it.
        listTracker=(ListView)rootView.findViewById(R.id.listCall);

        //Get Conatct
        GetAllContact();

        //menu
        setHasOptionsMenu(true);

        return  rootView;
    }

    /**
     * Walks the view tree depth-first and gives every TextView leaf the loaded typeface, which
     * also reaches subclasses such as EditText and Button. It must run after typeface is created.
     * Any exception ends the walk, and the views not yet visited keep their default font.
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
     * Builds a new trackerList and a new adapter on every call, so the back-to-back runs from
     * onCreateView and onResume replace the list instead of adding duplicate rows. Rows are read
     * for the stored UserId, or 0 if none is stored.
     */
    private void GetAllContact(){
        Cursor cur = myDb.getAllQuick_Call(prefrences.getInt("UserId",0));
        trackerList =new ArrayList<KickModel>();
        KickModel model;

        while (cur.moveToNext()) {
            model = new KickModel();
            // The Name column goes into the counter field and the No column into the date field;
            // the click handler below dials the date field.
            model.setCounter(cur.getString(cur.getColumnIndex("Name")));
            model.setDate(cur.getString(cur.getColumnIndex("No")));
            trackerList.add(model);
        }
        listTracker.setAdapter(new CallAdapter(getActivity(),trackerList,true));
        listTracker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KickModel model= trackerList.get(position);
                // Position indexes trackerList, the list the adapter above was built from.
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android permits only when the app holds the CALL_PHONE permission.
                Intent callIntetn =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getDate()));
                startActivity(callIntetn);

            }
        });
    }
}
