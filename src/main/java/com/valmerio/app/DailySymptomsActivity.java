package com.valmerio.app;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.HomeModel;
import com.valmerio.app.util.Constants;

/**
 * One day of the home screen's day list (the Serializable HomeModel sent under "HomeModel"): its symptom flags
 * and notes, saved back to that day's ValmeRioHome row.
 */
public class DailySymptomsActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;
    private HomeModel day;
    private CheckBox checkHeadache, checkVomiting1, checkVomiting2, checkUrine;
    private EditText editNotes;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("DailySymptoms");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("DailySymptoms");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_symptoms);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

        day = (HomeModel) getIntent().getSerializableExtra("HomeModel");
        toolbarTitle.setText(day.getDate());
        if (day.getWeek() != null) {
            ((TextView) findViewById(R.id.txtWeek)).setText(getString(R.string.homeFetusDev) + " " + day.getWeek());
        }
        checkHeadache = (CheckBox) findViewById(R.id.checkHeadache);
        checkVomiting1 = (CheckBox) findViewById(R.id.checkVomiting1);
        checkVomiting2 = (CheckBox) findViewById(R.id.checkVomiting2);
        checkUrine = (CheckBox) findViewById(R.id.checkUrine);
        editNotes = (EditText) findViewById(R.id.editNotes);
        checkHeadache.setChecked("true".equalsIgnoreCase(day.getHeadeche()));
        checkVomiting1.setChecked("true".equalsIgnoreCase(day.getVomiting1()));
        checkVomiting2.setChecked("true".equalsIgnoreCase(day.getVomiting2()));
        checkUrine.setChecked("true".equalsIgnoreCase(day.getBurine()));
        editNotes.setText(day.getNotes());

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        DataBaseWrapper database = new DataBaseWrapper(this);
        database.InsertDataOnHomePage(preferences.getInt("UserId", 0), day.getDate(), day.getWeek(),
                String.valueOf(checkHeadache.isChecked()), String.valueOf(checkVomiting1.isChecked()),
                String.valueOf(checkVomiting2.isChecked()), String.valueOf(checkUrine.isChecked()),
                editNotes.getText().toString(), true);
        database.close();
        finish();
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
