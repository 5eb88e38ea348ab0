/*
 * Shows three collapsible sections, two medication lists and one drinks list, rendered from
 * bundled HTML assets in English or Arabic according to the "isEnglish" preference. The headers
 * work as an accordion: opening one section hides the other two and resets their arrows, so at
 * most one is open at a time. Arrows sit on the right of a header for English and on the left for
 * Arabic. A fourth header opens MyMedicationActivity. The toolbar menu offers Back and an email
 * share, while Flurry and the banner ad follow the same lifecycle hooks as the other screens.
 */
package com.valmerio.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valmerio.app.util.Constants;

/**
 * Every view lookup below runs against whichever of the two layouts was inflated, so both layouts
 * must define the same ids.
 */
public class MedicationActivity extends AppCompatActivity {

    Toolbar toolbar;
    private TextView txtMedication1, txtMedication2, txtMedication3;
    private WebView webView1, webView2;
    private AdView mAdView;

    Typeface typeface;

    private TextView drinks;
    private WebView drinksWebView;

    /**
     * Read once in onCreate to choose the layout and texts. The click listeners read the default
     * preferences again on each tap.
     */
    private SharedPreferences prefrences;


    @Override
    protected void onStart() {
        super.onStart();
        // The "Medication" event started here is closed by endTimedEvent in onStop under the same
        // name.
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true); // enable internal logging
        FlurryAgent.setLogLevel(Log.VERBOSE); // print logs to android default log
        FlurryAgent.logEvent("Medication");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Medication");
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "isEnglish" value counts as false, so the Arabic layout is the default.
        if (prefrences.getBoolean("isEnglish", false)) {
            setContentView(R.layout.activity_medication);
        } else {
            setContentView(R.layout.activity_medication_arb);
        }

        // The ad SDK is initialised before this layout's banner loads its request.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar has installed the toolbar
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtMedication1 = (TextView) findViewById(R.id.txtMedication1);
        txtMedication2 = (TextView) findViewById(R.id.txtMedication2);
        txtMedication3 = (TextView) findViewById(R.id.txtMedication3);
        drinks = (TextView) findViewById(R.id.drinks);
        webView1 = (WebView) findViewById(R.id.webView1);
        webView2 = (WebView) findViewById(R.id.webView2);
        drinksWebView = (WebView) findViewById(R.id.drinksWebView);

        // The typeface must be loaded before overrideFonts walks the root view and applies it.
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

        // text1 and text2 carry font-colour and line-break markup, so they go through
        // Html.fromHtml. text3 is plain and is set directly.
        String text1, text2, text3;
        if (prefrences.getBoolean("isEnglish", false)) {
            text1 = "Medications <font color=\"red\"> to Avoid</font> During<br>Pregnancy and breastfeeding";
            text2 = "Medications <font color=\"red\"> to Avoid</font> During Breastfeeding";
            text3 = "Forbidden Drinking";
        } else {
            text1 = "الادوية التي<font color=\"red\"> يجب تجنبها</font> اثناء الحمل والرضاعة";
            text2 = "الادوية التي<font color=\"red\"> يجب تجنبها</font> اثناء الارضاع";
            text3 = "مشروبات ممنوعة";
        }

        txtMedication1.setText(Html.fromHtml(text1));
        txtMedication2.setText(Html.fromHtml(text2));
        drinks.setText(text3);

        // The Arabic pages use the same asset names with an "-ar" suffix, for example
        // medication1-ar.html.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
            webView1.loadUrl("file:///android_asset/html/medication1.html");
            webView2.loadUrl("file:///android_asset/html/medication2.html");
            drinksWebView.loadUrl("file:///android_asset/html/medication3.html");
        } else {
            webView1.loadUrl("file:///android_asset/html/medication1-ar.html");
            webView2.loadUrl("file:///android_asset/html/medication2-ar.html");
            drinksWebView.loadUrl("file:///android_asset/html/medication3-ar.html");
        }


        // All three sections start collapsed. loadUrl has already been called, so their pages load
        // while hidden and appear at once when expanded.
        webView1.setVisibility(View.GONE);
        webView2.setVisibility(View.GONE);
        drinksWebView.setVisibility(View.GONE);
        // Collapsing resets only this header's arrow, because the accordion rule keeps the other
        // sections closed. Expanding flips this arrow up and closes the other two with down
        // arrows. The drawable goes in the right slot for English and the left slot for Arabic.
        txtMedication1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView1.getVisibility() == View.VISIBLE) {
                    webView1.setVisibility(View.GONE);
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                    } else {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                    }

                } else {
                    webView1.setVisibility(View.VISIBLE);
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.up_arrow, 0);
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        webView2.setVisibility(View.GONE);

                        drinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        drinksWebView.setVisibility(View.GONE);

                    } else {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow, 0,
                                0, 0);
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        webView2.setVisibility(View.GONE);

                        drinks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        drinksWebView.setVisibility(View.GONE);
                    }


                }
            }
        });

        // Same accordion logic for the second medication section. Opening it closes the first
        // section and the drinks section.
        txtMedication2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView2.getVisibility() == View.VISIBLE) {
                    webView2.setVisibility(View.GONE);

                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                    } else {
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                    }
                } else {
                    webView2.setVisibility(View.VISIBLE);
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.up_arrow, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        drinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        webView1.setVisibility(View.GONE);
                        drinksWebView.setVisibility(View.GONE);
                    } else {
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow, 0,
                                0, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        drinks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        webView1.setVisibility(View.GONE);
                        drinksWebView.setVisibility(View.GONE);
                    }


                }
            }
        });


        // Same accordion logic for the drinks section. Opening it closes both medication sections
        // and sets their arrows to down.
        drinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drinksWebView.getVisibility() == View.VISIBLE) {
                    drinksWebView.setVisibility(View.GONE);

                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        drinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                    } else {
                        drinks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                    }
                } else {
                    drinksWebView.setVisibility(View.VISIBLE);
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish", false)) {
                        drinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.up_arrow, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                    } else {
                        drinks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow, 0,
                                0, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        txtMedication2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,
                                0, 0);
                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                    }


                }
            }
        });

        // This header is not part of the accordion. It opens MyMedicationActivity without
        // finishing this screen, so Back returns here.
        txtMedication3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MedicationActivity.this, MyMedicationActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Depth-first walk that puts the shared typeface on every TextView under the given view. Each
     * level has its own catch, so a failure in one subtree does not stop its siblings.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fetus_devlopment, menu);
        // Returning true makes the inflated menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the Back key. Both branches then fall through to the
        // superclass result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.action_share) {
            ShareDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text send intent with a fixed recipient and the app name as subject. The body
     * comes from the meditation_share string resource.
     */
    private void ShareDialog() {
        String[] TO = {"info@mailhost.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:info@mailhost.example"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.meditation_share));

        try {
            // The chooser lets the user pick any app that accepts the send intent. If none can
            // handle it, startActivity throws and a toast is shown instead.
            startActivity(Intent.createChooser(emailIntent, "Share via.."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MedicationActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
