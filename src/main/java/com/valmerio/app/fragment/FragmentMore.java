/*
 * Builds the More menu in an English or Arabic layout, chosen by the isEnglish preference. Each
 * tapped entry goes to another fragment in content_frame, to a separate activity, or to an
 * external store or video app. The preferences loaded in onCreateView are read again on every
 * click, so login state and survey flags reflect their values at tap time. Six entries require the
 * login flag; without it the user gets a login prompt dialog and a toast. A caller can pass
 * isGotoPeriodicTest in the arguments to jump straight to the periodic test screen once.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmerio.app.DocConActivity;
import com.valmerio.app.DoctorVisitActivity;
import com.valmerio.app.FindDoctorctivity;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.LoginRegisterActivity;
import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;
import com.valmerio.app.UtraSoundActivity;
import com.valmerio.app.sharepoitofview.SharePointOfView1;
import com.valmerio.app.sharepoitofview.SharePointOfView10;
import com.valmerio.app.sharepoitofview.SharePointOfView11;
import com.valmerio.app.sharepoitofview.SharePointOfView18;
import com.valmerio.app.sharepoitofview.SharePointOfView2;
import com.valmerio.app.sharepoitofview.SharePointOfView3;
import com.valmerio.app.sharepoitofview.SharePointOfView4;
import com.valmerio.app.sharepoitofview.SharePointOfView5;
import com.valmerio.app.sharepoitofview.SharePointOfView6;
import com.valmerio.app.sharepoitofview.SharePointOfView7;
import com.valmerio.app.sharepoitofview.SharePointOfView8;
import com.valmerio.app.sharepoitofview.SharePointOfView9;
import com.valmerio.app.util.Constants;

public class FragmentMore extends Fragment implements View.OnClickListener {

    /**
     * Only these two rows are kept as fields; the other entries are looked up and wired once in
     * onCreateView.
     */
    LinearLayout btnMyProfile, btnPeriodicTest;
    View rootView;
    /**
     * Assigned in onCreateView and read by onClick, so click handling depends on the view having
     * been created first.
     */
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // isEnglish defaults to false, so a device without the key gets the Arabic layout.
        if (preferences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_more, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_more_arb, container, false);
        }


        // The lookups below run the same whichever layout was inflated, so both layouts need every
        // id used here or the setOnClickListener calls throw.
        btnMyProfile = (LinearLayout) rootView.findViewById(R.id.btnMyProfile);
        btnPeriodicTest = (LinearLayout) rootView.findViewById(R.id.btnPeriodicTest);
        // A single listener, this fragment, serves every entry; onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.btnDocVisit).setOnClickListener(this);
        rootView.findViewById(R.id.btnLabTest).setOnClickListener(this);
        rootView.findViewById(R.id.btnUltTest).setOnClickListener(this);
        rootView.findViewById(R.id.btnDocConection).setOnClickListener(this);
        rootView.findViewById(R.id.btnFindDoc).setOnClickListener(this);
        rootView.findViewById(R.id.btnThankForReview).setOnClickListener(this);
        rootView.findViewById(R.id.btnWatchVideo).setOnClickListener(this);
        rootView.findViewById(R.id.btnConnectWithUs).setOnClickListener(this);
        rootView.findViewById(R.id.btnSharePointOfView).setOnClickListener(this);


        btnMyProfile.setOnClickListener(this);
        btnPeriodicTest.setOnClickListener(this);


        Bundle bundle = getArguments();
        if (bundle != null) {

            // getBoolean returns false when the key is absent, so arguments without it leave this
            // screen shown normally.
            boolean isGoToFragment = bundle.getBoolean("isGotoPeriodicTest");
            if (isGoToFragment) {

                // The flag is cleared in the same arguments bundle, so when this view is created
                // again, for example on coming back from the periodic test via Back, the redirect
                // does not fire a second time. The bundle is also copied into the host activity's
                // intent extras.
                bundle.putBoolean("isGotoPeriodicTest", false);
                getActivity().getIntent().putExtras(bundle);

                // Added to the back stack so Back from the periodic test returns to this menu.
                FragmentPeriodicTest fragment = new FragmentPeriodicTest();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).addToBackStack(null)
                        .commit();

            }

        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only a MoreActivity host gets its toolbar title looked up and set; any other host is
        // left alone.
        if (activity instanceof MoreActivity) {

            ((MoreActivity) activity).toolbarTitle = (TextView) ((MoreActivity) activity).findViewById(R.id.toolbar_title);
            ((MoreActivity) activity).toolbarTitle.setText(((MoreActivity) activity).getResources().getString(R.string.More));
        }

        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        Log.d("resume call", "more activity");

        // onAttach runs once per attachment, so the title is applied again here each time this
        // screen resumes, for example after another screen changed it.
        if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).toolbarTitle = (TextView) ((MoreActivity) getActivity()).findViewById(R.id.toolbar_title);
            ((MoreActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.More));
        }
        super.onResume();
    }

    /**
     * The home (up) button finishes the whole host activity rather than popping a fragment.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Read on each click, so a login completed in LoginRegisterActivity takes effect without
        // recreating the view.
        boolean isLogin = preferences.getBoolean("login", false);

        switch (v.getId()) {

            // Unlike the other fragment swaps here, this one is not added to the back stack, so
            // Back from the connect screen does not return to this menu.
            case R.id.btnConnectWithUs: {
                FragmentConnect fragmnetConnect = new FragmentConnect();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragmnetConnect).commit();
            }
            break;
            // Periodic test is not gated by the login flag.
            case R.id.btnPeriodicTest: {

                FragmentPeriodicTest fragment = new FragmentPeriodicTest();

                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).addToBackStack(null)
                        .commit();

            }
            break;

            // This and the next five entries share one gate: open the target when logged in,
            // otherwise show the login dialog and a toast together.
            case R.id.btnMyProfile: {

                if (isLogin) {

                    FragmentMyProfile fragment = new FragmentMyProfile();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment).addToBackStack(null)
                            .commit();
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;

            case R.id.btnDocVisit: {
                if (isLogin) {
                    startActivity(new Intent(getActivity(), DoctorVisitActivity.class));
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;

            case R.id.btnUltTest: {
                if (isLogin) {
                    startActivity(new Intent(getActivity(), UtraSoundActivity.class));
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;

            case R.id.btnLabTest: {
                if (isLogin) {
                    startActivity(new Intent(getActivity(), LabTetsActivity.class));
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case R.id.btnDocConection: {
                if (isLogin) {
                    startActivity(new Intent(getActivity(), DocConActivity.class));
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }


            }
            break;
            case R.id.btnFindDoc: {

                if (isLogin) {
                    startActivity(new Intent(getActivity(), FindDoctorctivity.class));
                } else {
                    showDialog();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.pleaseLogin),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;

            case R.id.btnSharePointOfView: {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(Constants.Review6, true);
                editor.commit();


                // Opens the first survey screen whose flag is still false, checking Review1
                // through Review12 in order; Review12 leads to SharePointOfView18. Example: with
                // Review1 and Review2 true and Review3 unset, SharePointOfView3 opens.
                if (!preferences.getBoolean(Constants.Review1, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView1.class));

                } else if (!preferences.getBoolean(Constants.Review2, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView2.class));

                } else if (!preferences.getBoolean(Constants.Review3, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView3.class));

                } else if (!preferences.getBoolean(Constants.Review4, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView4.class));

                } else if (!preferences.getBoolean(Constants.Review5, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView5.class));

                } else if (!preferences.getBoolean(Constants.Review6, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView6.class));

                } else if (!preferences.getBoolean(Constants.Review7, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView7.class));

                } else if (!preferences.getBoolean(Constants.Review8, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView8.class));

                } else if (!preferences.getBoolean(Constants.Review9, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView9.class));

                } else if (!preferences.getBoolean(Constants.Review10, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView10.class));

                } else if (!preferences.getBoolean(Constants.Review11, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView11.class));

                } else if (!preferences.getBoolean(Constants.Review12, false)) {
                    startActivity(new Intent(getActivity(), SharePointOfView18.class));

                } else {

                    // Reached only when every flag in the chain is true, so the popup replaces a
                    // survey screen.
                    SharePointOfViewDialog();
                }


            }
            break;

            case R.id.btnThankForReview: {

                final String appPackageName = getActivity().getPackageName(); // getPackageName()
                // from Context
                // or Activity
                // object
                try {
                    // Tries the store app through the market: scheme first; if no activity can
                    // handle it, the catch opens the same listing as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }


            }

            break;

            case R.id.btnWatchVideo: {
                // The video id is fixed here; watchYoutubeVideo only builds URIs from it.
                watchYoutubeVideo("9w2hSeu2sUk");
            }
            break;

        }
    }


    /**
     * Prefers an installed app through the vnd.youtube scheme and falls back to the web watch URL
     * when no activity handles that scheme. The id is appended to both URIs as it is, without
     * encoding.
     */
    public void watchYoutubeVideo(String id) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            getActivity().startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + id));
            startActivity(webIntent);
        }
    }


    private void SharePointOfViewDialog() {

        // Uses the CustomDialog style and popup_survey layout; setCancelable(true) lets Back close
        // it too.
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
        dialog.setContentView(R.layout.popup_survey);
        dialog.setCancelable(true);

        // The layOk row only dismisses the popup; no preference is changed.
        LinearLayout layok = (LinearLayout) dialog.findViewById(R.id.layOk);
        layok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Built with create() and then setters. Yes starts LoginRegisterActivity, No only closes the
     * dialog, and nothing here changes the login flag itself.
     */
    public void showDialog() {
        AlertDialog altDialog = new AlertDialog.Builder(getActivity()).create();
        altDialog.setTitle(getResources().getString(R.string.pleaseLogin));

        altDialog.setMessage(getResources().getString(R.string.pleaseLogintocompleteAction));
        altDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                    }
                });

        altDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });


        altDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


            }
        });
        altDialog.show();

    }

}
