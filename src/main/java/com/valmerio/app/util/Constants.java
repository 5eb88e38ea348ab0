/*
 * Holds app-wide values as public static, non-final fields: preference keys, request codes,
 * user-facing messages and a few shared flags. It also provides small helpers for saving the
 * language choice, padding numbers, hashing the signing certificate and showing alert dialogs. Any
 * class can reassign these fields at run time, and the change is seen everywhere for the life of
 * the process. Review1 through Review12 are the keys the question screens use to mark themselves
 * answered.
 */
package com.valmerio.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.valmerio.app.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;

public class Constants {

	public static String SERVER_URL = "https://app-backend.example/json-rpc/";
	public static String PACKAGE_NAME = "com.valmerio.app";

	public static String FIRST_VISIT_DATE = "first_visit_date";
	public static String EXPECTED_DEL_DATE = "expected_delivery_date";
	public static String EXPECTED_DEL_MODE = "expected_delivery_mode";
	public static String IMPORTANT_NOTES = "important_notes";
	public static String PREGNANCY_ID = "pregnancy_id";

	/**
	 * The int request codes here and below take the values 1 to 13 with no repeats, so a caller
	 * matching on them can tell requests apart.
	 */
	public static int GET_DOCTOR_LIST = 8;
	public static String ERROR_MSG = "Please check later";
	public static int REQUEST_GET_COUNTRY = 1;
	public static int REQUEST_GET_COUNTRY_ARABIC = 7;
	public static int GET_CITIES = 9;
	public static String TAG_LAB_MAINALL = "LAB_FRAGMENT_MAINALL";
	public static String TAG_LAB_MAIN = "LAB_FRAGMENT_MAIN";
	public static String TAG_ULTRATESTDATA = "TAG_ULTRATESTDATA";
	public static boolean isReminderOn = true;
	
	public static String isHealthStatus = "isHealthStatus";
	public static String isHealthNormal = "isHealthNormal";
	public static String isHealthUnder = "isHealthUnder";
	public static String isHealthOver = "isHealthOver";
	public static String isHealthResult = "isHealthResult";
	public static String isHealthHeight = "isHealthHeight";
	public static String isHealthWeight = "isHealthWeight";
	public static String isPregnant = "isPregnant";

	/**
	 * Per-screen answered flags. SharePointOfView7 to 9 each set their own key to true and read
	 * the higher keys to choose the next screen.
	 */
	public static String Review1 = "Review1";
	public static String Review2 = "Review2";
	public static String Review3 = "Review3";
	public static String Review4 = "Review4";
	public static String Review5 = "Review5";
	public static String Review6 = "Review6";
	public static String Review7 = "Review7";
	public static String Review8 = "Review8";
	public static String Review9 = "Review9";
	public static String Review10 = "Review10";
	public static String Review11 = "Review11";
	public static String Review12 = "Review12";
	

	public static int REQUEST_SAVE_PATIENT = 2;
	public static int REQUEST_SAVE_HEALTH_STATUS = 3;
	public static int REQUEST_LOGIN = 4;
	public static int REQUEST_GET_PATIENT = 5;
	public static int REQUEST_UPDATE_PATIENT = 6;
	public static String PATIENT_ID = "";
	public static String INTERNETMESSAGES = "Sorry , No internet connection available !";
	public static int MaxId = 12345;
	public static int REQUEST_SAVE_VISIT = 10;
	public static int REQUEST_SAVE_PREGNANCY = 11;
	public static String FontName = "OpenSans-Regular.ttf";
	public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	
	public static int REQUEST_GET_LAST_PREGNANCY = 12;
	public static int REQUEST_SAVE_TEST = 13;
	
	public static String USER_DAY_UNIT = "USER_DAY_UNIT";
	public static String USER_PATIENT_ID = "patient_id";
	public static String USER_PATIENT_ID_NUMBER = "id_number";
	public static String USER_PATIENT_FIRSTNAME = "first_name";
	public static String USER_PATIENT_MIDDLENAME = "middle_name";
	public static String USER_PATIENT_LASTNAME = "last_name";
	public static String USER_PATIENT_COUNTRY_ID = "country_id";
	public static String USER_PATIENT_PHONE = "phone";
	public static String USER_PATIENT_AGE = "age";
	public static String USER_PATIENT_EMAIL = "email";
	public static String USER_PATIENT_ADD_PASSWORD = "add_password";
	public static String USER_PATIENT_TAKE_CONTROL = "take_control";
	public static String USER_PATIENT_ADDRESS_LINE = "address_line";
	public static String USER_PATIENT_CITY_ID = "city_id";
	public static String USER_PATIENT_REST_TOKEN = "reset_token_created";
	
