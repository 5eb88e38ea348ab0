/*
 * Lists the current user's saved medications from the local database, in an English or Arabic
 * layout by the isEnglish preference, with every text view switched to the app's asset font. Rows
 * are read once per view creation into dbList, which backs the adapter. Tapping a row opens
 * FragmentAddDrug in edit mode with that row's model, while the plus menu action opens it with no
 * arguments. The host activity's toolbar title is set on attach and again on resume.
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
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.MyMedicationActivity;
import com.valmerio.app.R;
import com.valmerio.app.adapter.AddDrugAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DrugsModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;

public class FragmentMyMedicationList extends Fragment {

    View rootView;
    ListView listView;
    private DataBaseWrapper myDb;
    private Typeface typeface;
    private SharedPreferences prefrences;
    /**
     * Rebuilt on every getRecordsFromDatabase call; its indices match the list rows, which the
     * item click handler relies on.
     */
    private ArrayList<DrugsModel> dbList;

    public void onAttach(Activity activity) {
        if (activity instanceof MyMedicationActivity) {

            ((MyMedicationActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.MyMedication));

        }

        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        if (getActivity() instanceof MyMedicationActivity) {
            ((MyMedicationActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.MyMedication));

        }
        super.onResume();
    }

    /**
     * Only called because onCreateView calls setHasOptionsMenu(true); it reuses the
     * valmerio_doctorsvisit menu resource.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.valmerio_doctorsvisit, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides and disables the cancel action of that shared menu so it never shows on this list.
        MenuItem item = menu.findItem(R.id.action_cancel);
        item.setVisible(false);
        item.setEnabled(false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens FragmentAddDrug without arguments, unlike the row click path, which passes isEdit
        // and the model; returning true stops further handling.
        if (item.getItemId() == R.id.action_plus) {

            FragmentAddDrug fragment = new FragmentAddDrug();

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            // Home goes through the host's back handling, which pops the fragment back stack first
            // when it has entries.
            getActivity().onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_mymedication_list, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_mymedication_list_ar, container, false);

        }

        // Without this call the menu callbacks above are not invoked for this fragment.
        setHasOptionsMenu(true);

        listView = (ListView) rootView.findViewById(R.id.listMedication);
        myDb = new DataBaseWrapper(getActivity());
        // The typeface must exist before overrideFonts runs, since that method reads this field.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);
        getRecordsFromDatabase();
        return rootView;
    }

    /**
     * Walks the view tree depth first: a ViewGroup recurses into each child, and any TextView,
     * including subclasses such as Button or EditText, gets the shared typeface. An exception in
     * one view is caught at that level, and the loop carries on with its siblings.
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

    private void getRecordsFromDatabase() {
        dbList = new ArrayList<>();
        // UserId defaults to 0 when absent, so a missing id still runs the query, with 0.
        Cursor c = myDb.getAllAdd_Drugs(prefrences.getInt("UserId", 0));
        Log.d("cursor length", "" + c.getCount());
        // moveToFirst is reached only when rows exist, so the do-while never reads from an empty
        // cursor.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                DrugsModel drug = new DrugsModel();
                drug.setId(c.getString(c.getColumnIndex("Id")));
                drug.setDate(c.getString(c.getColumnIndex("Date")));
                drug.setDrugDose(c.getString(c.getColumnIndex("DrugDose")));
                drug.setDrugName(c.getString(c.getColumnIndex("DrugName")));
                drug.setWhat(c.getString(c.getColumnIndex("What")));
                drug.setTime1(c.getString(c.getColumnIndex("Time1")));
                drug.setTime2(c.getString(c.getColumnIndex("Time2")));
                drug.setTime3(c.getString(c.getColumnIndex("Time3")));
                drug.setTime4(c.getString(c.getColumnIndex("Time4")));
                drug.setReminder(c.getString(c.getColumnIndex("Reminder")));
                drug.setRem1(c.getString(c.getColumnIndex("Rem1")));
                drug.setRem2(c.getString(c.getColumnIndex("Rem2")));
                drug.setRem3(c.getString(c.getColumnIndex("Rem3")));
                drug.setRem4(c.getString(c.getColumnIndex("Rem4")));

                dbList.add(drug);

            } while (c.moveToNext());
        }
        // Closed after every row has been copied into DrugsModel objects, so the list no longer
        // needs the cursor.
        c.close();

        // With no rows, neither an adapter nor a click listener is set, so the list shows nothing.
        if (dbList.size() > 0) {

            listView.setAdapter(new AddDrugAdapter(getActivity(), dbList, prefrences.getBoolean("isEnglish", false)));


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // setArguments gets this Bundle before it is filled; the later puts still
                    // reach the fragment, because it holds the same object.
                    Bundle args = new Bundle();

                    FragmentAddDrug fragment = new FragmentAddDrug();
                    fragment.setArguments(args);
                    // DrugsModel is Serializable, so the entry goes into the Bundle as it is. The
                    // position index matches dbList because the adapter was built from that same
                    // list.
                    args.putSerializable("DrugM", dbList.get(position));
                    // isEdit tells FragmentAddDrug that DrugM is an existing entry, not a new one.
                    args.putBoolean("isEdit", true);
                    FragmentManager fragmentManager = getFragmentManager();
                    // add instead of replace keeps this list in content_frame beneath the editor,
                    // and the back-stack entry lets Back remove the editor again.
                    fragmentManager.beginTransaction()
                            .add(R.id.content_frame, fragment).addToBackStack(null)
                            .commit();


                }
            });
        }
    }

}
