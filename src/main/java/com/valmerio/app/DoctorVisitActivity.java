package com.valmerio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmerio.app.adapter.DocVisitAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DoctorsVisitmodel;

import java.util.ArrayList;

/**
 * Lists the user's doctor visits. + opens an empty visit form; tapping a row opens that visit for
 * editing. The list is read again on every resume, since the form returns by finishing.
 */
public class DoctorVisitActivity extends HostActivity {

    private ListView listVisits;
    private ArrayList<DoctorsVisitmodel> visitList = new ArrayList<DoctorsVisitmodel>();
    private SharedPreferences prefrences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        // The header columns are mirrored for Arabic, as the adapter mirrors the row cells.
        if (prefrences.getBoolean("isEnglish", false))
            setUpHost(R.layout.activity_doctor_visit, "DoctorVisit");
        else
            setUpHost(R.layout.activity_doctor_visit_arb, "DoctorVisit");
        toolbarTitle.setText(getString(R.string.doctorvisitTitle));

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