	public static String USER_GESTATIONAL_AGE = "USER_GESTATIONAL_AGE";
	public static String USER_DUEDATE = "USER_DUEDATE";
	public static String USER_CURRENTDATE = "USER_CURRENTDATE";
	public static String USER_CURRENTMONTH = "USER_CURRENTMONTH";
	public static String USER_COUNTRY = "USER_COUNTRY";
	public static String USER_COUNTRY_ID = "USER_COUNTRY_ID";
	public static String USER_CITY = "USER_CITY";
	public static String USER_CITY_ID = "USER_CITY_ID";
	
	public static String P_TIME_ZONE = "timezone";
	public static String P_TIME_ZONE_TYPE = "timezone_type";
	
	/**
	 * Has no initializer, so it starts at 0 in each new process.
	 */
	public static int MovementCounter;
	
	/**
	 * Shared by every LanguageSave call and replaced on each one; only that method uses it.
	 */
	static SharedPreferences preferences;
	
	/**
	 * Writes both language flags exactly as passed and commits synchronously. Nothing here stops
	 * them from being both true or both false.
	 */
	public static void LanguageSave(Context mContext, boolean isEnglish, boolean isArabic){
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		
		if (isEnglish) {
			
			editor.putBoolean("isEnglish", isEnglish);
			editor.putBoolean("isArabic", isArabic);
			
		} else {
			
			editor.putBoolean("isEnglish", isEnglish);
			editor.putBoolean("isArabic", isArabic);
			
		}
		
		editor.commit();
		
	}
	
	public static  int getValues(int i){
		// Example: 7 formats as "07", which is logged, and parsing it gives 7 again. The padding
		// therefore shows only in the log, and values of 100 or more keep all their digits.
		DecimalFormat mFormat= new DecimalFormat("00");
		String newValue = mFormat.format(i);
		Log.d("tag 0 values :: ", newValue);
		return Integer.parseInt(newValue);
	}

	// Base64 SHA digest of the app's first signing certificate, or null if unavailable
	public static String getSha(Context context) {
		try {
			PackageInfo info;
			info = context.getPackageManager().getPackageInfo(PACKAGE_NAME,PackageManager.GET_SIGNATURES);
			
			// Only the first signature is hashed, because the loop body returns. An empty array
			// falls through to the null at the end. "SHA" selects SHA-1 in the standard providers,
			// and Base64.DEFAULT ends the text with a newline.
			for (Signature signature : info.signatures) {
				byte[] signatureBytes = signature.toByteArray();
				MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(signatureBytes);
				return new String(Base64.encode(digest.digest(), Base64.DEFAULT));
			}

		} catch (Exception e) {
			// A missing package or an unavailable digest algorithm both end here and yield null
			// instead of an exception.
			return null;
		}
		return null;
	}
	
	/**
	 * Shows ERROR_MSG with the app title and icon; OK only dismisses the dialog. mContext must be
	 * able to host a window, such as an Activity, or show fails.
	 */
	public static void showErrorMsg(Context mContext) {
		 new AlertDialog.Builder(mContext)
		.setMessage(ERROR_MSG)
		.setTitle("ValmeRio")
		.setIcon(R.drawable.ic_launcher)
		        .setPositiveButton("OK", new
		                DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	
		                           dialog.dismiss();
		                                    }
		                         }).create().show();
	}
	/**
	 * Same dialog as showErrorMsg, but showing the caller's text instead of ERROR_MSG.
	 */
	public static void showAlertMsg(Context mContext , String msg) {
		 new AlertDialog.Builder(mContext)
		.setMessage(msg)
		.setTitle("ValmeRio")
		.setIcon(R.drawable.ic_launcher)
		        .setPositiveButton("OK", new
		                DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	
		                           dialog.dismiss();
		                                    }
		                         }).create().show();
	}

}
