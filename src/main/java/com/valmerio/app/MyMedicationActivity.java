package com.valmerio.app;

import android.os.Bundle;

import com.valmerio.app.fragment.FragmentMyMedicationList;

/**
 * Host of the "My medication" screens: shows FragmentMyMedicationList in content_frame, and the
 * list opens FragmentAddDrug in the same frame. The fragments set toolbarTitle and handle the up
 * arrow themselves.
 */
public class MyMedicationActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_my_medication, "MyMedication");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new FragmentMyMedicationList()).commit();
        }
    }
}
