package com.valmerio.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerio.app.R;

/**
 * Detail of one doctor-connection entry, named by the argument "Name" ("docconnection1" for the
 * entry saved under "Doc1", "docconnection2" for "Doc2"): the saved doctor and how the connection
 * works. Added over FragmentDocConMain, so its layout is opaque and takes the touches.
 */
public class FragmentDocConDetail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_doc_con_detail, container, false);
        boolean second = "docconnection2".equals(getArguments().getString("Name"));
        String doctor = prefrences.getString(second ? "Doc2" : "Doc1", "");
        ((TextView) rootView.findViewById(R.id.txtDocConTitle)).setText(second ? R.string.more_doc2 : R.string.more_doc1);
        ((TextView) rootView.findViewById(R.id.txtDocConName)).setText(doctor.length() > 0 ? doctor : getString(R.string.more_doc_none));
        return rootView;
    }
}
