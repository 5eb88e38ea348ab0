/*
 * Hosts the lab test screens in one content frame and reports each visit to Flurry analytics.
 * onCreate sets up the toolbar and applies the asset font to every text view under the root view.
 * On a fresh start only, it then shows either the lab test list or an edit form picked by the
 * intent's fragmentTitle extra. onStart and onStop open and close the analytics session around the
 * "LabTest" event. onResume reloads the list fragment's data when the intent carries isEditData
 * set to false.
 */
package com.valmerio.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.fragment.FragmentCBC;
import com.valmerio.app.fragment.FragmentCMVTITRE;
import com.valmerio.app.fragment.FragmentCustomTest;
import com.valmerio.app.fragment.FragmentFBS;
import com.valmerio.app.fragment.FragmentGCT;
import com.valmerio.app.fragment.FragmentGTT;
import com.valmerio.app.fragment.FragmentICT;
import com.valmerio.app.fragment.FragmentLabTestMain;
import com.valmerio.app.fragment.FragmentPAPPATEST;
import com.valmerio.app.fragment.FragmentTripleTest;
import com.valmerio.app.fragment.FragmentUrineTest;
import com.valmerio.app.util.Constants;

public class LabTetsActivity extends AppCompatActivity {


    Toolbar toolbar;
    /**
     * Custom title view; onCreate hides the action bar's own title, so screen names appear only
     * through this field.
     */
    public TextView toolbarTitle;
    /**
     * Loaded once in onCreate, before overrideFonts reads it.
     */
    Typeface typeface;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period forms one session.
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);

        // configure Flurry
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);

        // onStop ends an event by this same name, so the two strings must stay identical.
        FlurryAgent.logEvent("LabTest");

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("LabTest");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labtest);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        // Runs after setContentView, because the walk starts from rootView in the inflated layout.
        overrideFonts(this, findViewById(R.id.rootView));



        // Three start modes: edit an existing entry, list with isEditData false, or list with no
        // extra, which also forwards the "View" flag. A recreated screen gets its fragments back
        // from the saved state.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("isEditData")) {
                if (getIntent().getBooleanExtra("isEditData", false)) {
                    // Requires the fragmentTitle extra, because goToEditableFragment calls
                    // equalsIgnoreCase on it directly.
                    goToEditableFragment(getIntent().getStringExtra("fragmentTitle"));
                } else {
                    FragmentLabTestMain fragmentLabTestMain = new FragmentLabTestMain();
                    // The TAG_LAB_MAIN tag is what onResume uses to find this fragment again.
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame_lab, fragmentLabTestMain, Constants.TAG_LAB_MAIN).commit();
                }
            } else {
                Bundle bundle = new Bundle();
                // Passes false when the caller sent no View flag.
                bundle.putBoolean("View", getIntent().getBooleanExtra("View", false));
                Fragment frag = new FragmentLabTestMain();
                frag.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.content_frame_lab, frag, Constants.TAG_LAB_MAIN).commit();
            }
        }
    }

    /**
     * Walks the view tree depth first, recursing into every group and setting the font on each
     * TextView, which includes subclasses such as buttons. An exception is caught at the level
     * where it occurs, so a failing child does not stop its siblings.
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
     * Matches the title without regard to case, so "urine test" opens the Urine Test form. A title
     * matching none of the ten names leaves fragment null, and setArguments then throws.
     */
    private void goToEditableFragment(String HeaderTitle) {
        Fragment fragment = null;

        Log.d("tag", "fragment title :: " + HeaderTitle);

        if (HeaderTitle.equalsIgnoreCase("Complete blood count")) {
            fragment = new FragmentCBC();
        } else if (HeaderTitle.equalsIgnoreCase("Fasting Blood Sugar")) {
            fragment = new FragmentFBS();
        } else if (HeaderTitle.equalsIgnoreCase("Custom Test")) {
            fragment = new FragmentCustomTest();
        } else if (HeaderTitle.equalsIgnoreCase("PAPPA Test")) {
            fragment = new FragmentPAPPATEST();
        } else if (HeaderTitle.equalsIgnoreCase("Glucose Tolerance Test")) {
            fragment = new FragmentGTT();
        } else if (HeaderTitle.equalsIgnoreCase("Glucose Challenge Test")) {
            fragment = new FragmentGCT();
        } else if (HeaderTitle.equalsIgnoreCase("Indirect Coombs Test")) {
            fragment = new FragmentICT();
        } else if (HeaderTitle.equalsIgnoreCase("Triple Test")) {
            fragment = new FragmentTripleTest();
        } else if (HeaderTitle.equalsIgnoreCase("Urine Test")) {
            fragment = new FragmentUrineTest();
        } else if (HeaderTitle.equalsIgnoreCase("CMV Titre Test")) {
            fragment = new FragmentCMVTITRE();
        }

        // The form receives its title, the record id taken from the intent's editId extra, and
        // isEdit set to true.
        Bundle bundle = new Bundle();
        bundle.putString("HeaderTitle", HeaderTitle);
        Log.d("tag","id of db :: "+getIntent().getStringExtra("editId"));
        bundle.putString("editId", getIntent().getStringExtra("editId"));
        bundle.putBoolean("isEdit", true);
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragment.setArguments(bundle);
        // Adding to the back stack makes back remove the form before it closes the activity.
        fragmentManager.beginTransaction().add(R.id.content_frame_lab, fragment, "").addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow behaves like the hardware back key, so an edit form on the back stack
        // is removed first.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, for example after returning from another screen, so list mode
        // shows fresh data each time.
        if (getIntent().hasExtra("isEditData")) {
            if (!getIntent().getBooleanExtra("isEditData", false)) {
                // Relies on the tag given when the list was added in onCreate.
                FragmentLabTestMain mainfrag = (FragmentLabTestMain) getSupportFragmentManager().findFragmentByTag(Constants.TAG_LAB_MAIN);
                mainfrag.UpdateLabListDb();
            }
        }
        super.onResume();
    }
}
