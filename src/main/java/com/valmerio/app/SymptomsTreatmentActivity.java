package com.valmerio.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentSymptomsTreatment;

/**
 * Hosts the symptoms list in content_frame and the symptom pages it opens on the back stack. Its menu holds
 * action_share: the list hides it and a symptom page handles it.
 */
public class SymptomsTreatmentActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_symptoms_treatment, "SymptomsTreatment");
        toolbarTitle.setText(R.string.home_symptoms);

        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentSymptomsTreatment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fetus_devlopment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like Back; action_share is left to the symptom page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
