/*
 * Runs the first step of patient signup, where the user either types a name and picks a country or
 * signs in through Facebook so that the name and email come from the Graph API. When the English
 * country table is empty, country lists in English and Arabic are fetched from a JSON-RPC server
 * through ApiHelper and stored in the local database. Later, the country picker reads whichever
 * table matches the saved "isEnglish" preference. A manually filled form goes to Signup1Activity.
 * A Facebook-filled form instead sends a newPatient request, and its token reply is saved to the
 * default shared preferences before HomeActivity opens. The isFacebookLogin flag and the email and
 * name fields, set in the Graph callback, decide which path the Go button takes.
 */
package com.valmerio.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.Country;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the ApiHelper.ApiCallBack, every server reply for this screen arrives in onSuccess or onError
 * on this instance, and the request code passed to callService tells the replies apart.
 */
public class SignupActivity extends ActionBarActivity implements View.OnClickListener,ApiHelper.ApiCallBack {

	TextView  btnFacebook, btnLogin, btnGo, txtSelectCountry,btnTextOnly,btnNameOnly;
	ImageView imgEnglish, imgArabic, mainLogo,imgfacebook;
	SignInButton signInButton;
	EditText editName;

	RelativeLayout relFacebook;
	CharSequence[] countries;
	SharedPreferences preferences;
	private TextView btnGoogleLogin;

	/**
	 * Id of the chosen country. An empty string means none has been chosen, which the Go button
	 * checks before moving on. Only the country dialog's item listener sets it.
	 */
	private String countryId ="";
	Typeface typeface;
	private DataBaseWrapper database;
	List<Country> listCountries;
	/**
	 * Set to true once the Graph "me" request returns a user object; from then on the Go button
	 * sends newPatient instead of opening Signup1Activity.
	 */
	private boolean isFacebookLogin = false;

	private LoginButton loginButton;
	/**
	 * Receives this activity's onCreate, onActivityResult, onSaveInstanceState and onDestroy calls
	 * so that the Facebook session follows the activity lifecycle.
	 */
	private UiLifecycleHelper uiHelper;

	Session session;

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, which also calls endTimedEvent with
		// the same "SignUpStep1" name.
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
				 FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("SignUpStep1");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("SignUpStep1");
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Progress dialog shared by the country fetch, the newPatient request and the Graph request;
	 * onSuccess and onError dismiss it only when it is showing.
	 */
	ProgressDialog dialog;
	private GraphUser graphuser;

	/**
	 * Request code that lets onActivityResult tell the Google sign-in result apart from results
	 * that belong to the Facebook helper.
	 */
	private static final int RC_SIGN_IN = 9001;
	private GoogleApiClient mGoogleApiClient;
	private ProgressDialog mProgressDialog;
	private static final String TAG = "SignInActivity";

	private AdView mAdView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);


			MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));

			mAdView = (AdView) findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);



		// The callback field is initialised at its declaration, which runs before onCreate, so it
		// is already non-null when passed here.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

