/*
 * Shows the contact page in an English or Arabic layout chosen by the "isEnglish" preference and
 * wires its mail button to open an e-mail composer. The toolbar title is set on attach only when
 * the host is MoreActivity.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;

/**
 * "Connect with us": the contact address, and a button that writes an e-mail to it.
 */
public class FragmentConnect extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof MoreActivity) {
            ((MoreActivity) activity).toolbarTitle.setText(activity.getResources().getString(R.string.more_connect_title));
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The preference defaults to false, so the Arabic layout is used until English has been
        // chosen.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_connect_arb, container, false);
        }
        rootView.findViewById(R.id.btnConnectMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI is answered only by mail apps, and the subject
                // line is prefilled with the app's name.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // When no installed app handles mailto, startActivity throws
                // ActivityNotFoundException; the catch turns that into a short toast instead of a
                // crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
