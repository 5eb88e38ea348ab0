/*
 * Lets the user view and edit one day's symptoms. onCreate takes the day from the intent, shows
 * its date as the toolbar title, shows its week when one is set, and ticks each box from its
 * stored flag. Save writes all four flags and the notes through DataBaseWrapper, then closes the
 * screen.
 */
package com.valmerio.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.HomeModel;

/**
 * One day of the home screen's day list (the Serializable HomeModel sent under "HomeModel"): its symptom flags
 * and notes, saved back to that day's ValmeRioHome row.
 */
public class DailySymptomsActivity extends HostActivity {

    private HomeModel day;
    private CheckBox checkHeadache, checkVomiting1, checkVomiting2, checkUrine;
    private EditText editNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_daily_symptoms, "DailySymptoms");

        // The starter must put a HomeModel under "HomeModel", since the next line reads its date
        // straight away.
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
        // equalsIgnoreCase accepts "TRUE" or "true" but returns false for null or any other text,
        // so a day with no stored flag shows the box unchecked.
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
        // Each flag is written as String.valueOf(boolean), that is "true" or "false", the same
        // form read back above. UserId falls back to 0 when no user id is stored.
        database.InsertDataOnHomePage(preferences.getInt("UserId", 0), day.getDate(), day.getWeek(),
                String.valueOf(checkHeadache.isChecked()), String.valueOf(checkVomiting1.isChecked()),
                String.valueOf(checkVomiting2.isChecked()), String.valueOf(checkUrine.isChecked()),
                editNotes.getText().toString(), true);
        // The wrapper is closed before finish(), which returns to the day list without a result.
        database.close();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The arrow leaves without saving, the same as Back.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