// Configure sign-in to request the user's email address in addition to DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						Log.d(TAG, "onConnectionFailed:" + connectionResult);
					}

				} /* OnConnectionFailedListener */)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();


		// On recreation, the saved enum name is mapped back with valueOf, and a missing key yields
		// NONE.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			if (name == null) {
			    pendingAction = PendingAction.NONE;
			} else {
			    pendingAction = PendingAction.valueOf(name);
			}
		}

		listCountries = new ArrayList<Country>();

		// The typeface must be loaded before overrideFonts runs, because that method applies this
		// field to every TextView under rootView.
		typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
		database = new DataBaseWrapper(SignupActivity.this);

		overrideFonts(SignupActivity.this, findViewById(R.id.rootView));
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Closes any active Facebook session each time the activity is created, including after a
		// language switch, so the user signs in again through the button.
		logoutFB();

		// init_view reads preferences, so it must run after they are fetched above, and it binds
		// the views that initViews, onClick and updateUI later use.
		init_view();
		
		getInternet ginternet = new getInternet(SignupActivity.this);
		// Country data is loaded only when the connectivity check passes; otherwise only a toast
		// is shown, and the picker still reads whatever is in the database.
		if(ginternet.isInternetOn()){
			initViews();
		}else{
			Toast.makeText(SignupActivity.this, getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
			
		}

	}

	private void signIn() {
		// The intent comes from the auto-managed GoogleApiClient built in onCreate, and its result
		// returns to onActivityResult under RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Google result is handled here; every other request code, including the one from
		// Facebook's login screen, goes to uiHelper so that the session state callback fires.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}else {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			result.getSignInAccount();
		}
	}

	/**
	 * Binds views and click listeners. The Arabic logo is used unless the "isEnglish" preference
	 * is true, and a missing preference counts as false.
	 */
	private void init_view() {
		signInButton=(SignInButton)findViewById(R.id.sign_in_button);
		btnGoogleLogin = (TextView)findViewById(R.id.btnGoogleLogin);
		btnGoogleLogin.setOnClickListener(this);

		signInButton.setOnClickListener(this);

		btnGo = (TextView) findViewById(R.id.btnGo);
		txtSelectCountry = (TextView) findViewById(R.id.txtSelectCountry);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnFacebook = (TextView) findViewById(R.id.btnFbLogin);
		btnNameOnly = (TextView) findViewById(R.id.btnNameOnly);
		btnTextOnly = (TextView) findViewById(R.id.btnTextOnly);

		editName = (EditText) findViewById(R.id.editName);

		relFacebook = (RelativeLayout) findViewById(R.id.relFacebook);


		btnGo.setOnClickListener(this);
		txtSelectCountry.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);


		imgEnglish = (ImageView) findViewById(R.id.btnFlagEnglish);
		imgArabic = (ImageView) findViewById(R.id.btnFlagArab);
		imgfacebook = (ImageView) findViewById(R.id.imgfacebook);

		imgEnglish.setOnClickListener(this);
		imgArabic.setOnClickListener(this);

		mainLogo = (ImageView) findViewById(R.id.lable1);
		loginButton = (LoginButton) findViewById(R.id.fb_login_button);


		if (!preferences.getBoolean("isEnglish", false)) {
			mainLogo.setImageResource(R.drawable.splash_logo_arb);
		}
		initLoginButton();
	}
	/**
	 * Asks for basic_info and email read permissions. When the login button fetches the user,
	 * graphuser is stored and updateUI starts the Graph request that fills the form.
	 */
	private void initLoginButton() {
		loginButton.setReadPermissions(Arrays.asList("basic_info", "email"));
		loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

			@Override
			public void onUserInfoFetched(GraphUser user) {
				graphuser = user;
				updateUI();
				handlePendingAction();
			}
		});
	}
	/**
	 * Walks the view tree depth-first: ViewGroups recurse into each child, and leaf TextViews,
	 * EditText included as a subclass, get the shared typeface. Each recursive call has its own
	 * catch, so an exception in one subtree leaves its siblings to be processed.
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

	/**
	 * The English country table acts as the cache marker. If it has rows, they fill listCountries
	 * and countries in the same order. If it is empty, two getCountries calls go out, English
	 * under REQUEST_GET_COUNTRY and Arabic under REQUEST_GET_COUNTRY_ARABIC, and onSuccess writes
	 * each reply to its own table.
	 */
	private void initViews() {

		Cursor cursor = database.getAllCountry();
		Log.d("cursor db data",""+cursor.getCount());
		if (cursor.getCount() <= 0) {
			dialog = new ProgressDialog(SignupActivity.this);
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);
			try {

				// Builds the JSON-RPC 2.0 envelope
				// {"jsonrpc":"2.0","method":"getCountries","params":{"language":"en"},"id":0}.
				// Both requests carry id 0, so replies are matched by request code, not by id.
				JSONObject object = new JSONObject();
				object.put("jsonrpc", "2.0");
				object.put("method", "getCountries");

				JSONObject params = new JSONObject();
				params.put("language", "en");

				object.putOpt("params", params);
				object.put("id", 0);
				Log.d("SignupActivity", "Json :" + object.toString());
				ApiHelper helper = new ApiHelper(this, SignupActivity.this);
				helper.callService(Constants.SERVER_URL, object.toString(),
						Constants.REQUEST_GET_COUNTRY);
				dialog.show();
			} catch (JSONException e) {
				Log.e("SignupActivity", "Error :" + e.toString());
				e.printStackTrace();
			}
			try {
				// Request the country list again in Arabic
				Log.d("api 2 calling", "here...");
				JSONObject object = new JSONObject();
				object.put("jsonrpc", "2.0");
				object.put("method", "getCountries");

				JSONObject params = new JSONObject();
				params.put("language", "ar");

				object.putOpt("params", params);
				object.put("id", 0);
				Log.d("SignupActivity", "Json :" + object.toString());
				ApiHelper helper = new ApiHelper(this, SignupActivity.this);
				helper.callService(Constants.SERVER_URL, object.toString(),
						Constants.REQUEST_GET_COUNTRY_ARABIC);
				// The same dialog is shown for both requests; whichever reply handler runs
				// dismisses it if it is still showing.
				dialog.show();
			} catch (JSONException e) {
				Log.e("SignupActivity", "Error :" + e.toString());
				e.printStackTrace();
			}
		}else {
			// The counter i keeps countries and listCountries aligned, so picker position i maps
			// to listCountries.get(i).
			int i = 0;
			countries = new CharSequence[cursor.getCount()];
			while (cursor.moveToNext()) {
				Country pojoDBData = new Country();
				pojoDBData.setId(cursor.getString(cursor.getColumnIndex("CId")));
				pojoDBData.setName(cursor.getString(cursor.getColumnIndex("CName")));

				listCountries.add(pojoDBData);
				countries[i] = pojoDBData.getName();
				i++;
			}
		}
		// Runs on both branches, so the cursor is closed whether rows were read or requests were
		// sent.
		cursor.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.signup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnGoogleLogin:
			signIn();
			break;
		case R.id.btnGo:
			// The manual path checks the name first and the country second. For example, with an
			// empty name and an empty countryId, only the name alert appears.
			if (!isFacebookLogin) {

				if(editName.getText().toString().length() > 0 ){
					if (!countryId.equals("")) {
						Intent signupNextIntent = new Intent(this,
								Signup1Activity.class);
						signupNextIntent.putExtra("name", editName.getText()
								.toString());
						signupNextIntent.putExtra("country_id", countryId);
						startActivity(signupNextIntent);
					} else {
						Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.editalert_country), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.editalert_name), Toast.LENGTH_SHORT).show();
				}


			}else{

				// The Facebook path sends newPatient with the email and names stored by the Graph
				// callback plus the current countryId; the reply is handled under REQUEST_LOGIN in
				// onSuccess.
				ApiHelper helper = new ApiHelper(this, SignupActivity.this);
				JSONObject object = new JSONObject();
				try {
					object.put("jsonrpc", "2.0");
					object.put("method", "newPatient");
					JSONObject params = new JSONObject();
					JSONObject data = new JSONObject();
					data.put("email", email);
					data.put("first_name", firstname);
					data.put("last_name", lastname);
					data.put("country_id", countryId);
					data.put("password", email);
					data.put("add_password", email);
					data.put("take_control", email);
					params.put("data", data);
					object.put("params", params);
					object.put("id", 0);
					Log.d("tag", "request: newPatient");
					helper.callService(Constants.SERVER_URL, object.toString(),
							Constants.REQUEST_LOGIN);
					dialog = new ProgressDialog(SignupActivity.this);
					dialog.setMessage("Please wait");
					dialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Finishing after starting LoginActivity keeps this screen off the back stack.
		case R.id.btnLogin:
			startActivity(new Intent(SignupActivity.this, LoginActivity.class));
			finish();
			break;

		case R.id.btnFbLogin:
			// The Facebook flow starts only when the connectivity check passes.
			getInternet ginternet = new getInternet(SignupActivity.this);
			if(ginternet.isInternetOn()){
				fbLogin();
			}else{
				Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.txtSelectCountry:

			showCountryDialog();
			break;
		case R.id.btnFlagEnglish:
			
			Log.d("tag", "my English click ");
			
			// Constants.LanguageSave is called with (true, false) here and (false, true) for
			// Arabic. The default locale and the base resources configuration are then updated,
			// and the activity is rebuilt so that layouts and strings reload in the new language.
			Constants.LanguageSave(SignupActivity.this, true, false);
			Locale locale1 = new Locale("en");
			Locale.setDefault(locale1);
			Configuration config1 = new Configuration();
			config1.locale = locale1;
			getBaseContext().getResources().updateConfiguration(config1,
					getBaseContext().getResources().getDisplayMetrics());
			// recreate exists from API 11; older devices restart the screen by starting its own
			// intent and finishing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			} else {
				startActivity(getIntent());
				finish();
			}
			

			break;
		case R.id.btnFlagArab:
			
			Log.d("tag", "my arabic click ");
			
			Constants.LanguageSave(SignupActivity.this, false, true);
			Locale locale = new Locale("ar");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			} else {
				startActivity(getIntent());
				finish();
			}
			
			break;
		default:
			break;
		}
	}
	private void fbLogin() {
		// Routes the custom Facebook text button into the SDK LoginButton's own click handling,
		// which starts the login flow set up in initLoginButton.
		loginButton.performClick();
	}
	/**
	 * Dispatches on request code: REQUEST_GET_COUNTRY stores English rows, REQUEST_LOGIN handles
	 * the newPatient reply, and any other code, REQUEST_GET_COUNTRY_ARABIC included, stores Arabic
	 * rows.
	 */
	@Override
	public void onSuccess(String result, int requestCode) {
		// Login responses carry the session token, so they are not logged verbatim
		Log.d("SingupActivity", "Result:" + (requestCode == Constants.REQUEST_LOGIN ? "[login response]" : result));
		Log.d("SingupActivity", "Result:" + requestCode);

		if (requestCode == Constants.REQUEST_GET_COUNTRY) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("result")) {
					JSONObject resultObject = obj.getJSONObject("result");
					JSONArray countryArry = resultObject.getJSONArray("countries");
					if (countryArry.length() > 0) {
						// Parsed rows go only to the database here; showCountryDialog reads them
						// back when the picker opens.
						countries = new CharSequence[countryArry.length()];
						for (int i = 0; i < countryArry.length(); i++) {
							JSONObject countryobject = countryArry.getJSONObject(i);
							Country pojo = new Country();
							pojo.setId(countryobject.getString("id"));
							pojo.setName(countryobject.getString("name"));
							database.InsertDataOnCountry(pojo);

						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the parse whether it succeeded or threw, because the catch block does not
			// return.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}else if (requestCode == Constants.REQUEST_LOGIN) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			Log.d("SignupActivity", "Result: login response received");

			try {


				// Expects {"result":{"token":...},"id":n}. The token, loginEmail, login=true and
				// UserId from the root "id" are queued and then committed. If the root has no
				// "id", getInt throws before commit, so nothing is saved and the catch only prints
				// the trace.
				JSONObject jsonRootObj = new JSONObject(result);
				if (jsonRootObj.has("result")) {
					JSONObject jsonobjectLogin = jsonRootObj.getJSONObject("result");
					Log.d("tag",""+jsonobjectLogin.has("token"));
					if (jsonobjectLogin.has("token")) {
						String token = jsonobjectLogin.getString("token");
						// A token equal to the string "false" shows editalert_api1. A result
						// without a token but with "error" shows editalert_api2. A result with
						// neither key shows nothing.
						if (!token.equals("false")) {

							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SignupActivity.this).edit();
							editor.putString("token",token);
							editor.putString("loginEmail",email);
							editor.putBoolean("login",true);
							editor.putInt("UserId", jsonRootObj.getInt("id"));
							editor.commit();
							Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.loginalert), Toast.LENGTH_SHORT).show();
							Intent intent =new Intent(SignupActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();

						} else {
							Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.editalert_api1), Toast.LENGTH_SHORT).show();
						}
					}else if (jsonobjectLogin.has("error")) {
						Toast.makeText(SignupActivity.this, SignupActivity.this.getResources().getString(R.string.editalert_api2), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// Same parsing as the English branch, but rows go to the Arabic table through
			// InsertDataOnCountryAr.
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("result")) {
					JSONObject resultObject = obj.getJSONObject("result");
					JSONArray countryArry = resultObject.getJSONArray("countries");
					if (countryArry.length() > 0) {
						countries = new CharSequence[countryArry.length()];
						for (int i = 0; i < countryArry.length(); i++) {
							JSONObject countryobject = countryArry.getJSONObject(i);
							Country pojo = new Country();
							pojo.setId(countryobject.getString("id"));
							pojo.setName(countryobject.getString("name"));
							database.InsertDataOnCountryAr(pojo);

						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}

	String email ="";
	String firstname ="";
	String lastname="";


	/**
	 * Called from onResume, session state changes and the user-info callback, and does nothing
	 * unless the active session is open and graphuser is set. It then shows the dialog and starts
	 * an async Graph "me" request whose callback fills the form.
	 */
	private void updateUI() {
		Log.d("welcome to facebook","msg");
		session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		Log.d("welcome to facebook","msg"+enableButtons);




		if (enableButtons && graphuser!=null) {

			if(dialog!=null){
				dialog.show();
			}else{
				dialog = new ProgressDialog(SignupActivity.this);
				dialog.setMessage("Please wait");
				dialog.show();
			}




			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {

					Log.d("welcome to facebook", "msg insidde");

					Log.e("LoginActivity", "==> Response:" + response+" graph user:"+user);

					dialog.dismiss();
					// With no graph object, for example on a request error, the form and
					// isFacebookLogin stay as they were.
					if (response.getGraphObject() == null) {
						return;
					}
					// Hides the manual name entry and the Facebook controls and shows the
					// text-only label, so the screen switches to the Facebook-filled path.
					btnNameOnly.setVisibility(View.INVISIBLE);
					editName.setVisibility(View.INVISIBLE);
					imgfacebook.setVisibility(View.GONE);
					btnFacebook.setVisibility(View.GONE);
					btnTextOnly.setVisibility(View.VISIBLE);
					isFacebookLogin = true;
					GraphObject obj = response.getGraphObject();
					email = (String)obj.getProperty("email");
					firstname = (String)obj.getProperty("first_name");
					lastname = (String)obj.getProperty("last_name");

					// Missing fields become empty strings, so the newPatient request never puts a
					// null into its JSON data.
					if(email == null){
						email = "";
					}
					if(firstname == null){
						firstname = "";
					}
					if(lastname == null){
						lastname = "";
					}

					String userId = (String)obj.getProperty("id");
				}
			});
			String fqlQuery = TextUtils.join(",", new String[]{"id", "name", "picture","email"});
			Bundle params = new Bundle();
			// The "fields" parameter decides which user fields Graph returns; email, first_name
			// and last_name read in the callback must be listed here to appear.
			params.putString("fields", "id,name,email,picture,birthday,first_name,last_name");
			request.setParameters(params);
			request.executeAsync();
			// graphuser was checked for null in the enclosing condition, so toString cannot fail
			// here.
			Log.e("LoginActivity","login user:"+graphuser.toString());


		}
	}

	
	/**
	 * Rebuilds listCountries and countries from the English table when "isEnglish" is true and
	 * from the Arabic table otherwise, keeping both on the same indexes. Picking item 2 sets
	 * countryId to listCountries.get(2).getId() and the label to countries[2]. An empty table
	 * gives a dialog with no items.
	 */
	private void showCountryDialog() {

		listCountries = new ArrayList<Country>();
		Log.d("in prefrences",""+preferences.getBoolean("isEnglish", false));
		 Cursor cursor;
		if (preferences.getBoolean("isEnglish", false)) {
			cursor = database.getAllCountry();
		}else
		{
			cursor = database.getAllCountryAr();
		}
		int i = 0;
		countries = new CharSequence[cursor.getCount()];
		while (cursor.moveToNext()) {
			Country pojoDBData = new Country();
			pojoDBData.setId(cursor.getString(cursor.getColumnIndex("CId")));
			pojoDBData.setName(cursor.getString(cursor.getColumnIndex("CName")));
			listCountries.add(pojoDBData);
			countries[i] = pojoDBData.getName();
			i++;
		}
		cursor.close();


		AlertDialog.Builder builder = new AlertDialog.Builder(
				SignupActivity.this);
		builder.setTitle("Select Country");
		builder.setItems(countries, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				countryId = listCountries.get(item).getId();
				txtSelectCountry.setText(countries[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onComplete() {

	}

	/**
	 * Only dismisses the progress dialog; no message is shown for a failed request.
	 */
	@Override
	public void onError(String error) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * The publish permission that requestPermissions asks for and checkPermissions tests.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Bundle key that onCreate reads to restore pendingAction.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.valmerio.app:PendingAction";

	private enum PendingAction {
	    NONE,
	    POST_PHOTO,
	    POST_STATUS_UPDATE
	}
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Kept in a field so that UiLifecycleHelper, created in onCreate, reports every session state
	 * change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};

	private interface GraphObjectWithId extends GraphObject {
	    String getId();
	}

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
	    @Override
	    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
	    }

	    @Override
	    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        Log.d("HelloFacebook", "Success!");
	    }
	};
	/**
	 * A cancel or authorization error while an action is pending shows a dialog and clears the
	 * action. An OPENED_TOKEN_UPDATED state runs handlePendingAction. updateUI runs in every case,
	 * so an opened session starts the profile request.
	 */
	private void onSessionStateChange(Session session, SessionState state,
	        Exception exception) {
	    if (pendingAction != PendingAction.NONE &&
	            (exception instanceof FacebookOperationCanceledException ||
	            exception instanceof FacebookAuthorizationException)) {
	        new AlertDialog.Builder(this)
	            .setTitle("Exceeptio Arise !")
	            .setMessage("Permission Denied")
	            .setPositiveButton("Ok", null)
	            .show();
	        pendingAction = PendingAction.NONE;
	    } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
	        handlePendingAction();
	    }
	    updateUI();
	}
	private void handlePendingAction() {
	    pendingAction = PendingAction.NONE;
	}

	/**
	 * Returns true only when an active session exists and its permissions include publish_actions.
	 */
	public boolean checkPermissions() {
	    Session s = Session.getActiveSession();
	    if (s != null) {
	        return s.getPermissions().contains("publish_actions");
	    } else
	        return false;
	}

	/**
	 * Does nothing when there is no active session.
	 */
	public void requestPermissions() {
	    Session s = Session.getActiveSession();
	    if (s != null)
	        s.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
	}

	/**
	 * closeAndClearTokenInformation also clears the stored token, so the next Facebook login has
	 * to go through the SDK flow again.
	 */
	private void logoutFB() {
		Session session = Session.getActiveSession();
		if (session != null) {

			session.closeAndClearTokenInformation();
		}

	}
	@Override
    public void onPause() {
        super.onPause();
        if (null != mAdView) {
            mAdView.pause();
        }
        AppEventsLogger.deactivateApp(this);
    
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy; uiHelper is null-checked before its own
        // teardown.
        if (null != mAdView) {
            mAdView.destroy();
        }
        super.onDestroy();
        if(uiHelper!=null){
        uiHelper.onDestroy();
        }
        
        
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != mAdView) {
            mAdView.resume();
        }
        AppEventsLogger.activateApp(this);
        
        // Runs on every resume, so while the session stays open and graphuser is known, returning
        // to this screen repeats the Graph profile request.
        updateUI();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets the Facebook helper save its session state into the bundle along with the
        // activity's own state.
        uiHelper.onSaveInstanceState(bundle);
    }

	private class DataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
		}

		@Override
		protected Void doInBackground(Void... vs) {
			return null;
		}
	}
}
