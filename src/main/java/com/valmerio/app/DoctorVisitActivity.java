package com.valmerio.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.adapter.DocVisitAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DoctorsVisitmodel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;

/**
 * Lists the user's doctor visits. + opens an empty visit form; tapping a row opens that visit for
 * editing. The list is read again on every resume, since the form returns by finishing.
 */
public class DoctorVisitActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;
    private ListView listVisits;
    private ArrayList<DoctorsVisitmodel> visitList = new ArrayList<DoctorsVisitmodel>();
    private SharedPreferences prefrences;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("DoctorVisit");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("DoctorVisit");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        // The header columns are mirrored for Arabic, as the adapter mirrors the row cells.
        if (prefrences.getBoolean("isEnglish", false))
            setContentView(R.layout.activity_doctor_visit);
        else
            setContentView(R.layout.activity_doctor_visit_arb);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.doctorvisitTitle));
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

        listVisits = (ListView) findViewById(R.id.listDocVisits);
        listVisits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns null, so the row is taken from the list itself.
                Intent intent = new Intent(DoctorVisitActivity.this, DoctorVistiDetailActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("Model", visitList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVisits();
    }

    /**
     * getAllDataFromDoctoVisit returns every user's rows, so only this user's are kept.
     */
    private void loadVisits() {
        visitList.clear();
        int userId = prefrences.getInt("UserId", 0);
        Cursor c = new DataBaseWrapper(this).getAllDataFromDoctoVisit();
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("UserId")) != userId)
                    continue;
                DoctorsVisitmodel model = new DoctorsVisitmodel();
                model.setDocId(c.getString(c.getColumnIndex("Id")));
                model.setDocVisitDate(c.getString(c.getColumnIndex("VisitDate")));
                model.setDocWeek(c.getString(c.getColumnIndex("Week")));
                model.setDocPressure(c.getString(c.getColumnIndex("Pressure1")));
                model.setDocPressure2(c.getString(c.getColumnIndex("Pressure2")));
                model.setDocweight(c.getString(c.getColumnIndex("Weight")));
                model.setDocNextWeek(c.getString(c.getColumnIndex("NextVisit")));
                visitList.add(model);
            }
            c.close();
        }
        listVisits.setAdapter(new DocVisitAdapter(this, visitList, prefrences.getBoolean("isEnglish", false)));
        findViewById(R.id.txtNoVisits).setVisibility(visitList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(context, vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.valmerio_doctorsvisit, menu);
        // Only the plus action belongs to the list.
        menu.findItem(R.id.action_cancel).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_plus) {
            startActivity(new Intent(this, DoctorVistiDetailActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
