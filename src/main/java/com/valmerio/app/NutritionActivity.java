/*
 * Shows four collapsible sections of pregnancy nutrition text, each a header TextView that toggles
 * a WebView loaded from bundled HTML assets. The "isEnglish" preference, read with default false,
 * picks the English or Arabic layout, titles, arrow side and asset folder, so a missing key gives
 * the Arabic screen. Tapping a closed header opens its section and closes the other WebViews,
 * which makes the screen behave like an accordion. Analytics sessions open in onStart and close in
 * onStop, and the banner ad follows the activity's resume, pause and destroy calls. A share menu
 * item opens a chooser for a prefilled plain-text message.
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
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valmerio.app.adapter.ExpandableListAdapter;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NutritionActivity extends ActionBarActivity{

    ExpandableListAdapter listAdapter;
    /**
     * Maps each header string in listDataHeader to its child rows; keys are the full header text,
     * font markup included, so a lookup must use exactly the same string.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    Toolbar toolbar;
    /**
     * Loaded in onCreate and read by overrideFonts as a field rather than a parameter, so it must
     * be assigned before overrideFonts runs.
     */
    Typeface typeface;
    /**
     * Header views paired by position with webView1, webView2, webView4 and webView5 and with
     * firstLayout, SecondLayout, SecondLayout4 and SecondLayout5; for example txtMedication3
     * controls webView2 inside SecondLayout.
     */
    private TextView txtMedication1,txtMedication3,txtMedication4,txtMedication5;
    private WebView webView1,webView2,webView4,webView5;
    private ImageView imgMain;
    private RelativeLayout firstLayout,SecondLayout,SecondLayout4,SecondLayout5;
    private AdView mAdView;
    /**
     * Default shared preferences; only the "isEnglish" flag is read from it here.
     */
    private SharedPreferences prefrences;


    @Override
    protected void onStart() {
        super.onStart();
        // Opens the analytics session with the key from Constants; onStop closes it with
        // onEndSession, so each start has a matching stop.
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);

        FlurryAgent.setLogEvents(true);

        FlurryAgent.setLogLevel(Log.VERBOSE);

        // Event name must stay identical to the one passed to endTimedEvent in onStop for the two
        // calls to refer to the same event.
        FlurryAgent.logEvent("Nutrition");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.endTimedEvent("Nutrition");

        FlurryAgent.onEndSession(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Null check keeps resume from failing if the ad view was never found; resume lets the
        // banner go back to requesting ads after onPause paused it.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * The ad view is destroyed before super.onDestroy, while the activity is still valid, so it
     * releases its resources with the activity.
     */
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        // Chooses the layout once per creation; changing the flag while this screen is open only
        // affects later reads in the click handlers, not the inflated layout.
        if(prefrences.getBoolean("isEnglish",false))
        {
            setContentView(R.layout.activity_nutrition_new);
        }
        else
        {
            setContentView(R.layout.activity_nutrition_new_arb);
        }

        // Mobile ads are initialized with an id taken from string resources before the first
        // loadAd call below.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Plain request with no targeting; the banner fills itself asynchronously.
        mAdView.loadAd(adRequest);

        toolbar =(Toolbar)findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Shows the custom back arrow as the home button; a tap arrives in onOptionsItemSelected
        // as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtMedication1 = (TextView)findViewById(R.id.txtMedication1);
        txtMedication3 = (TextView)findViewById(R.id.txtMedication3);
        txtMedication4 = (TextView)findViewById(R.id.txtMedication4);
        txtMedication5 = (TextView)findViewById(R.id.txtMedication5);

        webView1 = (WebView)findViewById(R.id.webView1);
        webView2 = (WebView)findViewById(R.id.webView2);
        webView4 = (WebView)findViewById(R.id.webView4);
        webView5 = (WebView) findViewById(R.id.webView5);

        // Every section starts collapsed, so the first tap on any header takes the "open" branch
        // of its handler, which tests for VISIBLE.
        webView1.setVisibility(View.GONE);
        webView2.setVisibility(View.GONE);
        webView4.setVisibility(View.GONE);
        webView5.setVisibility(View.GONE);
        imgMain = (ImageView)findViewById(R.id.imgMain);

        firstLayout = (RelativeLayout)findViewById(R.id.layFirstMain);
        SecondLayout = (RelativeLayout)findViewById(R.id.laySecondMain);
        SecondLayout4 =(RelativeLayout)findViewById(R.id.laySecondMain4);
        SecondLayout5 =(RelativeLayout)findViewById(R.id.laySecondMain5);

        String strTitle1,strTitle2,strTitle3,strTitle4;
        // English titles rely on the layout for their initial arrows; the Arabic branch sets a
        // down arrow in the left slot (first argument) to match right-to-left reading.
        if(prefrences.getBoolean("isEnglish",false))
        {
            strTitle1 ="The Dangers of Malnutrition";
            strTitle2 ="Additional Nutritional Needs";
            strTitle3 ="Essential Nutrients";
            strTitle4 ="Nutritional Recommendations ";
        }
        else
        {
            txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0,0,0);
            txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0,0,0);
            txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0,0,0);
            txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0,0,0);
            strTitle1 ="مخاطر سوء التغذية";
            strTitle2 ="الاحتياجات التغذوية الاضافية";
            strTitle3 ="المغذيات الضرورية";
            strTitle4 ="نصائح تغذوية للمرأة الحامل";
        }

        // Reads the same default preferences through the application context, so it gives the same
        // value as prefrences above.
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
        {
            webView1.loadUrl("file:///android_asset/html/nutritian/N1.html");
            webView2.loadUrl("file:///android_asset/html/nutritian/N2.html");
            webView4.loadUrl("file:///android_asset/html/nutritian/N3.html");
            webView5.loadUrl("file:///android_asset/html/nutritian/N4.html");

        }
        else
        {
            // Arabic pages mirror the English ones by file name; in both languages N3 goes to
            // webView4 and N4 to webView5.
            webView1.loadUrl("file:///android_asset/html/nutritian-ar/New folder/N1.html");
            webView2.loadUrl("file:///android_asset/html/nutritian-ar/New folder/N2.html");
            webView4.loadUrl("file:///android_asset/html/nutritian-ar/New folder/N3.html");
            webView5.loadUrl("file:///android_asset/html/nutritian-ar/New folder/N4.html");

        }

        // Html.fromHtml lets a title carry inline markup; these titles are plain text, so they
        // show as written.
        txtMedication1.setText(Html.fromHtml(strTitle1));
        txtMedication3.setText(Html.fromHtml(strTitle2));
        txtMedication4.setText(Html.fromHtml(strTitle3));
        txtMedication5.setText(Html.fromHtml(strTitle4));

        // Section 1 toggle: when webView1 is GONE, a tap shows firstLayout and webView1, sets an
        // up arrow and hides the other WebViews; a second tap hides both views and restores the
        // down arrow.
        txtMedication1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView1.getVisibility() == View.VISIBLE)
                {
                    webView1.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.GONE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        // English arrows use the right slot (third argument) and Arabic arrows the
                        // left slot (first argument); every handler keeps this side per language.
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                    }
                    else
                    {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0,0, 0);
                    }
                }
                else
                {
                    firstLayout.setVisibility(View.VISIBLE);
                    webView1.setVisibility(View.VISIBLE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.up_arrow, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                        // Only the other WebViews are hidden here; their container layouts keep
                        // whatever visibility they had.
                        webView2.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);
                        // Only the English branch of this handler shows the fifth header again.
                        txtMedication5.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow,0, 0, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        webView2.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Section 2 toggle, the same pattern as section 1 but for webView2 inside SecondLayout,
        // resetting the arrows on headers 1, 4 and 5.
        txtMedication3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView2.getVisibility() == View.VISIBLE)
                {
                    webView2.setVisibility(View.GONE);
                    SecondLayout.setVisibility(View.GONE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                    }
                    else
                    {
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0, 0, 0);
                    }
                }
                else
                {
                    SecondLayout.setVisibility(View.VISIBLE);
                    webView2.setVisibility(View.VISIBLE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.up_arrow, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);

                        webView1.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);

                    }
                    else
                    {
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow,0, 0, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        webView1.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Section 3 toggle for webView4 inside SecondLayout4; the title is strTitle3 and the page
        // is N3.
        txtMedication4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView4.getVisibility() == View.VISIBLE)
                {
                    webView4.setVisibility(View.GONE);
                    SecondLayout4.setVisibility(View.GONE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                    }
                    else
                    {
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0, 0, 0);
                    }
                }
                else
                {
                    SecondLayout4.setVisibility(View.VISIBLE);
                    webView4.setVisibility(View.VISIBLE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.up_arrow, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);

                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);

                    }
                    else
                    {
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow,0, 0, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);

                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                        webView5.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Section 4 toggle for webView5 inside SecondLayout5; this is the only handler whose open
        // branch also hides the other three containers, not just their WebViews.
        txtMedication5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView5.getVisibility() == View.VISIBLE)
                {
                    webView5.setVisibility(View.GONE);
                    SecondLayout5.setVisibility(View.GONE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                    }
                    else
                    {
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow,0, 0, 0);
                    }
                }
                else
                {
                    SecondLayout5.setVisibility(View.VISIBLE);
                    webView5.setVisibility(View.VISIBLE);
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isEnglish",false))
                    {
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.up_arrow, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow, 0);

                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        SecondLayout.setVisibility(View.GONE);
                        firstLayout.setVisibility(View.GONE);
                        SecondLayout4.setVisibility(View.GONE);

                    }
                    else
                    {
                        txtMedication5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow,0, 0, 0);
                        txtMedication1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);
                        txtMedication4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0,0, 0);

                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.GONE);
                        webView4.setVisibility(View.GONE);
                        SecondLayout.setVisibility(View.GONE);
                        firstLayout.setVisibility(View.GONE);
                        SecondLayout4.setVisibility(View.GONE);
                    }
                }
            }
        });

            // Must run after setContentView so that rootView exists; every TextView under it gets
            // the font loaded from assets under Constants.FontName.
            typeface =Typeface.createFromAsset(getAssets(), Constants.FontName);
            overrideFonts(NutritionActivity.this, findViewById(R.id.rootView));

    }

    // Applies the custom typeface to every TextView below the given view.
    private void overrideFonts(final Context context, final View v) {
        // Each recursive call has its own try, so an exception inside one child's subtree is
        // swallowed there and the parent's loop goes on with the remaining siblings.
        try {
            // Containers are tested first because a TextView is not a ViewGroup; leaf views that
            // subclass TextView, such as buttons, also get the typeface.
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
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by horizontal physical dpi over the 160 dpi baseline and rounds; for example 10
        // dp on a screen with xdpi 320 gives 10 × (320 / 160) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.fetus_devlopment, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The two checks are separate ifs, not else-if, and super.onOptionsItemSelected is called
        // for every item, so its result is what this method returns.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_share)
        {
            ShareDialog();
        }

        return super.onOptionsItemSelected(item);
    }
    private void ShareDialog()
    {
        // One fixed recipient; the CC array holds a single empty string.
        String[] TO = {"contact@app.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:" + "contact@app.example"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // Subject is the app name and the body comes from the nutrishare string resource.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.nutrishare));
        try {
            // The chooser lists every app that accepts a plain-text send, not only mail apps; when
            // none exists, startActivity throws ActivityNotFoundException and the toast below is
            // shown.
            startActivity(Intent.createChooser(emailIntent, "Share via.."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(NutritionActivity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds two expandable groups whose headers carry font-color markup, each with one child row
     * taken from a string resource.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        String strGroup1,strGroup2;
        if(prefrences.getBoolean("isEnglish",false))
        {
            // The markup only colours the second word when the adapter renders the header through
            // an HTML parser; raw display would show the tags.
            strGroup1 = "Diet and <font color=\"red\"> Exceptions</font>";
            strGroup2 = "Essential <font color=\"green\"> Nutrients</font>";

        }
        else
        {
             strGroup1 = "الاطعمة والاستثناءات<font color=\"red\"> الغذائية</font>";
             strGroup2 = "العناصر الغذائية <font color=\"green\"> الاساسية</font>";

        }
        listDataHeader.add(strGroup1);
        listDataHeader.add(strGroup2);

        List<String> mainSubject1 = new ArrayList<String>();
        // Adding child data

        mainSubject1.add(getResources().getString(R.string.N3));



        List<String> mainSubject2 = new ArrayList<String>();
        mainSubject2.add(getResources().getString(R.string.N4));

        // Keys come from listDataHeader by index, so the order of the two add calls above decides
        // which child list belongs to which header.
        listDataChild.put(listDataHeader.get(0), mainSubject1); // Header, Child data
        listDataChild.put(listDataHeader.get(1), mainSubject2);

    }
}
